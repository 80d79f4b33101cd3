/*
 * Lets the user pick one member of a chat group and hands that member's name and nickname back to
 * the calling screen as the activity result. On creation it loads the group's members from the
 * local database on a background task, sorts them by the first letter of a pinyin display name and
 * shows them with avatars, while typing in the search box narrows the list by nickname. A second
 * path sends group-info and member-list commands over the chat socket with a fresh message key;
 * the reply handlers write the group and its added or removed members to the database, then rerun
 * the same background load. The reply handler fills the pair and maps fields, and the batch step
 * then reads them, so the two must run in that order.
 */
package com.calderel.telvivel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.bean.ChatUser;
import com.calderel.telvivel.comment.bean.ChatUsers;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.QueryResult;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatSelectRemindList extends BaseActivity{
	private ImDbManager db;
	private TextView tv_header_left;
	private ListView lvSelectRemind;
	/**
	 * Full sorted member list for the group. It is static and is replaced wholesale by each
	 * background load, so the search filter always reads the most recent load.
	 */
	private static List<ImChatGroupMember> memberList_1;
	/**
	 * Search results. The text watcher clears it and getNewData appends to it, and the search
	 * adapter is built on this same list object.
	 */
	private static List<ImChatGroupMember> newlist;
	private SelectRemindAdapter adapter;
	private String serverid;
	private EditText et_search;
	private ImageView iv_delete;
	private Button bt_cancel;
	private ProgressBar progressbar;
	public final static String INTENT_GROUPID = "serverid";
	/**
	 * Member name to placeholder member, built from the latest member-list reply and used to match
	 * fetched contacts back to the names the server sent.
	 */
	private HashMap<String, ImChatGroupMember> pair;
	private TextView tv_nodata_search;
	/**
	 * Starts as the database's name-to-member map, but guolv removes every name still in the
	 * group, so afterwards it holds only members to delete.
	 */
	private HashMap<String, ImChatGroupMember> maps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setView(R.layout.telvivel_chat_select_remind_list);
		initViews();
		registerListener();
		memberList_1 = new ArrayList<ImChatGroupMember>();
		newlist = new ArrayList<ImChatGroupMember>();
		adapter = new SelectRemindAdapter(this,memberList_1);
		lvSelectRemind.setAdapter(adapter);
		initData();
	}
	private void registerListener() {
		// The anonymous listeners set below replace these three, so only the later ones take
		// effect.
		et_search.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is not focusable in touch mode until tapped (see initViews), so the
				// keyboard appears only after an explicit tap. Cancel reverses this.
				et_search.setFocusableInTouchMode(true);
				et_search.requestFocus();
				TelviVelUtils.showKeyBoardLater(mContext, et_search);
				bt_cancel.setVisibility(View.VISIBLE);
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_cancel.setVisibility(View.GONE);
				TelviVelUtils.hideSoftKeyBoard(ChatSelectRemindList.this);
				et_search.setText("");
				et_search.setFocusableInTouchMode(false);
				et_search.clearFocus();
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});
		lvSelectRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("remindresult", ((ImChatGroupMember) adapter.getItem(position)).name);
				intent.putExtra("remindresult_nickname", ((ImChatGroupMember) adapter.getItem(position)).nickname);
				ChatSelectRemindList.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// newlist is the list that getNewData fills, so it must be emptied first or
				// matches from the previous keystroke would stay in it.
				newlist.clear();
				if (s != null) {
					String input_info = s.toString();
					// An empty string is contained in every string, so clearing the box matches
					// every member whose nickname is not null.
					newlist = getNewData(input_info);
					if (newlist.size() > 0) {
						adapter = new SelectRemindAdapter(ChatSelectRemindList.this, newlist);
						lvSelectRemind.setAdapter(adapter);
						tv_nodata_search.setVisibility(View.GONE);
						lvSelectRemind.setVisibility(View.VISIBLE);
					} else {
						tv_nodata_search.setVisibility(View.VISIBLE);
						lvSelectRemind.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void initData() {
		db = new ImDbManager(this);
		// The group id arrives under the "serverid" extra. The database manager must exist before
		// the task runs, because doInBackground reads db and serverid.
		serverid = getIntent().getStringExtra(INTENT_GROUPID);
		GetGroupMember getGroupMember = new GetGroupMember();
		getGroupMember.execute();
	}

	private void initViews() {
		tv_nodata_search = (TextView) findViewById(R.id.tv_nodata_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setFocusableInTouchMode(false);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		setLeft("返回");
		setTitle("选择提醒的人");
		setRight1("");
		lvSelectRemind = (ListView) findViewById(R.id.lv_select_remind_list);
	}

	class GetGroupMember extends AsyncTask<Void, Void, List<ImChatGroupMember>> {
		public GetGroupMember() {
		}

		@Override
		protected List<ImChatGroupMember> doInBackground(Void... params) {
			memberList_1 = db.getListChatGroupMember_removeMyself(serverid);
			sortGroupItem(memberList_1);
			return memberList_1;
		}

		@Override
		protected void onPostExecute(List<ImChatGroupMember> result) {
			super.onPostExecute(result);
			// update copies the list into the adapter held in the field at this moment, so later
			// changes to memberList_1 do not alter the rows shown.
			adapter.update(memberList_1);
			adapter.notifyDataSetChanged();
			progressbar.setVisibility(View.GONE);
		}
	}

	class SelectRemindAdapter extends BaseAdapter {
		public SelectRemindAdapter(Context context, List<ImChatGroupMember> mList) {
			this.context = context;
			this.mList = mList;
		}
		public void update(List<ImChatGroupMember> list) {
			mList = new ArrayList<ImChatGroupMember>(list);
		}
		private Context context;
		private List<ImChatGroupMember> mList;

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater = getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.telvivel_chat_select_remind_item, null);
				holder = new ViewHolder();
				holder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
				holder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImChatGroupMember member = mList.get(position);
			if (!TelviVelStringUtils.isNullOrEmpty(member.RemarksName)) {
				holder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(member.RemarksName));
			} else {
				if (!TelviVelStringUtils.isNullOrEmpty(member.nickname)) {
					holder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(member.nickname));
				} else {
					holder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(member.name));
				}
			}
			// A missing or failed logo falls back to the default avatar drawable.
			ImageUtils.setImage(member.LogoUrl, R.drawable.telvivel_user_avater_default, holder.iv_left_icon);
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_left_icon;
			TextView tv_menu_child;
		}
	}

	private void sortGroupItem(List<ImChatGroupMember> list_member) {
		if (list_member != null) {
			// The comparator compares only the one-character bucket from getApla, not whole names.
			// Collections.sort is stable, so members in the same bucket keep their database order.
			// Because "#" sorts below "A", names that do not start with a letter come first: "#"
			// vs "B" gives a negative result.
			Collections.sort(list_member, new Comparator<ImChatGroupMember>() {
				@Override
				public int compare(ImChatGroupMember lhs, ImChatGroupMember rhs) {
					return getApla(TelviVelUtils.getPinyin(TelviVelStringUtils.deleteMH(remindName(lhs))).toUpperCase()).compareTo(getApla(TelviVelUtils.getPinyin(TelviVelStringUtils.deleteMH(remindName(rhs))).toUpperCase()));
				}
			});
		}
		Character temp;
		if (list_member != null) {
			// The loop computes an initial letter or '#' for each named member. The value stays in
			// a local and changes neither the list nor the order.
			for (ImChatGroupMember mem : list_member) {
				if (!TelviVelStringUtils.isNullOrEmpty(mem.name)) {
					if (!TelviVelStringUtils.isNullOrEmpty(mem.nickname)) {
						temp = TelviVelUtils.getPinyin(mem.nickname).toUpperCase().charAt(0);
						if (temp <= 'Z' && temp >= 'A') {
							temp = Character.valueOf(temp);
						} else {
							temp = Character.valueOf('#');
						}
					} else {
						temp = TelviVelUtils.getPinyin(TelviVelStringUtils.deleteMH(mem.name)).toUpperCase().charAt(0);
						if (temp <= 'Z' && temp >= 'A') {
							temp = Character.valueOf(temp);
						} else {
							temp = Character.valueOf('#');
						}
					}
				}
			}
		}
	}

	private String remindName(ImChatGroupMember m) {
		if (!TelviVelStringUtils.isNullOrEmpty(m.RemarksName)) {
			return m.RemarksName;
		}
		if (!TelviVelStringUtils.isNullOrEmpty(m.nickname)) {
			return m.nickname;
		}
		return m.name;
	}

	/**
	 * Returns the uppercase first letter of the trimmed string, or "#" when the string is null or
	 * blank or starts with anything but an ASCII letter. For example, " zhang" gives "Z" and
	 * "1abc" gives "#".
	 */
	private String getApla(String str) {
		String flag;
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]{1}");
		Matcher matcher = pattern.matcher(c + "");
		if (matcher.find()) {
			flag = (c + "").toUpperCase();
		} else {
			flag = "#";
		}
		return flag;
	}

	private List<ImChatGroupMember> getNewData(String input_info) {
		// The match is case-sensitive and checks only nickname, so members with a null nickname
		// are never found even if their remark name or name would match.
		for (int i = 0; i < memberList_1.size(); i++) {
			ImChatGroupMember icgm = memberList_1.get(i);
			if (icgm.nickname != null && icgm.nickname.toString().contains(input_info)) {
				ChatSelectRemindList.newlist.add(icgm);
			}
		}
		return newlist;
	}
	
	/**
	 * Builds a getgroupinfo command whose message is the group id, registers this activity on the
	 * event bus under that command and a random message key, then sends the map as JSON. Any
	 * exception from registering or sending is dropped.
	 */
	private void getGroupNames(String servied) {
		HashMap<String, String> mapEvent = new HashMap<String, String>();
		mapEvent.put("command", "getgroupinfo");
		mapEvent.put("form", ChatInit.getImusername());
		mapEvent.put("sendto", "");
		mapEvent.put("clienttype", "phone");
		mapEvent.put("type", "home");
		mapEvent.put("message", servied);
		mapEvent.put("agentname", ChatInit.getNickname());
		String messagekey = UUID.randomUUID().toString();
		mapEvent.put("messagekey", messagekey);

		try {
			ChatManager.getInstance().geteBus().register(this, "getgroupinfo", messagekey);
			ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(mapEvent), "getgroupinfo");
		} catch (Exception e) {
		}
	}

	public void getgroupinfoStart(String str) 
	{
		try {
			TelviVel zx = new TelviVel(str);
			ArrayList<String> arrFrinedsName = new ArrayList<String>();
			HashMap<String, ChatUser> mapFrinedsName = new HashMap<String, ChatUser>();
			// The reply message is read as comma-separated server id, group name and host agent
			// id, in that order. Fewer than three fields throws, and the catch only prints the
			// stack trace.
			String[] arry = zx.message.split(",");
			ImChatGroup imChatGroup = new ImChatGroup();
			imChatGroup.serverid = arry[0];
			imChatGroup.name = arry[1];
			imChatGroup.grouphost_agentid = arry[2];
			// Updates the group when the id already exists locally and inserts it otherwise, so
			// repeated replies do not create duplicates.
			ImChatGroup hasImChatGroup = db.getChatGroupByID(arry[0]);
			if (hasImChatGroup != null) {
				db.updateChatGroup(imChatGroup);
			} else {
				db.insertChatGroup(imChatGroup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	public void getgroupinfoEnd(String str) {
	}

	private void getUsernames() {
		HashMap<String, String> mapEvent = new HashMap<String, String>();
		mapEvent.put("command", "getgroupuserlist");
		mapEvent.put("form", ChatInit.getImusername());
		mapEvent.put("sendto", "");
		mapEvent.put("clienttype", "phone");
		mapEvent.put("type", "home");
		// Unlike getGroupNames, the group id goes in msgContent and message is left empty.
		mapEvent.put("message", "");
		mapEvent.put("msgContent", serverid);
		mapEvent.put("agentname", ChatInit.getNickname());
		String messagekey = UUID.randomUUID().toString();
		mapEvent.put("messagekey", messagekey);

		try {
			ChatManager.getInstance().geteBus().register(this, "getgroupuserlist", messagekey);
			ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(mapEvent), "getgroupuserlist");
		} catch (Exception e) {
		}
	}

	public void getgroupuserlistStart(String str) {
		try {
			TelviVel zx = new TelviVel(str);
			List<String> list = new ArrayList<String>();
			pair = new HashMap<String, ImChatGroupMember>();
			// Members are tab-separated and each entry is comma-separated with the member name
			// first. Entries with an empty name are skipped, and a repeated name keeps only its
			// last pair entry.
			final String[] parts = zx.message.split("\\t");
			for (int i = 0; i < parts.length; i++) {
				String[] tt = parts[i].split(",");
				if (!TelviVelStringUtils.isNullOrEmpty(tt[0])) {
					ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
					imChatGroupMember.name = tt[0];
					list.add(imChatGroupMember.name);
					pair.put(imChatGroupMember.name, imChatGroupMember);
				}
			}
			// The stored member count is the number of non-empty names in this reply, written
			// before any member rows change.
			db.updateChatGroupCount(String.valueOf(list.size()), serverid);
			maps = db.getMapChatgroupMember(serverid);
			// guolv splits the reply against the stored map into names to add and names to delete,
			// and prunes maps to the delete set as it goes.
			HashMap<String, ArrayList<String>> hashMap = guolv(list, maps);
			AsycnTaskForBatchImN(hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getgroupuserlistEnd(String str) {
	}

	/**
	 * For new names it fetches contact details in one call and inserts members. For removed names
	 * it deletes their stored rows. In every case that does not throw, it then reruns
	 * GetGroupMember so the list reflects the database.
	 */
	public void AsycnTaskForBatchImN(HashMap<String, ArrayList<String>> hashMap) {
		List<ImContact> list = new ArrayList<ImContact>();
		String usernames = "";
		// Joins the names with commas after deleteMH. For example, [a, b, c] gives "a,b,c".
		for (int i = 0; i < hashMap.get("add").size(); i++) {
			if (i == 0) {
				usernames = TelviVelStringUtils.deleteMH(hashMap.get("add").get(i));
			} else {
				usernames = usernames + "," + TelviVelStringUtils.deleteMH(hashMap.get("add").get(i));
			}
		}
		try {
			if (hashMap.get("add").size() > 0) {
				ChatUsers array = ChatManager.getInstance().getChatInterFaces().getMassUserInfo(usernames);
				QueryResult<ImContact> batchInfo = new QueryResult<ImContact>();
				ArrayList<ImContact> temp = new ArrayList<ImContact>();
				if (array != null) {
					// The success flag is copied only when a response exists. A null response
					// leaves result unset, so the block below is skipped and list stays empty.
					batchInfo.result = array.IsSuccess;
				}
				if (array != null && array.getData() != null && array.getData().size() > 0) {
					for (int i = 0; i < array.getData().size(); i++) {
						ImContact object = new ImContact();
						ChatUser jsonObject = (ChatUser) array.getData().get(i);
						object.SoufunId = jsonObject.SoufunId;
						object.SoufunName = jsonObject.SoufunName;
						object.LogoUrl = jsonObject.LogoUrl;
						object.CityName = jsonObject.CityName;
						object.OrgName = jsonObject.OrgName;
						object.Phone = jsonObject.Phone;
						String nickname = jsonObject.TrueName;
						object.TrueName = nickname;
						// The nickname falls back to SoufunName when TrueName is empty.
						if (!TelviVelStringUtils.isNullOrEmpty(nickname)) {
							object.nickname = nickname;
						} else {
							object.nickname = jsonObject.SoufunName;
						}
						object.Introduction = jsonObject.Introduction;
						temp.add(object);
					}
				}
				batchInfo.setList(temp);
				
				if (batchInfo != null && "1".equals(batchInfo.result)) {
					list = batchInfo.getList();
					// This runs only when some contacts came back but fewer than requested. A
					// requested name with no match is stored as a placeholder whose nickname
					// equals its name. A name matches when it equals a username or ends in ":"
					// plus that username. For example, with add [x:alice, bob] and usernames
					// [alice], x:alice matches and breaks, while bob misses at y 0, the last
					// index, and is inserted.
					if (list.size() > 0 && list.size() < hashMap.get("add").size()) {
						ArrayList<String> list1 = hashMap.get("add");
						for (int x = 0; x < list1.size(); x++) {
							for (int y = 0; y < list.size(); y++) {
								if (list1.get(x).equals(list.get(y).username) || list1.get(x).matches("(.*?):" + list.get(y).username + "$")) {
									break;
								} else {
									if (y == list.size() - 1) {
										ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
										imChatGroupMember.name = list1.get(x);
										imChatGroupMember.nickname = list1.get(x);
										imChatGroupMember.chat_group_id = serverid;
										db.insertChatGroupMember_ZX(imChatGroupMember);
									}
								}
							}
						}
					}
					// Each fetched contact is matched to reply names by SoufunName, exactly or as
					// the part after the last ":", and stored as a full member built from the
					// contact and the original reply name.
					for (int y = 0; y < list.size(); y++) {
						String userNameGetDetail = list.get(y).SoufunName;
						if (pair != null && pair.size() > 0) {
							Iterator<String> it = pair.keySet().iterator();
							while (it.hasNext()) {
								String key = it.next();
								try {
									String valueTemp = key;
									if (valueTemp.matches("(.*?):" + userNameGetDetail + "$") || valueTemp.equals(userNameGetDetail)) {
										ImChatGroupMember imChatGroupMember = new ImChatGroupMember(list.get(y), pair.get(valueTemp).name, "", serverid);
										db.insertChatGroupMember_ZX(imChatGroupMember);
									}
								} catch (Exception e) {
								}
							}
						}
					}

				}
				// list is still empty when the request failed, the flag was not "1", or nothing
				// came back, so every new name is stored as a bare placeholder.
				if (list.size() == 0) {
					ArrayList<String> list1 = hashMap.get("add");
					for (int i = 0; i < list1.size(); i++) {
						ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
						imChatGroupMember.name = list1.get(i);
						imChatGroupMember.nickname = list1.get(i);
						imChatGroupMember.chat_group_id = serverid;
						db.insertChatGroupMember_ZX(imChatGroupMember);
					}
				}
			}
			for (int i = 0; i < hashMap.get("delete").size(); i++) {
				// maps now holds only removed members (see guolv), so each delete name resolves to
				// its stored member.
				db.daleteChatGroupMember(maps.get(hashMap.get("delete").get(i)));
			}
			if (hashMap.get("delete").size() <= 0 && list.size() > 0) {
			}
			GetGroupMember getGroupMember = new GetGroupMember();
			getGroupMember.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Worked example: list [a, b, c] and maps {b, d}. At i 1, b is known, so temp.remove(1 - 0)
	 * leaves [a, c], z becomes 1 and b leaves maps. The result is add [a, c] and delete [d]. z
	 * shifts the index to allow for items already removed from temp. maps is the caller's map and
	 * is mutated.
	 */
	private static HashMap<String, ArrayList<String>> guolv(List<String> list, HashMap<String, ImChatGroupMember> maps) {
		ArrayList<String> temp = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			temp.add(list.get(i));
		}
		int z = 0;
		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i);
			if (maps.get(str) != null) {
				temp.remove(i - z);
				z++;
				maps.remove(list.get(i));
			}
		}
		ArrayList<String> temp2 = new ArrayList<String>();
		Iterator<Map.Entry<String, ImChatGroupMember>> iterator = maps.entrySet().iterator();
		while (iterator.hasNext()) {
			temp2.add(String.valueOf(iterator.next().getKey()));
		}
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		hashMap.put("add", temp);// add 为数据库中没有的新成员
		hashMap.put("delete", temp2);// delete 为数据库中有但已不在群里的成员
		return hashMap;
	}
}
