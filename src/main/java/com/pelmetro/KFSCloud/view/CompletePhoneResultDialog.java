/*
 * Builds a custom dialog from settings collected on a Builder: a message, an icon flag, up to two
 * button labels with their listeners, and a cancelable flag. create() inflates
 * dialog_completephone_result into a dialog with Theme_Light_Dialog and picks one of three button
 * arrangements from which labels are non-null. It then fills in the message and applies the
 * cancelable flag. show() runs create() and then displays the result.
 */
package com.pelmetro.KFSCloud.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;

/**
 * 自定义对话框，填写电话号码结果的对话框
 * 
 */
public class CompletePhoneResultDialog extends Dialog {

	public CompletePhoneResultDialog(Context context) {
		super(context);
	}

	public CompletePhoneResultDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * This is the only constructor create() uses, always passing R.style.Theme_Light_Dialog.
	 */
	public CompletePhoneResultDialog(Context context, int style) {
		super(context, style);
	}

	public static class Builder {
		private Context mContext;
		/**
		 * Each create() call overwrites this field, so a Builder reused for several dialogs keeps
		 * only the view of the last one.
		 */
		private View layout;
		private String mMessage;
		/**
		 * Only compared with zero: 0 shows completephone_error, any other value shows
		 * completephone_right, so the id passed to setIcon is never itself displayed.
		 */
		private Integer mIconId = 0;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private OnClickListener mPositiveButtonListener;
		private OnClickListener mNegativeButtonListener;
		/**
		 * Handed to dialog.setCancelable as the last step of create(); it defaults to true.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Unlike the other setters this returns void, so it cannot be chained.
		 */
		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setIcon(int iconId) {
			mIconId = iconId;
			return this;
		}

		/**
		 * 实现面板的内容
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// The resource must be plain text, since getText returns a non-String CharSequence for
			// styled text and the cast then throws ClassCastException.
			mMessage = (String) mContext.getText(message);
			return this;
		}

		/**
		 * 实现面板的内容
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * 实现按钮的事件
		 * 
		 * @param textId
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int textId, OnClickListener listener) {
			// Setting the label and the listener together means a String overload with a null
			// label can still leave a listener registered.
			mPositiveButtonText = (String) mContext.getText(textId);
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(textId);
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Chooses the layout by label: both labels keep the layout's two-button row; exactly one
		 * uses the one-button row; none hides both rows.
		 */
		public CompletePhoneResultDialog create() {
			final CompletePhoneResultDialog dialog;
			// In this branch the row visibilities are left as the layout file declares them.
			if (mNegativeButtonText != null && mPositiveButtonText != null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialog = new CompletePhoneResultDialog(mContext,
						R.style.Theme_Light_Dialog);
				// Inflated with no parent, so the width comes from the MATCH_PARENT params passed
				// to setContentView on the next line.
				layout = inflater.inflate(R.layout.dialog_completephone_result, null);
				dialog.setContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageView iv_title = ((ImageView) layout.findViewById(R.id.iv_title));
				
				if (mIconId==0) {
					iv_title.setImageResource(R.drawable.completephone_error);
				}else{
					iv_title.setImageResource(R.drawable.completephone_right);
				}
				
				TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
				tv_ok.setText(mPositiveButtonText);

				// Without a listener the button has no click handler, and nothing here dismisses
				// the dialog on a tap, so the listener must do that.
				if (mPositiveButtonListener != null) {
					tv_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog local is final so these anonymous listeners can capture
							// it and pass it back to the caller's listener.
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}

				TextView tv_cancel = (TextView) layout
						.findViewById(R.id.tv_cancel);
				tv_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					tv_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else if (mPositiveButtonText != null || mNegativeButtonText != null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialog = new CompletePhoneResultDialog(mContext,
						R.style.Theme_Light_Dialog);
				layout = inflater.inflate(R.layout.dialog_completephone_result, null);
				dialog.setContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				ImageView iv_title = ((ImageView) layout.findViewById(R.id.iv_title));
				if (mIconId==0) {
					iv_title.setImageResource(R.drawable.completephone_error);
				}else{
					iv_title.setImageResource(R.drawable.completephone_right);
				}
				// Switches from the two-button row to the single tv_one_ok button.
				layout.findViewById(R.id.ll_two_button).setVisibility(
						View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(
						View.VISIBLE);
				TextView tv_one_ok = (TextView) layout
						.findViewById(R.id.tv_one_ok);

				// Exactly one label is non-null when this branch runs, so only one of these
				// assignments takes effect.
				if (mPositiveButtonText != null) {
					tv_one_ok.setText(mPositiveButtonText);
				} else if (mNegativeButtonText != null) {
					tv_one_ok.setText(mNegativeButtonText);
				}

				// The listener is chosen apart from the label. For example,
				// setNegativeButton("Close", a) plus setPositiveButton((String) null, b) shows
				// "Close", but a tap calls b with BUTTON_POSITIVE.
				if (mPositiveButtonListener != null)
					tv_one_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				else if (mNegativeButtonListener != null)
					tv_one_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
			} else {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialog = new CompletePhoneResultDialog(mContext,
						R.style.Theme_Light_Dialog);
				layout = inflater.inflate(
						R.layout.dialog_completephone_result, null);
				dialog.setContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				ImageView iv_title = ((ImageView) layout.findViewById(R.id.iv_title));
				if (mIconId==0) {
					iv_title.setImageResource(R.drawable.completephone_error);
				}else{
					iv_title.setImageResource(R.drawable.completephone_right);
				}
				// With both rows hidden the dialog has no buttons, so the user can only leave it
				// by cancelling, and only when mCancelable is true.
				layout.findViewById(R.id.ll_two_button).setVisibility(
						View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(
						View.GONE);
			}

			// A null message leaves tv_content with whatever text the layout defines.
			if (mMessage != null) {
				((TextView) layout.findViewById(R.id.tv_content))
						.setText(mMessage);
			}

			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			return dialog;
		}
		
		/**
		 * Any exception from dialog.show() is caught and ignored, and the same dialog is returned
		 * either way, so a caller cannot tell whether it actually appeared.
		 */
		public CompletePhoneResultDialog show(){
			final CompletePhoneResultDialog dialog = create();
			try {
				dialog.show();
				return dialog;
			} catch (Exception e) {
			}
			return dialog;
		}
	}
}
