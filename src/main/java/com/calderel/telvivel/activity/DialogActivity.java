/*
 * Shows a non-cancelable security notice whose body comes from the "message" intent extra. Either
 * the confirm button or the first back press dismisses the dialog and starts the break activity
 * from ChatManager's chat configs with NEW_TASK and CLEAR_TOP. The dismissal then finishes this
 * activity through onDismiss.
 */
package com.calderel.telvivel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.widget.SoufunDialog;

/***
 * 安全提示对话框
 */
public class DialogActivity extends Activity implements
		DialogInterface.OnDismissListener {

	Context mContext;
	private SoufunDialog.Builder builder;
	private SoufunDialog mDialog;
	private String message = "";
	/**
	 * Static, so shared by every instance: set false once onCreate ends, and set true again by the
	 * confirm button or the back key before the dialog is dismissed.
	 */
	public static boolean finished = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		message = getIntent().getStringExtra("message");
		builder = new SoufunDialog.Builder(this);
		initViews();
		// If the flag is still false here, an earlier instance has not been closed through the
		// button or back key, so this new instance finishes itself; the dialog was already built
		// and shown by initViews above.
		if (!finished) {
			finished = true;
			finish();
		}
		finished = false;
	}

	private void initViews() {
		builder.setTitle("安全提示");
		builder.setMessage(message);

		builder.setNegativeButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finished = true;
						Intent intent = new Intent(mContext,ChatManager.getInstance().getChatConfigs().getBreakActivity())
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					}
				});

		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		// Cancel is disabled, so the dialog is only dismissed by the two handlers that set
		// finished first, which lets onDismiss finish the activity.
		mDialog.setOnDismissListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first back press, not to auto-repeat events from
		// a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mDialog.dismiss();
			finished = true;
			Intent intent = new Intent(mContext,ChatManager.getInstance().getChatConfigs().getBreakActivity())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (finished) {
			finish();
		}
	}

}
