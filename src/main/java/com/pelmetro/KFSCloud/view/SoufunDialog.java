/*
 * Builds a themed dialog through a chained Builder. The setters only record the title, icon,
 * message, custom view, button texts, listeners and the cancelable flag. create() inflates
 * dialog_frame, fills its views from those values and returns the dialog without showing it, and
 * show() calls create() and then shows the result. Which button row appears depends on which
 * button texts are set. Listeners receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and
 * no code here dismisses the dialog on a click.
 */
package com.pelmetro.KFSCloud.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;

public class SoufunDialog extends Dialog{
	
	public SoufunDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SoufunDialog(Context context, int theme) {
		super(context, theme);
	}
	public SoufunDialog(Context context) {
		super(context);
	}
	
	public static class Builder {
		private boolean mCancelable = true;
		private Context mContext;
		
		private String mTitle;
		/**
		 * Kept as an Integer so that null means no icon was set, and create() then leaves
		 * iv_icon's visibility as the layout defines it.
		 */
		private Integer mIconId;
		private String mMessage;
		private View mContentView;

		private String mPositiveButtonText;
		private OnClickListener mPositiveButtonListener;

		private String mNegativeButtonText;
		private OnClickListener mNegativeButtonListener;
		
		public Builder(Context context) {
			this.mContext = context;
		}
		
		/**
		 * 
		 * @param cancelable 是否允许用户取消对话框
		 */
		public void setCancelable(boolean cancelable) {
			// Unlike the other setters this returns void, so it cannot be chained; create()
			// applies the value to the dialog.
			this.mCancelable = cancelable;
		}
		
		public Builder setTitle(int id) {
			mTitle = (String) mContext.getText(id);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int id) {
			mMessage = (String) mContext.getText(id);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}
		public Builder setIcon(int id){
			mIconId = id;
			return this;
		}
		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}
		
		public Builder setContentView(int ContentViewId) {
			// The view is inflated with no parent, so its root layout params are dropped; create()
			// gives it WRAP_CONTENT params with a 10-pixel top margin instead.
			mContentView = LayoutInflater.from(mContext).inflate(ContentViewId, null);
			return this;
		}
		
		public Builder setPositiveButton(int textId,	OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			mNegativeButtonText = (String) mContext
					.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		//设置各控件样式，并传值。
		public SoufunDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater对象
			final SoufunDialog dialog = new SoufunDialog(mContext,R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.dialog_frame, null); // 加载自定义的布局文件
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));//这里也可用LayoutParams.WRAP_CONTENT等控制宽高
			ImageView iv_icon = (ImageView)layout.findViewById(R.id.iv_icon);
			if(mIconId!=null){
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
			ViewGroup body = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			// dialog_content is added to ll_viewgroup on every call, whatever message or custom
			// view is set.
			View contentView = inflater.inflate(R.layout.dialog_content, null);
			body.addView(contentView);
			
			if (mPositiveButtonText != null&&mNegativeButtonText!=null) {	//两个button
				Button btn_ok = ((Button) layout.findViewById(R.id.btn_ok));
				btn_ok.setText(mPositiveButtonText);
				// With no listener the button gets no click handler, so tapping it does nothing
				// and does not close the dialog.
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				Button btn_cancel = ((Button) layout.findViewById(R.id.btn_cancel));
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,	DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else if(mPositiveButtonText==null&&mNegativeButtonText==null) {	//无button
				layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(View.GONE);
			}else{	//一个button
				layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(View.VISIBLE);
				Button btn_one = ((Button) layout.findViewById(R.id.btn_one));
				if(mPositiveButtonText!=null){
					btn_one.setText(mPositiveButtonText);
				}else if(mNegativeButtonText!=null){
					btn_one.setText(mNegativeButtonText);
				}
				if (mPositiveButtonListener != null) {
					btn_one.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else if(mNegativeButtonListener != null) {
					btn_one.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,	DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// A message takes priority over the custom view. The custom view replaces ll_body's
			// children only when no message was set.
			if (mMessage != null) {
				((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);	
			} else {
				if (mContentView != null) {
					LinearLayout bodyView = (LinearLayout)layout.findViewById(R.id.ll_body);
					bodyView.removeAllViews();
					android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 10, 0, 0);//设置文字边距
					bodyView.addView(mContentView, layoutParams);
				}
			}
			// This replaces the content view set earlier, so the layout is attached again without
			// the FILL_PARENT width params.
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			return dialog;
		}
		
		public SoufunDialog show(){
			SoufunDialog dialog = this.create();
			// Any exception from show() is swallowed and the dialog is still returned, so the
			// caller cannot tell whether it appeared.
			try {
				dialog.show();
			} catch (Exception e) {
			}
			return dialog;
		}
	}
}
