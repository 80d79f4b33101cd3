/*
 * Shows one conversation's message history a page at a time, fetched in the background from the
 * chat server. initData reads the chat type and the participant or group from the intent and
 * starts the first load, and the previous/next buttons start further loads. Each load sends a
 * request signed with an MD5 digest. On return it either replaces the whole list or, for an empty
 * page, shows a toast. The fields fn, messageid, first_messageid, last_messageid and is_other_page
 * are shared between the click handler and the task, and hold the paging state from one load to
 * the next.
 */
package com.calderel.telvivel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.ChatMessageAdapter;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.net.ChatHttpApi;
import com.calderel.telvivel.entity.ChatMsgHistoryInfo;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.IM_VoiceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatMessagesActivity extends BaseActivity implements View.OnClickListener {
	// salt appended to the signed request parameters
	private static final String vckey = "YOUR_SIGN_KEY";

	private ListView chatMessageLV;
	private TextView tv_header_left;
	
	private LinearLayout turnPrePage;
	private LinearLayout turnNextPage;
	
	/**
	 * Backs the adapter directly, so it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<TelviVel> mChatMessageList = new ArrayList<TelviVel>();
	private ChatMessageAdapter chatMessageAdapter;
	
	/**
	 * Paging direction sent to the server: "p" for previous and "n" for next; the first load uses
	 * "p".
	 */
	private String fn = "p";
	private String chat_type;
	private String sendToUser;
	private String fromUser;
	private String groupid;
	private String messageid;
	/**
	 * Ids of the first and last rows as displayed, taken after any reversal; they anchor the next
	 * page request.
	 */
	private String first_messageid;
	private String last_messageid;
	/**
	 * False only for the initial load; it picks which toast an empty page shows.
	 */
	private boolean is_other_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_activity_chatmessage);
		setTitle("聊天记录");
		setLeft("返回");
		setRight1("");
		initView();//初始化
		initData();
	}

	private void initView() {
		chatMessageLV = (ListView) findViewById(R.id.chatmessage_lv);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		
		turnPrePage = (LinearLayout) findViewById(R.id.chatmessage_turn_prepage_iv);
		turnNextPage = (LinearLayout) findViewById(R.id.chatmessage_turn_nextpage_iv);
		
		turnPrePage.setOnClickListener(this);
		turnNextPage.setOnClickListener(this);
		
		tv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		is_other_page = false;
		chat_type = getIntent().getStringExtra("chat_type");
		groupid = getIntent().getStringExtra("groupid");
		// The "from" extra goes into sendToUser and the "sendto" extra into fromUser, and
		// doInBackground sends them back under the opposite keys.
		sendToUser = getIntent().getStringExtra("from");
		fromUser = getIntent().getStringExtra("sendto");
		chatMessageAdapter = new ChatMessageAdapter(this, mChatMessageList);
		chatMessageLV.setAdapter(chatMessageAdapter);
		// messageid is still null here, so the first request carries no messageid and is not
		// anchored to a message.
		getData getData = new getData();
		getData.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.chatmessage_turn_prepage_iv) {
			is_other_page = true;
			fn = "p";
			// The new page is anchored on the top displayed row for "p" and on the bottom row for
			// "n".
			messageid = first_messageid;
			getData getPreData = new getData();
			getPreData.execute();
		} else if (v.getId() == R.id.chatmessage_turn_nextpage_iv) {
			is_other_page = true;
			fn = "n";
			messageid = last_messageid;
			getData getNextData = new getData();
			getNextData.execute();
		}
	}
	
	/**
	 * Each load needs a new instance, because an AsyncTask can run only once.
	 */
	class getData extends AsyncTask<Void, Void, ChatMsgHistoryInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ChatMsgHistoryInfo doInBackground(Void... params) {
			// If chat_type is neither "chat_group" nor "chat_single", vc stays null and is sent as
			// the sign.
			String vc = null;
			Map<String, String> map = new HashMap<String, String>();
			if ("chat_group".equals(chat_type)) {
				map.put("command", "getGroupChatMsgHistory");
				map.put("groupid", groupid);
				map.put("fn", fn);
				// The signed string lists the parameters as key=value in key order, with no
				// separators, and then appends publickey and vckey; messageid is included only
				// when it is also sent.
				if (TelviVelStringUtils.isNullOrEmpty(messageid)) {
					vc = TelviVelStringUtils.getMD5Str("command=getGroupChatMsgHistory"+"fn="+fn+"groupid="+groupid+ChatInit.publickey+vckey);
				} else {
					map.put("messageid", messageid);
					vc = TelviVelStringUtils.getMD5Str("command=getGroupChatMsgHistory"+"fn="+fn+"groupid="+groupid+"messageid="+messageid+ChatInit.publickey+vckey);
				}
			} else if ("chat_single".equals(chat_type)) {
				map.put("command", "getChatMsgHistory");
				map.put("from", fromUser);
				map.put("sendto", sendToUser);
				map.put("fn", fn);
				if (TelviVelStringUtils.isNullOrEmpty(messageid)) {
					vc = TelviVelStringUtils.getMD5Str("command=getChatMsgHistory"+"fn="+fn+"from="+fromUser+"sendto="+sendToUser+ChatInit.publickey+vckey);
				} else {
					map.put("messageid", messageid);
					vc = TelviVelStringUtils.getMD5Str("command=getChatMsgHistory"+"fn="+fn+"from="+fromUser+"messageid="+messageid+"sendto="+sendToUser+ChatInit.publickey+vckey);
				}
			}
			// im_username is sent but is not part of the signed string.
			map.put("im_username", ChatInit.getImusername());
			map.put("sign", vc);
			ChatMsgHistoryInfo chatMsgHistory = ChatHttpApi.getChatMsgHistory(map);
			return chatMsgHistory;
		}

		@Override
		protected void onPostExecute(ChatMsgHistoryInfo result) {
			super.onPostExecute(result);
			// A null result leaves the list as it was and shows no toast.
			if (result != null) {
				if ((result.message != null) && (result.message.size() > 0)) {
					Iterator<TelviVel> iterator = result.message.iterator();
					while (iterator.hasNext()) {
						TelviVel next = iterator.next();
						// Rows with these three commands are removed before the count check, so a
						// page holding only such rows counts as empty.
						if (("addbuddy_ret".equals(next.command)) || ("movetoteam_ret".equals(next.command)) || ("black_ret".equals(next.command))) {
							iterator.remove();
						}
					}
					if (result.message.size() == 0) {
						if (is_other_page) {
							if ("p".equals(fn)) {
								TelviVelUtils.showToast(ChatMessagesActivity.this, "当前已是第一页");
							} else if ("n".equals(fn)) {
								TelviVelUtils.showToast(ChatMessagesActivity.this, "当前已是最后一页");
							}
						} else {
							TelviVelUtils.showToast(ChatMessagesActivity.this, "暂无聊天记录");
						}
					} else {
						// A non-empty page replaces the list rather than being appended to it.
						mChatMessageList.clear();
						mChatMessageList.addAll(result.message);
						// Pages fetched with "p" are reversed, so a page A, B, C shows as C, B, A
						// and first_messageid becomes C's id.
						if ("p".equals(fn)) {
							Collections.reverse(mChatMessageList);
						}
						chatMessageAdapter.notifyDataSetChanged();
						chatMessageLV.setSelection(0);
						first_messageid = mChatMessageList.get(0).messageid;
						last_messageid = mChatMessageList.get(mChatMessageList.size()-1).messageid;
					}
				} else {
					// Same toast choice as for a page that filtering left empty.
					if (is_other_page) {
						if ("p".equals(fn)) {
							TelviVelUtils.showToast(ChatMessagesActivity.this, "当前已是第一页");
						} else if ("n".equals(fn)) {
							TelviVelUtils.showToast(ChatMessagesActivity.this, "当前已是最后一页");
						}
					} else {
						TelviVelUtils.showToast(ChatMessagesActivity.this, "暂无聊天记录");
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any voice message still playing from the list when the screen closes.
		IM_VoiceView.stopPlay();
	}
}
