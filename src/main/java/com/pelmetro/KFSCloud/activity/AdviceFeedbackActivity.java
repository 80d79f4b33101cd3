/*
 * Collects free-text feedback and submits it to the server. The title bar's submit button reads
 * the text, checks it and the network, and then starts SendFeedBackTask. That task shows a
 * progress dialog and builds a request from the application's stored user info plus the
 * URL-encoded text. HttpApi parses the reply into QueryResultConfirm, and the activity closes only
 * when the reply reports success. adviceContent is the state shared between the click handler on
 * the UI thread and the background request.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.QueryResultConfirm;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.LayoutActivityTitle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AdviceFeedbackActivity extends MainActivity {

	private EditText et_advicefeedback;
	/**
	 * Trimmed text captured at click time; the background task reads this field, not the EditText,
	 * so edits made after submitting are not sent.
	 */
	private String adviceContent = "";
	/**
	 * Created in onPreExecute and dismissed on every later path, whether the request succeeds,
	 * fails or throws.
	 */
	private Dialog sendAdviceDialog = null;
	private View view;
	private SouFunApplication mApp = new SouFunApplication().getSelf();
	private ShareUtils share = new ShareUtils(this);
	/**
	 * Target name handed to HttpApi for the feedback request.
	 */
	public static final String APP_XFT_FEEDBACK = "AppGetFeedBackServlet";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so initTitle can look up the title bar's children within it.
		view = LayoutInflater.from(this).inflate(R.layout.activity_advicefeedback, null);
		setContentView(view);
		// initView assigns et_advicefeedback, which the submit listener registered in initTitle
		// reads.
		initView();
		initTitle();
	}

	@Override
	public void onClick(View arg0) {

	}

	private void initView() {
		et_advicefeedback = (EditText) findViewById(R.id.et_advicefeedback);
		et_advicefeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Runs on both gaining and losing focus, so the cursor is set visible either way.
				et_advicefeedback.setCursorVisible(true);
			}
		});
	}

	private void initTitle() {
		LayoutActivityTitle title = new LayoutActivityTitle(view);
		TextView tv_left_text = (TextView) view.findViewById(R.id.tv_left_text);
		tv_left_text.setText("返回");
		tv_left_text.setVisibility(View.VISIBLE);
		title.slideCentertext("意见反馈");
		title.backSlid(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button right_button = (Button) view.findViewById(R.id.right_button);
		right_button.setText("提交");
		right_button.setTextSize(18);
		right_button.setTextColor(Color.parseColor("#ffffff"));
		right_button.setBackgroundResource(R.drawable.btn_advice_submit);
		right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trimming means whitespace-only input reaches adjustAdviceContent as empty and is
				// rejected.
				adviceContent = et_advicefeedback.getText().toString().trim();

				// The && short-circuits, so the network is checked only for valid text; if either
				// check fails, no task starts and no request is sent.
				if (adjustAdviceContent(adviceContent) && Utils.isNetworkAvailable(AdviceFeedbackActivity.this)) {
					new SendFeedBackTask().execute();
				}

			}
		});
	}

	// 新建AsyncTask
	class SendFeedBackTask extends AsyncTask<Void, Void, QueryResultConfirm> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendAdviceDialog = Utils.showProcessDialog(AdviceFeedbackActivity.this, "正在提交");
		}

		@Override
		protected QueryResultConfirm doInBackground(Void... params) {

			Userinfo userInfo = mApp.getUserInfo();
			Map<String, String> request = new HashMap<String, String>();
			request.put("UserPhone", userInfo.getPhone());
			// urlEncodeUtf_8 yields null if encoding fails, so the map can then hold null for this
			// key.
			request.put("ContentText", urlEncodeUtf_8(adviceContent));
			request.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);
			request.put("ProjectName", urlEncodeUtf_8(mApp.getUserInfo().ProjName));
			// Stays null if the call throws, which onPostExecute then reports as a failure.
			QueryResultConfirm result = null;
			try {
				result = HttpApi.getBeanByPullXml(APP_XFT_FEEDBACK, request, QueryResultConfirm.class);
			} catch (Exception e) {
				Utils.toast(AdviceFeedbackActivity.this, "参数错误,提交失败");
				sendAdviceDialog.dismiss();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResultConfirm result) {
			// Boolean.parseBoolean accepts only "true", ignoring case, so a success value such as
			// "1" or "yes" still takes the failure branch.
			if (result != null && Boolean.parseBoolean(result.success.trim())) {// 返回确认结果
				sendAdviceDialog.dismiss();
				Utils.toast(AdviceFeedbackActivity.this, "提交成功");
				finish();
			} else {
				sendAdviceDialog.dismiss();
				Utils.toast(AdviceFeedbackActivity.this, "提交失败");
			}

		}

	}

	/** 判断输入内容的合法性
	 * @param adviceContent 反馈内容
	 * @return 是否可提交 */
	private boolean adjustAdviceContent(String adviceContent) {
		// Length is counted in chars: 500 characters pass and 501 are rejected.
		if (StringUtils.isNullOrEmpty(adviceContent)) {
			Utils.toast(AdviceFeedbackActivity.this, "反馈意见不能为空！");
			return false;
		} else if (adviceContent.length() > 500) {
			Utils.toast(AdviceFeedbackActivity.this, "反馈意见不能为空！");
			return false;
		}
		return true;
	}

	/** URL编码，失败时返回null */
	private String urlEncodeUtf_8(String data) {
		try {
			// Form encoding: a space becomes "+", and non-ASCII text such as Chinese becomes
			// percent-escaped UTF-8 bytes.
			data = URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

}
