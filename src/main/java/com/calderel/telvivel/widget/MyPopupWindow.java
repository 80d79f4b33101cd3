package com.calderel.telvivel.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的窗口：加载给定布局，由子类在 initViews 里找控件、设点击
 */
public abstract class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(Activity context, int layoutId) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		initViews(mMenuView);
	}

	public abstract void initViews(View mMenuView);
}
