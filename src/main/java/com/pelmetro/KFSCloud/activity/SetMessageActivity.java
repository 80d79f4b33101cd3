/*
 * Lets the user view and change two notification switches that are stored on a server. onCreate
 * starts ReadConfig, which fills the switches and the fields configfustr ("1," or "0,") and
 * configzhistr ("1" or "0"); the switch listeners keep those fields current afterwards. The "完成"
 * button joins the two into configstr, for example "1,0", and WriteConfig posts it under the key
 * "config". Saving is refused while either field is still null, and a failed read closes the
 * screen.
 */
package com.pelmetro.KFSCloud.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ConfigInfo;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.entity.QueryResultConfirm;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.LayoutActivityTitle;
import com.pelmetro.KFSCloud.view.SwitchButton;

import java.util.HashMap;
import java.util.Map;

public class SetMessageActivity extends MainActivity {
	private ShareUtils share = new ShareUtils(this);
	private SwitchButton set_message_fu;
	private SwitchButton set_message_zhi;

	/**
	 * Both fields stay null until the read finishes or a switch changes, and that null state is
	 * what the Done guard tests.
	 */
	private String configfustr, configzhistr;
	private String configstr;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_message);

		initTitle();
		initView();
		setEvents();

		// Reads first, so that Done has both halves of the config before anything can be written.
		new ReadConfig().execute("XFT1_4_1ReadUserConfigServlet");// 先获取用户配置信息
	}

	private void setEvents() {
		// The trailing comma stored by this switch is what separates the two flags once they are
		// concatenated.
		set_message_fu
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							// 支付和退款成功通知开启
							configfustr = "1,";
						} else {
							// 支付和退款成功通知关闭
							configfustr = "0,";
						}
					}
				});
		set_message_zhi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							// 支付确认书公示通知开启
							configzhistr = "1";
						} else {
							// 支付确认书公示通知关闭
							configzhistr = "0";
						}

					}
				});
	}

	private void initView() {
		set_message_fu = (SwitchButton) findViewById(R.id.set_message_fu);
		set_message_zhi = (SwitchButton) findViewById(R.id.set_message_zhi);
	}

	private void initTitle() {
		LayoutActivityTitle title = new LayoutActivityTitle(
				findViewById(R.id.layout_top));
		title.slideCentertext("消息设置");
		TextView tv_left_text = (TextView) findViewById(R.id.tv_left_text);
		tv_left_text.setText("返回");
		tv_left_text.setVisibility(View.VISIBLE);
		title.backSlid(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.slideRighttext("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (configfustr == null || configzhistr == null) {
					Utils.toast(SetMessageActivity.this, "正在读取配置，请稍候");
					return;
				}
				// For example, "1," + "0" gives "1,0".
				configstr = configfustr + configzhistr;
				new WriteConfig().execute("XTF1_4_1SetUserConfigServlet");// 用户配置信息
			}
		});
	}

	/**
	 * Posts an empty parameter map and parses the "configinfo" elements of the reply as
	 * ConfigInfo.
	 */
	private class ReadConfig extends
			AsyncTask<String, Void, QueryResultComit> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResultComit doInBackground(String... params) {
			Map<String, String> post = new HashMap<String, String>();
			QueryResultComit result = null;
			try {
				// 获取用户配置的信息
				result = HttpApi.getQueryResultByPullXmll(params[0], post,
						"configinfo", ConfigInfo.class);
			} catch (Exception e) {
				// Any exception leaves the result null, and onPostExecute treats null as a failed
				// read.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResultComit result) {
			// Three cases: a record sets both switches, an empty list keeps the current switch
			// positions, and a null result resets both, shows a toast and closes.
			if (result != null) {
				if (result.getList().size() > 0) {
					ConfigInfo configInfo = (ConfigInfo) result.getList()
							.get(0);
                    // 支付和退款成功通知
                    if ("True".equals(configInfo.payandrefundnotify)) {
                        configfustr = "1,";
                        set_message_fu.setChecked(true);
                    } else {
                        configfustr = "0,";
                        set_message_fu.setChecked(false);
                    }
                    // 支付确认书公示通知
                    if ("True".equals(configInfo.payconfirmnotify)) {
                        configzhistr = "1";
                        set_message_zhi.setChecked(true);
                    } else {
                        configzhistr = "0";
                        set_message_zhi.setChecked(false);
                    }
				} else {
					// With no stored record, the fields take the switches' current states so that
					// Done is not blocked.
					configfustr = set_message_fu.isChecked() ? "1," : "0,";
					configzhistr = set_message_zhi.isChecked() ? "1" : "0";
				}
			} else {
				configfustr = "0,";
				configzhistr = "0";
				set_message_fu.setChecked(false);
				set_message_zhi.setChecked(false);
				Utils.toast(SetMessageActivity.this, "读取配置失败");
				finish();
			}
		}
	}

	/**
	 * Sends configstr as the "config" parameter. Only a null result counts as a failure; any
	 * non-null reply closes the screen.
	 */
	private class WriteConfig extends
			AsyncTask<String, Void, QueryResultComit> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResultComit doInBackground(String... params) {
			Map<String, String> post = new HashMap<String, String>();
			QueryResultComit result = null;
			post.put("config", configstr);
			try {
				// 提交用户配置的信息
				result = HttpApi.getQueryResultByPullXmll(params[0], post,
						"configinfo", QueryResultConfirm.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResultComit result) {
			if (result == null) {
				Utils.toast(SetMessageActivity.this, "保存失败");
				return;
			}
			finish();
		}
	}

}
