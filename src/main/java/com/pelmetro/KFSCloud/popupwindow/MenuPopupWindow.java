/*
 * Builds a bottom popup from a layout with confirm and cancel buttons and shows it as soon as it
 * is constructed. Callers then pass one listener to setListerner, which receives clicks from both
 * buttons.
 */
package com.pelmetro.KFSCloud.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.Utils;

public class MenuPopupWindow extends PopupWindow {

	private View view;

	public MenuPopupWindow(Context context) {
		// The cast requires the context to be an Activity, or a ClassCastException is thrown.
		WindowManager manager = ((Activity) context).getWindowManager();
		LayoutInflater mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.fragment_setting_foot_menu, null);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);

		// The fixed 170dp height is converted to pixels for the current screen density.
		setHeight(Utils.dip2px(context, 170));

		// An alpha of 0x70 is 112 out of 255, about 44% opaque black behind the content.
		ColorDrawable dw = new ColorDrawable(0x70000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		// The window is shown here, so it is already visible before any listener is attached.
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void setListerner(View.OnClickListener listerner) {
		view.findViewById(R.id.btn_sureUnload).setOnClickListener(listerner);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listerner);
	}
}
