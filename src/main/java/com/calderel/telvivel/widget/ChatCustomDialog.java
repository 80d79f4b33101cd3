/*
 * Shows a centered modal dialog with an optional title, an optional message and two text buttons,
 * over a dimmed background. The constructor stores the four strings and then builds the views once
 * in initDialog. initDialog hides an empty title or message and gives empty button labels default
 * texts. Button taps are routed by view id to the left or right callback of an
 * OnCustomDialogClickListener set later with setDialogClickListener.
 */
package com.calderel.telvivel.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soufun.chat.comment.R;

public class ChatCustomDialog extends Dialog {
	private String mDialogTitleString;
	private String mDialogMessageString;
	private String mLeftButtonString;
	private String mRightButtonString;
	private OnCustomDialogClickListener mDialogClickListener;

	public ChatCustomDialog(Context context, String dialogTitleString,
			String dialogMessageString, String leftButtonString,
			String rightButtonString) {
		// initParam must store the fields before initDialog runs, since initDialog reads them to
		// fill the views.
		super(context, R.style.telvivel_chat_custom_dialog);
		initParam(dialogTitleString, dialogMessageString, leftButtonString,
				rightButtonString);
		initDialog();
	}

	private void initDialog() {
		setContentView(R.layout.telvivel_chat_custom_dialog);
		// A touch outside the dialog does not cancel it.
		setCanceledOnTouchOutside(false);
		
		Window window = getWindow();
		// The window attributes are edited in place: no animation, centered, and whatever lies
		// behind it dimmed at 0.6.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.windowAnimations = 0; // 窗口动画
		wl.gravity = Gravity.CENTER;
		wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//显示遮罩,配合下面的一起来实现背景黑色半透明
		wl.dimAmount = 0.6f; //遮罩透明度	
		wl.format = -2;
		
		TextView titleTextView = (TextView) findViewById(R.id.tv_chat_custom_dialog_title);
		TextView messageTextView = (TextView) findViewById(R.id.tv_chat_custom_dialog_message);
		TextView leftTextView = (TextView) findViewById(R.id.tv_chat_custom_dialog_left);
		TextView rightTextView = (TextView) findViewById(R.id.tv_chat_custom_dialog_right);

		// TextUtils.isEmpty treats null and "" alike, so either one hides the title row; the
		// message below follows the same rule.
		if (TextUtils.isEmpty(mDialogTitleString)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(mDialogTitleString);
		}
		
		if (TextUtils.isEmpty(mDialogMessageString)) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(mDialogMessageString);
		}
		
		// An empty left or right label falls back to the literal default text set here.
		if (TextUtils.isEmpty(mLeftButtonString)) {
			leftTextView.setText("取消");
		} else {
			leftTextView.setText(mLeftButtonString);
		}
		
		if (TextUtils.isEmpty(mRightButtonString)) {
			rightTextView.setText("确定");
		} else {
			rightTextView.setText(mRightButtonString);
		}
		
		leftTextView.setOnClickListener(new DialogClickListener());
		rightTextView.setOnClickListener(new DialogClickListener());
	}

	private void initParam(String dialogTitleString,
			String dialogMessageString, String leftButtonString,
			String rightButtonString) {
		mDialogTitleString = dialogTitleString;
		mDialogMessageString = dialogMessageString;
		mLeftButtonString = leftButtonString;
		mRightButtonString = rightButtonString;
	}

	/**
	 * These getters and setters only touch the fields. The views were filled once during
	 * construction, so a setter called afterwards does not change what is shown.
	 */
	public String getmDialogTitleString() {
		return mDialogTitleString;
	}

	public void setmDialogTitleString(String mDialogTitleString) {
		this.mDialogTitleString = mDialogTitleString;
	}

	public String getmDialogMessageString() {
		return mDialogMessageString;
	}

	public void setmDialogMessageString(String mDialogMessageString) {
		this.mDialogMessageString = mDialogMessageString;
	}

	public String getmLeftButtonString() {
		return mLeftButtonString;
	}

	public void setmLeftButtonString(String mLeftButtonString) {
		this.mLeftButtonString = mLeftButtonString;
	}

	public String getmRightButtonString() {
		return mRightButtonString;
	}

	public void setmRightButtonString(String mRightButtonString) {
		this.mRightButtonString = mRightButtonString;
	}

	public void setDialogClickListener(
			OnCustomDialogClickListener dialogClickListener) {
		mDialogClickListener = dialogClickListener;
	}

	/**
	 * Neither branch dismisses the dialog, so the listener must do so. Without a listener, taps do
	 * nothing, and taps from any other view fall through both checks.
	 */
	private class DialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_chat_custom_dialog_left) {
				if (mDialogClickListener != null) {
					mDialogClickListener.onLeftClick();
				}
			} else if (v.getId() == R.id.tv_chat_custom_dialog_right) {
				if (mDialogClickListener != null) {
					mDialogClickListener.onRightClick();
				}
			}
		}
	}

	/**
	 * onLeftClick fires for the left TextView and onRightClick for the right one.
	 */
	public interface OnCustomDialogClickListener {
		public void onLeftClick();

		public void onRightClick();
	}
}
