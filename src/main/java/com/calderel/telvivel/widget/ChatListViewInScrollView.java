package com.calderel.telvivel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：按全部条目的高度显示，不自己滚动
 */
public class ChatListViewInScrollView extends ListView {

	public ChatListViewInScrollView(Context context) {
		super(context);
	}

	public ChatListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
