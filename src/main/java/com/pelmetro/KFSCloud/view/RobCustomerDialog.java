/*
 * Builds a themed pop-up dialog from a fixed layout that shows an image, a message and two
 * buttons. The Builder's setters only store values. create() inflates the layout, fills it from
 * those values with fallbacks for the image and the text, and routes each button click to the
 * stored DialogInterface listener, passing the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. All
 * setters must be called before create(), because changes made afterwards never reach the built
 * dialog.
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
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;

public class RobCustomerDialog extends Dialog {

	public RobCustomerDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * The int goes straight to Dialog's theme parameter, so it must be a style resource id.
	 */
	public RobCustomerDialog(Context context, int pressReason) {
        super(context, pressReason);
    }

    public RobCustomerDialog(Context context) {
        super(context);
    }

	/**
	 * Every setter returns this so calls can be chained, and each new call to a setter overwrites
	 * the previous value.
	 */
	public static class Builder {
		private Context mContext;
		String main;
		String cancle;
		String sure;
		private View mContentView;

		private DialogInterface.OnClickListener mPositiveButtonListener,
				mNegativeButtonListener;

		private View layout;
		Button btn_sure;
		TextView tv_bind;
		ImageView iv_bind;
		/**
		 * A value of 0 means no image was set. Resource ids are never 0, so create() reads 0 as
		 * "use the default icon".
		 */
		int picture = 0;
		Button btn_cancle;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}

		/**
		 * The view is inflated with a null parent, so it gets no layout params from a container.
		 */
		public Builder setContentView(int contentViewId) {
			this.mContentView = LayoutInflater.from(mContext).inflate(
					contentViewId, null);
			return this;
		}

		public Builder setImageMain(int resID) {
			picture = resID;
			return this;
		}

		public Builder setTextMian(String str) {
			main = str;
			return this;
		}

		/**
		 * The string resource is resolved at once through mContext. Calling either overload
		 * replaces both the button text and its listener.
		 */
		public Builder setPositiveButton(int id,
				DialogInterface.OnClickListener listener) {
			sure = mContext.getString(id);
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String str,
				DialogInterface.OnClickListener listener) {
			sure = str;
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int id,
				DialogInterface.OnClickListener listener) {
			cancle = mContext.getString(id);
			this.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String str,
				DialogInterface.OnClickListener listener) {
			cancle = str;
			this.mNegativeButtonListener = listener;
			return this;
		}

		public RobCustomerDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The dialog is built before the buttons are wired so the anonymous click listeners
			// can capture it as a final local and hand it to the caller's listener.
			final RobCustomerDialog dialog = new RobCustomerDialog(mContext,
					R.style.Theme_Light_Dialog);

			layout = inflater.inflate(R.layout.t_xfb_success_dialog, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 设置图片
			iv_bind = (ImageView) layout.findViewById(R.id.iv_bind);
			// With no setImageMain call the default rob_success_icon is shown; otherwise the given
			// resource id is used.
			if (picture == 0) {
				iv_bind.setImageResource(R.drawable.rob_success_icon);
			} else {
				iv_bind.setImageResource(picture);
			}
			// 设置文字
			tv_bind = (TextView) layout.findViewById(R.id.tv_bind);
			// When StringUtils.isNullOrEmpty reports main as empty, a fixed default message is
			// shown instead.
			if (!StringUtils.isNullOrEmpty(main)) {
				tv_bind.setText(main);
			} else {
				tv_bind.setText("恭喜您，抢单成功!");
			}

			// 设置sure按钮
			btn_sure = (Button) layout.findViewById(R.id.btn_sure);
			// If setPositiveButton was never called, sure is null and the TextView shows empty
			// text.
			btn_sure.setText(sure);
			// Without a listener the button gets no click handler, and nothing in this code
			// dismisses the dialog on a click.
			if (mPositiveButtonListener != null) {
				btn_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPositiveButtonListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);

					}
				});
			}

			// 设置取消按钮
			btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
			// As with the sure button, a null cancle leaves this button's text empty.
			btn_cancle.setText(cancle);
			if (mNegativeButtonListener != null) {
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mNegativeButtonListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}

}
