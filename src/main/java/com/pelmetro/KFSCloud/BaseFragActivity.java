package com.pelmetro.KFSCloud;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 放Fragment的界面基类：标题栏（左侧返回、标题、右侧图标按钮ll_header_right，由子类处理点击）
 */
public class BaseFragActivity extends FragmentActivity {
	protected Context mContext = this;
	protected LayoutInflater mInflater;

	private TextView tv_header_middle;
	private ImageView iv_header_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		SouFunApplication.getSelf().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		SouFunApplication.getSelf().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 带标题栏的界面
	 */
	protected void setView(int layoutResID) {
		super.setContentView(R.layout.activity_base_frag);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		mInflater.inflate(layoutResID, (FrameLayout) findViewById(R.id.base_content), true);
		tv_header_middle.setText(getTitle());
		findViewById(R.id.ll_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (tv_header_middle != null) {
			tv_header_middle.setText(title);
		}
	}

	/** 标题栏右侧图标，显示右侧按钮 */
	protected void setRight1Drawable(int resId) {
		iv_header_right.setImageResource(resId);
		findViewById(R.id.ll_header_right).setVisibility(View.VISIBLE);
	}
}
