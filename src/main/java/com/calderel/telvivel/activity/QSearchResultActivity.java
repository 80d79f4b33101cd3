/*
 * Filters the group list handed over by QChatListActivity by name, shows the matches and opens a
 * chat when one is tapped. Each text change starts a KeyTask, which does a substring match off the
 * UI thread and then installs a fresh adapter or a no-result message. The bottom button's label
 * doubles as its mode: it cancels when the field is empty and searches otherwise. Leaving by back
 * or the header sends the list's close broadcast, so both screens finish together.
 */
package com.calderel.telvivel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.QChatListAdapter;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.util.ArrayList;

/**
 * 搜索结果的页面
 */
public class QSearchResultActivity extends BaseActivity {
	private LinearLayout ll_result, ll_contact;
	private LinearLayout ll_header_middle, ll_header_left;
	private EditText et_keyword;
	private TextView tv_header_left;
	private InputMethodManager manager;
	private TextView tv_header_middle;
	private ImageView iv_delete;
	private Button btn_cancel;
	private TextView tv_no_result, tv_result;
	private FrameLayout fl_result;
	private ArrayList<ImChatGroup> data1;
	private ListView lv_result;
	private QChatListAdapter adapter;
	private ImDbManager imDbManager;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_qun_search_result);
		setLeft("返回");
		setTitle("群聊");
		setRight1("");
		// The groups arrive as a serializable extra named "data", and searching runs only over
		// this list, not over the database.
		data1 = (ArrayList<ImChatGroup>) getIntent().getSerializableExtra(
				"data");
		from = getIntent().getStringExtra("from");
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imDbManager = new ImDbManager(this);
		initView();
		addListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first broadcasts the action QChatListActivity listens for, so the list behind also
		// finishes and the user returns past both screens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(new Intent("com.soufun.agent.activity.qchatlistactivity"));
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void addListener() {
		et_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change starts a new KeyTask, so typing "ab" runs two searches,
				// for "a" and then "ab"; the button switches to its search label.
				if (!TelviVelStringUtils.isNullOrEmpty(s.toString())) {
					btn_cancel.setText("搜索");
					iv_delete.setVisibility(View.VISIBLE);
					fl_result.setVisibility(View.VISIBLE);
					ll_result.setVisibility(View.VISIBLE);
					KeyTask task = new KeyTask();
					task.execute(s.toString());
				} else {
					// Empty text, including after iv_delete clears the field, resets the button to
					// the cancel label and hides the results.
					btn_cancel.setText("取消");
					fl_result.setVisibility(View.GONE);
					ll_result.setVisibility(View.GONE);
					iv_delete.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_keyword.getText().clear();
				btn_cancel.setText("取消");
				fl_result.setVisibility(View.GONE);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text is the only state separating cancel from search, so the labels
				// set in onTextChanged and by iv_delete decide this branch.
				if ("取消".equals(btn_cancel.getText().toString())) {
					// The keyboard is hidden before finishing, and no close broadcast is sent on
					// this path, so the group list stays open beneath.
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(
								btn_cancel.getWindowToken(), 0);
					}
					finish();
				} else {
					String text = et_keyword.getText().toString();
					if (TelviVelStringUtils.isNullOrEmpty(text)) {
						TelviVelUtils.showToast(QSearchResultActivity.this,
								"搜索条件不能为空");
					} else {
						KeyTask task = new KeyTask();
						task.execute(text);
					}
				}
			}
		});
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The reused intent still holds the "data" and "from" extras, which go on to
				// ChatActivity together with the group id.
				Intent intent = getIntent();
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtra("group_id", ((ImChatGroup) adapter
						.getItem(position)).serverid);
				startActivity(intent);
			}
		});
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent("com.soufun.agent.activity.qchatlistactivity"));
				finish();
			}
		});
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		lv_result = (ListView) findViewById(R.id.lv_result);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_middle = (LinearLayout) findViewById(R.id.ll_header_middle);
		ll_header_middle.setVisibility(View.VISIBLE);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		fl_result = (FrameLayout) findViewById(R.id.fl_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setVisibility(View.GONE);
	}

	class KeyTask extends AsyncTask<String, Void, ArrayList<ImChatGroup>> {

		@Override
		protected ArrayList<ImChatGroup> doInBackground(String... params) {
			ArrayList<ImChatGroup> names = new ArrayList<ImChatGroup>();
			for (int i = 0; i < data1.size(); i++) {
				if (data1.get(i).name.contains(params[0])) {
					names.add(data1.get(i));
				}
			}
			return names;
		}

		@Override
		protected void onPostExecute(ArrayList<ImChatGroup> result) {
			// No match shows the no-result text and hides both result containers while keeping the
			// frame visible.
			if (result.size() == 0) {
				fl_result.setVisibility(View.VISIBLE);
				ll_result.setVisibility(View.GONE);
				ll_contact.setVisibility(View.GONE);
				tv_no_result.setVisibility(View.VISIBLE);
			} else {
				fl_result.setVisibility(View.VISIBLE);
				tv_no_result.setVisibility(View.GONE);
				ll_result.setVisibility(View.VISIBLE);
				// A new adapter is built for every result, using the two-argument constructor
				// without the letter list that the main list passes.
				adapter = new QChatListAdapter(QSearchResultActivity.this,
						result);
				lv_result.setAdapter(adapter);
			}
		}
	}
}
