/*
 * Lets the user enter a reason for marking a payment as not passed and send it to the server. The
 * payment and user ids arrive as intent extras. Submit rejects blank text; otherwise
 * CommitNoPassReasonTask posts the ids, a fixed status and the encoded reason. On success the
 * reason goes back to the caller with result code 100. Every exit path closes the screen with the
 * same slide-right animation, and dismissing the progress dialog cancels the running task.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.QueryResultCapitalPool;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

public class CapitalPoolNoPassReasonActivity extends MainActivity {

	private String currentPayId;// 当前付款Id
	private String currentUserId;// 客户userId
	/**
	 * Captures this activity at construction; used for the toasts and the progress dialog.
	 */
	private Context currentContext = this;
	private Dialog mProcessDialog;
	private String currentDeclineNote;// 未通过原因

	private EditText ed_reason_no_pass;
	private ImageView img_return_no_pass;

	private TextView tv_submit_no_pass;
	private TextView tv_return_no_pass;

	private RelativeLayout relativeLayout_return_no_pass;
	private ShareUtils share = new ShareUtils(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capital_pool_no_pass_reason);
		Intent intent = getIntent();
		currentPayId = intent.getStringExtra("payId");
		currentUserId = intent.getStringExtra("userId");
		initViews();
		setEvents();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a held back key closes the screen; the event is still passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		img_return_no_pass = (ImageView) findViewById(R.id.img_return_no_pass);
		tv_return_no_pass = (TextView) findViewById(R.id.tv_return_no_pass);
		tv_submit_no_pass = (TextView) findViewById(R.id.tv_submit_no_pass);
		ed_reason_no_pass = (EditText) findViewById(R.id.ed_reason_no_pass);
		relativeLayout_return_no_pass = (RelativeLayout) findViewById(R.id.relativeLayout_return_no_pass);
	}

	private void setEvents() {
		img_return_no_pass.setOnClickListener(onClickListener);
		tv_return_no_pass.setOnClickListener(onClickListener);
		tv_submit_no_pass.setOnClickListener(onClickListener);
		relativeLayout_return_no_pass.setOnClickListener(onClickListener);
	}

	/** 点击事件 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The three return views fall through to the same close-and-animate step.
				case R.id.relativeLayout_return_no_pass:
				case R.id.img_return_no_pass:
				case R.id.tv_return_no_pass:
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				case R.id.tv_submit_no_pass: // 提交未通过原因
					currentDeclineNote = ed_reason_no_pass.getText().toString().trim();
					// Trimming means whitespace-only input is treated as blank, and no request is
					// sent.
					if (currentDeclineNote == null || "".equals(currentDeclineNote)) {
						Utils.toast(currentContext, "请填写未通过原因!");
					} else {
						// 回传原因
						new CommitNoPassReasonTask().execute();
					}
					break;
			}
		}
	};

	// 提交未通过原因
	class CommitNoPassReasonTask extends AsyncTask<Void, Void, QueryResultCapitalPool> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(currentContext, "正在提交数据,请稍后...");
			// The dialog's dismissal, from the user or from code, calls cancel(true), so closing
			// it mid-request routes completion to onCancelled instead of onPostExecute.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					CommitNoPassReasonTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResultCapitalPool doInBackground(Void... arg0) {
			QueryResultCapitalPool mResult = null;
			try {
				HashMap<String, String> request = new HashMap<String, String>();
				// The pay id is sent with a "d" prefix; payId "123" is sent as "d123".
				request.put("id", "d" + currentPayId);
				request.put("userid", currentUserId);
				// The same status value goes with every submission from this screen.
				request.put("PayStatus", "2");
				// 对原因转码
				String newNote = URLEncoder.encode(currentDeclineNote, "utf-8");
				request.put("DeclineNote", newNote);
				mResult = HttpApi.getBeanByPullXml("xft/ApprovalNew/update", request, QueryResultCapitalPool.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null whenever anything above throws, including encoding, network or parse errors.
			return mResult;
		}

		@Override
		protected void onPostExecute(QueryResultCapitalPool result) {
			super.onPostExecute(result);
			// Any null result is reported as a network error, whatever actually failed.
			if (result == null) {
				mProcessDialog.dismiss();
				Utils.toast(currentContext, "网络连接异常，请重试");
			} else {
				// Checked only when a result exists: a cancelled task then exits without toasting
				// or finishing.
				if (isCancelled()) {
					return;
				}
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if ("true".equals(result.getSuccess())) {
					Utils.toast(currentContext, "提交成功!");
					Intent intent = new Intent();
					intent.putExtra("reason", currentDeclineNote);
					// The caller receives result code 100 with the submitted text under the
					// "reason" extra.
					CapitalPoolNoPassReasonActivity.this.setResult(100, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					// Any success value other than exactly "true" shows the server's message and
					// keeps the screen open for another attempt.
					Utils.toast(currentContext, result.getMsg());
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Runs in place of onPostExecute after cancel; the isShowing guard skips the dismiss
			// when the dialog is already closed.
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}
}
