package com.pelmetro.KFSCloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;

/**
 * 资金池帮助中心：资金池各项说明，点击问题展开/收起答案
 */
public class SupportCenterActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_support_center);
		setTitle("帮助中心");
		LinearLayout ll_questions = (LinearLayout) findViewById(R.id.ll_support_questions);
		String[] questions = getResources().getStringArray(R.array.capital_pool_questions);
		String[] answers = getResources().getStringArray(R.array.capital_pool_answers);
		for (int i = 0; i < questions.length && i < answers.length; i++) {
			View item = mInflater.inflate(R.layout.item_support_center, ll_questions, false);
			((TextView) item.findViewById(R.id.tv_support_question)).setText(questions[i]);
			final TextView answer = (TextView) item.findViewById(R.id.tv_support_answer);
			answer.setText(answers[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			ll_questions.addView(item);
		}
	}
}
