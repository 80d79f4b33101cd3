package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calderel.telvivel.widget.MyMoreTypeViewPager;

/**
 * 放功能格子(GridView)的ViewPager：高度随最高的一页格子，与聊天"更多"面板的 ViewPager 相同
 */
public class GridViewPager extends MyMoreTypeViewPager {

	public GridViewPager(Context context) {
		super(context);
	}

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
