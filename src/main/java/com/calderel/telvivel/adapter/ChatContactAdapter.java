package com.calderel.telvivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.util.List;

public class ChatContactAdapter extends BaseListAdapter<TelviVel> {

	public ChatContactAdapter(Context context, List<TelviVel> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		TextView view = new TextView(mContext);
		view.setPadding(3, 10, 3, 10);
		view.setTextSize(15);
		TelviVel chat = mValues.get(position);
		String nickname="";
		if(nickname == null){
			nickname = chat.form;
		}
		if("1".equals(chat.state)){
			view.setText(nickname+"\t"+chat.newcount+"条新消息");
		} else {
			view.setText(nickname);
		}
		return view;
	}

}
