package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView：高度按全部内容展开，用于嵌在ScrollView/ListView中（与聊天模块的 MyGridView 相同）
 */
public class MyGridView extends com.calderel.telvivel.widget.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
