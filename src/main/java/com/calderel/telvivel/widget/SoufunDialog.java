/*
 * A Dialog with a Builder that collects a title, an optional icon, a message or a custom content
 * view, up to two buttons with listeners, and a cancelable flag. create() applies all of these to
 * a fixed frame layout. create() inflates the frame, fills in the icon, title, body and button
 * views, and wraps each button click so that its listener receives the dialog and the standard
 * positive or negative button constant. show() calls create() and then shows the result.
 */
package com.calderel.telvivel.widget;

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

import com.soufun.chat.comment.R;

public class SoufunDialog extends Dialog {

	public SoufunDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SoufunDialog(Context context, int theme) {
		super(context, theme);
	}

	public SoufunDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		/**
		 * Boxed so that null means no icon was set; the icon view is made visible only when an
		 * icon is set.
		 */
		private Integer mIconId;
		private String mPositiveButtonText;
		private OnClickListener mPositiveButtonListener;
		private String mNegativeButtonText;
		private OnClickListener mNegativeButtonListener;
		private boolean mCancelable = true;
		/**
		 * Used only when no message is set.
		 */
		private View mContentView;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Unlike the other setters, this one returns nothing, so it cannot be chained.
		 */
		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setTitle(int titleId) {
			mTitle = (String) mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			mMessage = (String) mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			mIconId = iconId;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setContentView(int contentViewId) {
			// Inflated with no parent, so no root layout params apply; create() supplies params
			// when it adds this view.
			mContentView = LayoutInflater.from(mContext).inflate(contentViewId,
					null);
			return this;
		}

		public Builder setPositiveButton(int textId,
				final OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				final OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				final OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				final OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		
		public SoufunDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Declared final so that the click listeners below can pass it back to the caller's
			// listeners.
			final SoufunDialog dialog = new SoufunDialog(mContext,
					R.style.telvivel_Theme_Light_Dialog);
			
			View layout = inflater.inflate(R.layout.telvivel_soufun_dialog_frame, null);
			// The end of create() sets the same layout again without these explicit params.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
			if (mIconId != null) {
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}

			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);

			// The separate content layout is always inflated and added to ll_viewgroup, whatever
			// the builder holds.
			ViewGroup bottom = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			View contentView = inflater.inflate(R.layout.telvivel_soufun_dialog_content, null);
			bottom.addView(contentView);
			
			// 设置按钮
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				// 设置两个按钮
				Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
				btn_ok.setText(mPositiveButtonText);
				// When both button texts are set, btn_ok carries the positive button and
				// btn_cancel the negative one. A button whose listener is null gets no click
				// handler from this code.
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPositiveButtonListener
									.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}

				Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener
									.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}

			} else {
				// When neither button text is set, the whole button row is hidden.
				if (mPositiveButtonText == null && mNegativeButtonText == null) {
					// 不显示
					layout.findViewById(R.id.ll_button).setVisibility(View.GONE);

				} else {
					// 设置一个按钮
					((Button) layout.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
					// With exactly one text, btn_ok is hidden and btn_cancel carries that text.
					// For example, if only the positive text "OK" is set, btn_cancel shows "OK"
					// and its click reports BUTTON_POSITIVE.
					Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
					if (mNegativeButtonText == null) {
						btn_cancel.setText(mPositiveButtonText);
					} else {
						btn_cancel.setText(mNegativeButtonText);
					}
					if (mNegativeButtonText == null) {
						if (mPositiveButtonListener != null) {
							btn_cancel.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
						}
					} else if (mNegativeButtonListener != null){
						btn_cancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							}
						});
					}
					
				}
			}
			// A message takes precedence: when both a message and a content view are set, the
			// content view is not added.
			if (mMessage != null) {
				TextView tv = (TextView) layout.findViewById(R.id.tv_message);
				tv.setVisibility(View.VISIBLE);
				tv.setText(mMessage);

			} else if (mContentView != null) {
				// if no message set
				// add the contentView to the dialog body
				LinearLayout bodyView = (LinearLayout) layout.findViewById(R.id.ll_body);
				// ll_body is emptied first, so the custom view replaces whatever the frame put
				// there.
				bodyView.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margins are in raw pixels: 10 above and 5 below.
				layoutParams.setMargins(0, 10, 0, 5);
				bodyView.addView(mContentView, layoutParams);

			}
			// 全部设置完毕后，再添加进去
			dialog.setContentView(layout);
			// Defaults to true unless the builder's setCancelable was called with false.
			dialog.setCancelable(mCancelable);

			return dialog;
		}

		/**
		 * Create and show the custom dialog.
		 */

		public SoufunDialog show() {
			final SoufunDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

}
