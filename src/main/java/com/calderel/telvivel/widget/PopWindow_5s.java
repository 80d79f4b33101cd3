/*
 * Shows a popup of caller-given width and height built from its own layout, and exposes the
 * layout's text view as tv_last_time so callers can set its text. The constructor inflates the
 * view, sets it as content and applies the same bottom animation style and transparent background
 * as PopWindow.
 */
package com.calderel.telvivel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soufun.chat.comment.R;

public class PopWindow_5s extends PopupWindow {

	private View mMenuView;
	public TextView tv_last_time ;
	public static ImageView im_left;
	public static ImageView im_right;
	
	public PopWindow_5s(Activity context, View.OnClickListener itemsOnClick,int w,int h){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.telvivel_call_agent_center_pop_5s, null);
		tv_last_time = (TextView) mMenuView.findViewById(R.id.tv_last_5s);
		this.setContentView(mMenuView);
		this.setWidth(w);
		this.setHeight(h);
		this.setAnimationStyle(R.style.telvivel_AnimBottom);
		// A fully transparent color (alpha 0), so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);

	}
}
