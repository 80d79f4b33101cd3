/*
 * Drives the settings screen of one group chat: the member grid, the group name, the user's own
 * card in the group, the do-not-disturb switch and the quit or dissolve button. Each onResume
 * reads the cached group and the user's card from ImDbManager, then sends a getgrouplist request
 * over the chat socket. Its reply syncs the local group table and sends getgroupinfo and
 * getgroupuserlistv2; the member reply updates member rows, fetches profiles in bulk and starts
 * GetData, which reloads from the database and builds the grid list. Socket replies come back
 * through the public methods named after each command with Start or End appended, registered on
 * the event bus with a per-request message key, and they post codes to the handler, which makes
 * every UI change. Card edits and do-not-disturb go over HTTP in AsyncTasks, and memberList,
 * myMemberList, groupinfo and isgrouphost are state shared across these steps.
 */
package com.calderel.telvivel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorJoiner;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.DataBean;
import com.calderel.telvivel.chatmanager.tools.GroupuserListReturn;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.bean.ChatUser;
import com.calderel.telvivel.comment.bean.ChatUsers;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.net.ChatHttpApi;
import com.calderel.telvivel.entity.ChatGroupNameCardInfo;
import com.calderel.telvivel.entity.GroupFlag;
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MyGridView;
import com.calderel.telvivel.widget.SoufunDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 群聊设置页：群成员、群名称、个人群名片、免打扰、退群
 */
public class ChatGroupDetailActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
	/**
	 * Socket command names sent in the "command" field; each reply is checked against the same
	 * name with "_ret" appended in the matching Start callback.
	 */
	private static String COMMAND_CHANGENAME = "modifygroup";
	private static String COMMAND_UPDATEGROUPCARD = "updategroupcard";
	private static String COMMAND_EXITGROUP = "exitgroup";
	private static String COMMAND_DELETEGROUP = "deletegroup";
	/**
	 * 群会话免打扰
	 */
	private ImageView iv_ignore;
	/**
	 * Command for the do-not-disturb HTTP call; the success code below carries "1" in msg.obj, and
	 * on that the handler flips isOff and the switch image.
	 */
	private static final String COMMAND_IGNORESTATE = "setGroupFlag";
	private static final int COMMONT_GROUP_FLAG_RET_SUCCESS = 110;
	/**
	 * 接口中为踢出群成员
	 */
	private static String COMMAND_KICK="kick";
	/**
	 * Message codes and Bundle keys for the handler, so that worker threads and socket callbacks
	 * never touch views directly.
	 */
	static final int HANDLER_INIT_DATA_DONE = 100;
	static final int HANDLER_INIT_ADAPTER_DONE = 101;
	static final int HANDLER_INIT_TIMES_UP = 102;
	static final int HANDLER_TOAST = 103;
	static final int HANDLER_PROGRESSDIALOG = 104;
	static final int HANDLER_SHOW_NODATA = 105;
	static final int HANDLER_INIT_ADAPTER = 106;
	static final int HANDLER_DIALOG = 107;
	static final int HANDLER_DIALOG_2BTN = 108;
	static final int HANDLER_SETCHECKBOX = 109;
	static final String HANDLER_TOAST_CONTENT = "toast_content";
	static final String HANDLER_PROGRESSDIALOG_CONTENT = "progressdialog_content";
	static final String HANDLER_DIALOG_TITLE = "dialog_title";
	static final String HANDLER_DIALOG_CONTENT = "dialog_content";
	/**
	 * The current user's own membership row in this group, loaded in initData; its
	 * chat_group_name_card fills the card row and the card edit dialog.
	 */
	private ImChatGroupMember groupmemberinfo;
	/**
	 * Cursor range and last text seen by the text watcher; onTextChanged stores temp and
	 * afterTextChanged reads all three.
	 */
	private int editStart; 
	private int editEnd;
	private CharSequence temp;// 监听前的文本
	/**
	 * Member picked for removal in deleteMember; kickStart uses it when the kick_ret reply comes
	 * back and then clears it to null.
	 */
	private myMember kickMember;
	private Activity context;
	private ImDbManager db;
	private ScrollView sv_main;
	/**
	 * Delete mode for the grid: showDelete toggles it, and while it is true every normal member
	 * tile except position 0 shows the delete badge. onStop and an offline delete reset it.
	 */
	private boolean isDeleting = false;
	private RelativeLayout chatMessageRL;
	private MyGridView gv_member;
	private TextView tv_groupname,tv_groupnamecard;
	private Button btn_quitgroup;
	private RelativeLayout rl_groupname, rl_groupnamecard;
	private String serverid;
	/**
	 * Raw member rows of this group as read from the database; static, so every instance of this
	 * screen shares it, and onCreate resets it to an empty list.
	 */
	private static List<ImChatGroupMember> memberList;
	/**
	 * Grid rows with a control code each: the host tile first when the host is found, then
	 * ordinary members, then the add tile and, for the host only, the delete tile.
	 */
	private List<myMember> myMemberList;
	private ImChatGroup groupinfo;
	private MemberAdapter adapter;
	/**
	 * True when the logged-in IM user name equals the group's grouphost_agentid; set in
	 * GetData.onPostExecute and on the no-data retry, and it picks the quit button text and who
	 * may rename.
	 */
	private boolean isgrouphost = false;
	private ImageView iv_nodata;
	private RelativeLayout rl_nodata;
	private static final int HANDLER_CHANGENAMESUCCESSED = 4165;
	private static final int HANDLER_CHANGENAMEFAILED = 654;
	private Dialog edit_dialog;
	private Dialog dialog;
	private Dialog mProcessDialog;
	private EditText et_replyET,et_replycardET;
	private int screenWidth;
	private String newName;
	private String newGroupNameCard;
	static final int CODE_TO_ADD_MEMBER = 684;
	public static final int CODE_CHAT_GROUP_ADDMEMBER = 300;
	public static final String INTENT_GROUPID = "serverid";
	/**
	 * 群消息免打扰状态的缓存
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * isOff is this group's do-not-disturb flag as a string, read from the preferences in
	 * initState; "1" shows the qchat_message_off image and is also the default when nothing is
	 * stored.
	 */
	private SharedPreferences.Editor editor;
	private String isOff;

	/**
	 * Created on the main thread with the activity, so every case here runs on the UI thread no
	 * matter which thread posted the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Once the grid has an adapter, only the list reference is swapped and redrawn; the
			// first time, the header fields are filled and the list is built, which then posts the
			// adapter-done code because adapter is still null.
			case HANDLER_INIT_DATA_DONE:
				if (adapter != null) {
					adapter.setList(myMemberList);
					adapter.notifyDataSetChanged();
				} else {
					setData();
					initAdapter();
				}
				break;
			// First build of the grid: the adapter is created, then the click listeners on the
			// rows are attached, so those rows react only after members are shown.
			case HANDLER_INIT_ADAPTER_DONE:
				setGVAdapter();
				registerListner();
				break;
			case HANDLER_INIT_TIMES_UP:
				timesUp();
				break;
			// An empty or null text falls back to the generic loading toast.
			case HANDLER_TOAST: {
				String content = msg.getData().getString(HANDLER_TOAST_CONTENT);
				if (!TelviVelStringUtils.isNullOrEmpty(content)) {
					TelviVelUtils.showToast(context, content);
				} else {
					TelviVelUtils.showToast(context, "正在加载...");
				}
				break;
			}
			case HANDLER_PROGRESSDIALOG: {
				String dialog_content = msg.getData().getString(HANDLER_PROGRESSDIALOG_CONTENT);
				if (!TelviVelStringUtils.isNullOrEmpty(dialog_content)) {
					showDialog(dialog_content);
				} else {
					showDialog("正在操作...");
				}
				break;
			}
			case HANDLER_SHOW_NODATA:
				showNoData();
				break;
			case HANDLER_INIT_ADAPTER:
				initAdapter();
				break;
			case HANDLER_DIALOG:
				showDialog_1btn(msg.getData().getString(HANDLER_DIALOG_TITLE),
						msg.getData().getString(HANDLER_DIALOG_CONTENT));
				break;
			// Both senders of this code put "1" in msg.obj, so the flip always runs for them. From
			// isOff "1" the image turns to on and "0" is stored under the group id, and from "0"
			// it goes back to off and "1"; commit writes the preferences at once.
			case COMMONT_GROUP_FLAG_RET_SUCCESS: {
				String isSuccess = (String) msg.obj;
				if ("1".equals(isSuccess)) {
					if ("1".equals(isOff)) {
						iv_ignore.setImageResource(R.drawable.qchat_message_on);
						isOff = "0";
						editor.putString(serverid, isOff);
					} else {
						iv_ignore.setImageResource(R.drawable.qchat_message_off);
						isOff = "1";
						editor.putString(serverid, isOff);
					}
					editor.commit();
				} else {
					TelviVelUtils.showToast(mContext, "设置失败");
				}
				break;
			}
			case HANDLER_CHANGENAMEFAILED:
				toast("群名称修改失败");
				break;
			// The new name kept in newName by changeGroupName is applied to memory and to the
			// database, and the label shows it whole, without the 15-character cut that setData
			// applies.
			case HANDLER_CHANGENAMESUCCESSED: {
				groupinfo.name = newName;
				ImDbManager groupDb = new ImDbManager(context);
				groupDb.updateGroupName(groupinfo);
				tv_groupname.setText(groupinfo.name);
				break;
			}
			default:
				break;
			}
		}
	};

	private void doGA(String action, String label) {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberList = new ArrayList<ImChatGroupMember>();
		setView(R.layout.telvivel_chat_group_chat_detail);
		setTitle("聊天设置");
		setLeft("");
		setRight1("");
		initState();
		initView();
	}
    /**
     * 读取群消息免打扰状态
     */
	 private void initState(){
		 serverid = getIntent().getStringExtra(ChatGroupDetailActivity.INTENT_GROUPID);
		 sharedPreferences = getSharedPreferences(ChatInit.getImusername()+"_msgignore", 0);
		 editor = sharedPreferences.edit();
		 String str = sharedPreferences.getString(serverid, "1");
		 if("".equals(str)||str==null){
			   isOff="1";
		 }else{
			 isOff=str;
		 }
		 
	 }
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isDeleting = false;
		if (adapter != null) {
			adapter.setList(myMemberList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Binds the views and keeps the screen width, which the edit dialogs use to size themselves to
	 * four fifths of it.
	 */
	private void initView() {
		context = this;
		db = new ImDbManager(context);
		sv_main = (ScrollView) findViewById(R.id.chat_group_chat_detail_main);
		chatMessageRL = (RelativeLayout) findViewById(R.id.chat_group_chat_message_rl);
		gv_member = (MyGridView) findViewById(R.id.chat_group_chat_detail_gv);
		tv_groupname = (TextView) findViewById(R.id.chat_group_chat_detail_tv_groupname);
		tv_groupnamecard = (TextView) findViewById(R.id.chat_group_chat_detail_tv_groupnamecard);
		btn_quitgroup = (Button) findViewById(R.id.chat_group_chat_detail_btn_quitgroup);
		rl_groupname = (RelativeLayout) findViewById(R.id.chat_group_chat_detail_rl_groupname);
		rl_groupnamecard= (RelativeLayout)findViewById(R.id.chat_group_chat_detail_rl_groupnamecard);
		iv_nodata = (ImageView) findViewById(R.id.chat_group_chat_detail_chat_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_group_chat_detail_chat_ll_nodata);
		iv_ignore = (ImageView) findViewById(R.id.telvivel_iv_ignore);
		iv_ignore.setOnClickListener(this);
		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		//设置免打扰按钮图
		if ("1".equals(isOff)) {
			iv_ignore.setImageResource(R.drawable.qchat_message_off);
		} else {
			iv_ignore.setImageResource(R.drawable.qchat_message_on);
		}
	}

	/*
	 * 显示没数据，异步加载数据时使用
	 */
	private void toShowNoData() {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	/**
	 * Hides the settings content and shows the configured loading-error image. The empty area
	 * becomes clickable, and the retry branch in onClick then asks for the member list again.
	 */
	private void showNoData() {
		sv_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setBackgroundResource(ChatManager.getInstance().getChatConfigs().getLoading_error());
		rl_nodata.setOnClickListener(this);
		cancelDialog();
	}

	/**
	 * serverid is read from the intent again if initState did not set it. With an id, the cached
	 * group and the user's card are loaded and the network chain starts; without one, only the
	 * empty state is shown.
	 */
	private void initData() {
		if (TelviVelStringUtils.isNullOrEmpty(serverid)) {
			serverid = getIntent().getStringExtra(ChatGroupDetailActivity.INTENT_GROUPID);
		}
		if (!TelviVelStringUtils.isNullOrEmpty(serverid)) {
			groupinfo = db.getChatGroupByID(serverid);
			groupmemberinfo =db.getChatGroupNameCard(serverid);
			getGroupIds();
		} else {
			toShowNoData();
		}
	}

	/**
	 * Does nothing while groupinfo is null. A name over 15 characters shows its first 15 plus
	 * "...", so a 20-character name appears as 15 characters and the dots. It must run after
	 * isgrouphost is known, because the quit button text depends on it, and it closes the progress
	 * dialog opened by getGroupIds.
	 */
	private void setData() {
		if (groupinfo != null) {
			// set title
			if (!TelviVelStringUtils.isNullOrEmpty(groupinfo.name)) {
				if (groupinfo.name.length() > 15) {//限制群名称最多为15个字
					tv_groupname.setText(groupinfo.name.substring(0, 15)+"...");
				} else {
					tv_groupname.setText(groupinfo.name);
				}
			}
			//set groupNameCard
			if(groupmemberinfo.chat_group_name_card!=null){
				tv_groupnamecard.setText(groupmemberinfo.chat_group_name_card);
			}else{
				tv_groupnamecard.setText("");
			}

			if (isgrouphost) {
				btn_quitgroup.setText("退出并解散群聊");
			} else {
				btn_quitgroup.setText("退出群聊");
			}
			sv_main.setVisibility(View.VISIBLE);
			iv_nodata.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			if(mProcessDialog != null && mProcessDialog.isShowing())
				mProcessDialog.cancel();
		}
	}


	/**
	 * Posts a one-button dialog request so that socket callbacks can show it on the UI thread.
	 */
	private void toShowDialog_1btn(String title, String content) {
		Message msg = new Message();
		msg.what = HANDLER_DIALOG;
		Bundle data = new Bundle();
		data.putString(HANDLER_DIALOG_TITLE, title);
		data.putString(HANDLER_DIALOG_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	/**
	 * The title falls back to "提示". Only the exact text "已退出群", which exitgroupStart and
	 * deletegroupStart send when the server answers 2, makes OK delete the local chat and group
	 * rows on a worker thread and leave the screen; any other text just closes the dialog.
	 */
	public void showDialog_1btn(String title, String message) {
		new SoufunDialog.Builder(this)
		.setTitle(TelviVelStringUtils.isNullOrEmpty(title)?"提示":title).setMessage(message)
				.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (message != null&& "已退出群".equals(message)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 删除该会话数据库
									new ChatDbManager(mContext).deleteUserChat(ChatInit.getImusername() + "_" + groupinfo.serverid + "chat_");
									db.deleteChatGroup(groupinfo.serverid);
								    db.deleteChatGroupMy(groupinfo.serverid);
									
								}
							}).start();
							dialog.dismiss();
							goBackAnother();
						} else {
							dialog.dismiss();
						}
					}
				}).show();
	}

	/**
	 * When the static isFromHome flag of the customer list screen is set, the host app's chat
	 * interface chooses where to go next; the screen finishes either way.
	 */
	private void goBackAnother() {
		if (ChatTabCoustomerListActivity.isFromHome) {
			ChatManager.getInstance().getChatInterFaces().jumpChatOrTabActivity(mContext);
		}
		finish();

	}

	/**
	 * Toasts go through the handler because they are called from socket callbacks.
	 */
	private void toast(String content) {
		Message msg = new Message();
		msg.what = HANDLER_TOAST;
		Bundle data = new Bundle();
		data.putString(HANDLER_TOAST_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 加载超时处理 <br/>
	 */
	private void timesUp() {
		if(mProcessDialog != null && mProcessDialog.isShowing())
			mProcessDialog.cancel();
		if (groupinfo == null || memberList==null ||memberList.size()<1) {
			toShowNoData();
		}
	}
/*
 * 注意: 在所有的数据准备好之后初始化数据
 */
	private Runnable runnable = new Runnable() {//转化数据格式成带控制位的数据方便后续填充
				@Override
				public void run() {
					int maxlength = memberList.size();
					myMemberList = new ArrayList<myMember>();
					myMemberList.add(null);
					myMember member;
					for (int i = 0; i < maxlength; i++) {
						member = new myMember(memberList.get(i));
						if (member==null ||TelviVelStringUtils.isNullOrEmpty(member.name)) break;
						if (member.name.equals(groupinfo.grouphost_agentid)) {
							member.control = 3;
							myMemberList.set(0, member);
						} else {
							member.control = 0;
							myMemberList.add(member);
						}
					}
					// The add tile appears only while the list holds at most 299 entries, counting
					// the host slot; kickStart rebuilds the list when the count drops back to 299.
					if (myMemberList.size()<= 299) {
						myMember members = new myMember();
						members.control = 1;
						myMemberList.add(members);
					}
					if (isgrouphost) {
						// add group_host_operate_btn_item
						member = new myMember();
						member.control = 2;
						myMemberList.add(member);
					}
					if (myMemberList.get(0) == null) {
						myMemberList.remove(0);
					}
					// Which code is posted depends on whether an adapter already exists: a redraw
					// when it does, or creating the adapter when it does not.
					Message msg = new Message();
					if (adapter != null) {
						msg.what = HANDLER_INIT_DATA_DONE;
					} else {
						msg.what = HANDLER_INIT_ADAPTER_DONE;
					}
					handler.sendMessage(msg);
				}
			};

			/**
			 * 转Handler处理 <br/>注意: 必须要先转化数据格式成带控制位的数据，然后刷新adapter <br/>最好使用异步处理
			 */
			private void initAdapter() {
				new Thread(runnable).start();
			}

			/**
			 * The adapter keeps a reference to myMemberList; later rebuilds are handed over
			 * through setList.
			 */
			private void setGVAdapter() {
				adapter = new MemberAdapter(myMemberList);
				gv_member.setAdapter(adapter);
			}

	/**
	 * Attached only once the grid is first built, so these rows cannot be tapped while the group
	 * is still loading.
	 */
	private void registerListner() {
		btn_quitgroup.setOnClickListener(this);
		rl_groupname.setOnClickListener(this);
		rl_groupnamecard.setOnClickListener(this);
		chatMessageRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.chat_group_chat_message_rl){
			Intent intent = new Intent(this,ChatMessagesActivity.class);
			intent.putExtra("groupid", serverid);
			intent.putExtra("chat_type", "chat_group");
			startActivity(intent);
		}else if (v.getId() == R.id.chat_group_chat_detail_btn_quitgroup) {
			// 退出群
			quitGroup();
		}else if(v.getId()==R.id.chat_group_chat_detail_rl_groupname){
			if(isgrouphost){
				showChangeNameDialog();
			}else{
				showIsnotHostDialog();
			}
		}else if(v.getId()==R.id.chat_group_chat_detail_rl_groupnamecard){
			showChangeNamecardDialog();
		} else if (v.getId() == R.id.chat_group_chat_detail_chat_ll_nodata) {
			iv_nodata.setBackgroundResource(R.color.telvivel_white);
			if (groupinfo != null&& !TelviVelStringUtils.isNullOrEmpty(groupinfo.grouphost_agentid)&& ChatInit.getImusername().equals(groupinfo.grouphost_agentid)) {
				isgrouphost = true;
			} else {
				isgrouphost = false;
			}
			getUsernames();//重新获取群成员信息
			
		}else if(v.getId()==R.id.telvivel_iv_ignore){
			if (TelviVelUtils.isNetworkAvailable(this)) {
				if (isOff != null && "1".equals(isOff)) {
					//调用设置接口
					setMessageDND("0");
				} else { 
					setMessageDND("1");
				}
			}else{
				TelviVelUtils.showToast(this, "无网络连接，请检查网络设置");
			}
		}
	}
	/**
	 * Shown first and then given its width and content view, so the window exists when its
	 * attributes are set; the width is four fifths of the screen.
	 */
	private void showIsnotHostDialog(){
		View isnothostview = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_isnot_grouphost, null);
		TextView isnothost_tv = (TextView)isnothostview.findViewById(R.id.dialog_isnot_host_tv);
		Button comfirm_btn =(Button)isnothostview.findViewById(R.id.dialog_comfirm_btn);
		final Dialog nothost_dialog = new AlertDialog.Builder(this).create();
		nothost_dialog.show();
		WindowManager.LayoutParams params =nothost_dialog.getWindow().getAttributes();
		params.width = screenWidth*4/5;
		nothost_dialog.getWindow().setAttributes(params);
		nothost_dialog.getWindow().setContentView(isnothostview);
		nothost_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		comfirm_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nothost_dialog.dismiss();
				
			}
		});
	}
	/**
	 * 消息免打扰
	 * @param msg 免打扰标记，设置成功后即为新的isOff值
	 */
	private void setMessageDND(String msg){
		HashMap<String, String> map = new HashMap<String, String>();
		// 组装参数
	    map.put("command",COMMAND_IGNORESTATE);
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype","phone");
		map.put("type", "agent");
		map.put("message", msg);
		map.put("houseid", serverid);
		map.put("agentname", ChatInit.getNickname());
		String messagekey = java.util.UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
	  //执行异步任务
      setGroupFlag flagTask = new setGroupFlag();
      flagTask.execute(msg);
		
	}

	
	/**
	 * Posts the same success message as setGroupFlag whatever the reply holds, so each call flips
	 * the switch state.
	 */
	public void setGroupFlagStart(String message){
		try{
		Message msg = new Message();
		msg.obj = "1";
		msg.what = COMMONT_GROUP_FLAG_RET_SUCCESS;
		handler.sendMessage(msg);
		}catch(Exception e){
		}
	}
	
	public void setGroupFlagEnd(String message){
		
	}
	
	/**
	 * Prefills at most the first 15 characters with the cursor at the end. Clearing
	 * FLAG_ALT_FOCUSABLE_IM lets the edit box inside the replaced content raise the soft keyboard.
	 * Confirm runs changeGroupName, which leaves the dialog open on an invalid name or when
	 * offline.
	 */
	private void showChangeNameDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_edit_group_info, null);
		et_replyET = (EditText)dialogView.findViewById(R.id.dialog_group_edit_et);
		if (!TelviVelStringUtils.isNullOrEmpty(groupinfo.name)) {
			if (groupinfo.name.length() > 15) {//限制群名称最多为15个字
				et_replyET.setText(groupinfo.name.substring(0, 15));
			} else {
				et_replyET.setText(groupinfo.name);
			}
			et_replyET.setSelection(et_replyET.getText().length());
		}
		TextView editTv = (TextView)dialogView.findViewById(R.id.dialog_group_edit_tv);
		Button confirmBtn = (Button)dialogView.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button)dialogView.findViewById(R.id.dialog_cancel_btn);
		edit_dialog = new AlertDialog.Builder(this).create();
		edit_dialog.show();
		WindowManager.LayoutParams params = edit_dialog.getWindow().getAttributes();
		params.width = screenWidth*4/5;
		edit_dialog.getWindow().setAttributes(params);
		edit_dialog.getWindow().setContentView(dialogView);
		edit_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeGroupName();
			}
		});	
	}
	
	/**
	 * Same dialog set-up as the rename dialog, but the card is prefilled with at most 10
	 * characters and confirm runs updategroupcard.
	 */
	private void showChangeNamecardDialog(){
		View dialogView = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_update_group_name_card, null);
		et_replycardET = (EditText)dialogView.findViewById(R.id.dialog_group_edit_card_et);

		if (!TelviVelStringUtils.isNullOrEmpty(groupmemberinfo.chat_group_name_card)) {
			if (groupmemberinfo.chat_group_name_card.length() > 10) {//限制个人群名片最多为10个字
				et_replycardET.setText(groupmemberinfo.chat_group_name_card.substring(0, 10));
			} else {
				et_replycardET.setText(groupmemberinfo.chat_group_name_card);
			}
			et_replycardET.setSelection(et_replycardET.getText().length());
		}
		Button confirm  = (Button)dialogView.findViewById(R.id.dialog_confirm_card_btn);
		Button cancel  = (Button)dialogView.findViewById(R.id.dialog_cancel_card_btn);
		edit_dialog = new AlertDialog.Builder(this).create();
		edit_dialog.show();
		WindowManager.LayoutParams params = edit_dialog.getWindow().getAttributes();
		params.width = screenWidth*4/5;
		edit_dialog.getWindow().setAttributes(params);
		edit_dialog.getWindow().setContentView(dialogView);
		edit_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updategroupcard();
			}
		});
		
	}
	

	/**
	 * 编辑框字符数的监听
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		editStart = et_replyET.getSelectionStart();// 监听改变后的start
		editEnd = et_replyET.getSelectionEnd();// 监听改变后的end
		int num1 = TelviVelStringUtils.getCharCount(temp.toString()); // 一个汉字为两个字符
		if (num1 > 20) {
			toast("群名称最多10个字");
			s.delete(editStart - 1, editEnd); // 删除指定段落内容
			int tempSeletion = editStart - 1;
			et_replyET.setText(s);// 重新填充会导致光标在开始位置，所以要手动设置光标位置
			et_replyET.setSelection(tempSeletion);// 重新设置光标位置
		}
	}

/**
 * 判断字符是否超过一定的长度 ，不考虑中间夹括字符的情况
 * @param strParameter 监听的字符串
 * @param limitLength 长度上限
 * @return 
 */	
	public boolean validateStrByLength(String strParameter, int limitLength) {
		int temp_int = 0;
		byte[] b = strParameter.getBytes();

		for (int i = 0; i < b.length; i++) {
			if(b[i] >= 0){
				temp_int += 1;
            }else{
            	temp_int += 2;
                    i++;
                }
		}
	
		if (temp_int <= limitLength) {
			return true;
		}
		return false;
	}

/**
 * 监听输入文字的变化
 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	/**
	 * Keeps the latest text so that afterTextChanged can measure it.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		temp = s;
	}


	/** 
	 * <br/>功能简述: 更改群名字
	 * @return void
	 */
	protected void changeGroupName() {
		String oldName = groupinfo.name;
		newName = et_replyET.getText().toString().trim();
		if (TelviVelStringUtils.isNullOrEmpty(newName)) {
			toast("群名称不能为空");
		} else if (contains(newName, ",") || contains(newName, "\\t")) {
			toast("群名称不合法");
		} else if (newName.equals(oldName)) {
			groupinfo.name = newName;
			edit_dialog.dismiss();
		} else 	if (!TelviVelUtils.isNetConn(context)) {
			toast("无网络连接");
		} else {
			edit_dialog.dismiss();
			// show dialog
			this.showDialog("正在修改...");
			HashMap<String, String> map = new HashMap<String, String>();
			// 组装参数
			map.put("command", COMMAND_CHANGENAME);
			map.put("form", ChatInit.getImusername());
			map.put("sendto", "");
			map.put("clienttype", "phone");
			map.put("type", "agent");
			map.put("message", groupinfo.serverid);
			map.put("agentname", ChatInit.getNickname());
			map.put("msgContent", newName);
			String messagekey = java.util.UUID.randomUUID().toString();
			map.put("messagekey", messagekey);
			ChatManager.getInstance().geteBus().register(context, COMMAND_CHANGENAME, messagekey);
			sendSocket(map, COMMAND_CHANGENAME);
		}
	}
	//更新群名片
    protected void updategroupcard(){
    	
    	String oldNameCard=groupmemberinfo.chat_group_name_card;
    	newGroupNameCard=et_replycardET.getText().toString().trim();
	    if(TelviVelStringUtils.isNullOrEmpty(newGroupNameCard)){
	    	
	    }else if(contains(newGroupNameCard,",")||contains(newGroupNameCard,"\\t")){
	    	toast("个人名片不合法");
	    }else if(newGroupNameCard.equals(oldNameCard)){
			groupmemberinfo.name = newGroupNameCard;
			edit_dialog.dismiss();
			
		}else if(!TelviVelUtils.isNetConn(context)){
			toast("无网络连接");
		}else{
			edit_dialog.dismiss();
			
			this.showDialog("正在修改...");
			
			UpdateAsyncTask up=new UpdateAsyncTask();
			up.execute();
		}
	}
	/**
	 * The sign is the MD5 of cardname, command and groupid in that order, written as key=value
	 * with no separator and followed by ChatInit.publickey and a fixed suffix. For card "Li" in
	 * group g1 it hashes "cardname=Licommand=updategroupcardgroupid=g1" plus those two parts.
	 */
	class UpdateAsyncTask extends AsyncTask<Void,Void,ChatGroupNameCardInfo>{

		@Override
		protected ChatGroupNameCardInfo doInBackground(Void... params) {
			HashMap<String,String> map =new HashMap<String,String>();
			map.put("command", COMMAND_UPDATEGROUPCARD);
			map.put("im_username",ChatInit.getImusername());
			map.put("cardname", newGroupNameCard);
			map.put("groupid", groupmemberinfo.chat_group_id);
			StringBuffer sb = new StringBuffer();
			sb.append("cardname=").append(newGroupNameCard);
			sb.append("command=").append(COMMAND_UPDATEGROUPCARD);
			sb.append("groupid=").append(groupmemberinfo.chat_group_id);
			sb.append(ChatInit.publickey).append("SIGN_KEY_PLACEHOLDER");
			map.put("sign", TelviVelStringUtils.getMD5Str(sb.toString()));
			ChatGroupNameCardInfo result = ChatHttpApi.getGroupNameCard(map);
			return result;
		}

		@Override
		protected void onPostExecute(
				ChatGroupNameCardInfo result) {
			// Success needs a reply command of "updategroupcard_ret", ret_code 0 and data "true".
			// Only then are memory, the database and the label updated; any other reply shows the
			// server's msg, or a generic failure when there is no result.
			if(result!= null && (COMMAND_UPDATEGROUPCARD+"_ret").equals(result.command)&&result.ret_code == 0 && "true".equals(result.data)){
				groupmemberinfo.chat_group_name_card = newGroupNameCard;
				ImDbManager groupDb = new ImDbManager(context);	
				groupDb.updateGroupNameCard(groupmemberinfo);
				tv_groupnamecard.setText(groupmemberinfo.chat_group_name_card);
				toast("修改成功");
				cancelDialog();
			}else{
				cancelDialog();
				toast(result != null ? result.msg : "操作失败");
			}
			super.onPostExecute(result);
		}
		
	}

	/**
	 * A null first string counts as not containing.
	 */
	public static boolean contains(String str1,String str2){
		if(str1 != null && str1.contains(str2)){
			return true;
		}
		return false;
	}
	
	//修改群名返回消息，message格式为“serverid,结果”
	public void modifygroupStart(String json){
		try{
			TelviVel chat = new TelviVel(json);	
			if(chat.command!=null && chat.command.equals("modifygroup_ret")){
				String[] parts  = chat.message.split(",");
				if(parts!=null && parts.length>=2 && parts[1].equals("1")&&groupinfo.serverid.equals(parts[0])){
					Message msg = new Message();
					msg.what = HANDLER_CHANGENAMESUCCESSED;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = HANDLER_CHANGENAMEFAILED;
					handler.sendMessage(msg);
				}
		    }
			//修改群名片返回消息
			else if(chat.command!=null &&chat.command.equals("updategroupcard_ret")){
				String[] parts=chat.message.split(",");
				
			}
		    
		}catch(Exception e){
			e.printStackTrace();
		}finally{
		cancelDialog();      
		}
	}
	/**
	 * End callback of the rename request: it only closes the progress dialog.
	 */
	public void modifygroupEnd(String json) {
		cancelDialog();
	}

	private void goBack() {
		context.finish();
	}
	// 退群
	private void quitGroup() {
		if (!TelviVelUtils.isNetworkAvailable(context)) {
			toast("无网络连接");
		} else {
			SoufunDialog d = new SoufunDialog.Builder(mContext).setMessage("确定退出该群?").setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String messagekey = getMessageKey();
					HashMap<String, String> map = getMap(COMMAND_EXITGROUP, messagekey, null);
					if (isgrouphost) {
						ChatManager.getInstance().geteBus().register(context, COMMAND_DELETEGROUP, messagekey);
					} else {
						ChatManager.getInstance().geteBus().register(context, COMMAND_EXITGROUP, messagekey);
					}
					sendSocket(map, COMMAND_EXITGROUP);
					dialog.dismiss();
				}
			}).create();
			d.show();

		}
	}

	/**
	 * Posts a progress-dialog request so it can be called off the UI thread.
	 */
	private void toShowDialog(String content) {
		Message msg = new Message();
		msg.what = HANDLER_PROGRESSDIALOG;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_PROGRESSDIALOG_CONTENT, content);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Toggles delete mode and posts the redraw code so that the badges appear or disappear.
	 */
	private void showDelete() {
		isDeleting = !isDeleting;
		Message msg = new Message();
		msg.what = HANDLER_INIT_DATA_DONE;
		handler.sendMessage(msg);
	}

	/**
	 * The detail screen class comes from the chat configs, and the member's name is passed both as
	 * agentName and as form.
	 */
	private void gotoMemberDetail(ImChatGroupMember member) {
		Intent intent = new Intent();
		//从配置中获取用户详情页
		intent.setClass(context, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
		intent.putExtra("agentName", member.name);
		intent.putExtra("form", member.name);
		intent.putExtra("group_name", "我的好友");
		intent.putExtra("fromActivity", "群聊天信息");
		context.startActivity(intent);
	}

	/**
	 * The progress dialog is requested first. Without a network, delete mode ends and the grid is
	 * redrawn. Otherwise the member at this grid position is kept in kickMember and a kick request
	 * is sent with that member's name as msgContent.
	 */
	private void deleteMember(int position) {
		toShowDialog("正在移出群成员...");
		if (!TelviVelUtils.isNetworkAvailable(context)) {
			toast("无网络连接");
			isDeleting = false;
			Message msg = new Message();
			msg.what = HANDLER_INIT_DATA_DONE;
			handler.sendMessage(msg);
		} else {
			kickMember = myMemberList.get(position);
			adapter.notifyDataSetChanged();
			String messagekey = getMessageKey();
			ChatManager.getInstance().geteBus().register(context, COMMAND_KICK, messagekey);
			sendSocket(getMap(COMMAND_KICK, messagekey, kickMember.name), COMMAND_KICK);
		}

	}
	//增人
	private void toAddMember(){
		Intent intent = new Intent();
		intent.setClass(context, ChatGroupMemberAddActivity.class);
		intent.putExtra("groupinfo",groupinfo);
		context.startActivityForResult(intent, CODE_TO_ADD_MEMBER);
	}
    /**
     * A fresh random UUID for each request, used by the event bus to match a reply with its
     * request.
     */
    private String getMessageKey(){
    	return java.util.UUID.randomUUID().toString();
    }

	/**
	 * Handles only kick_ret replies for this group, in the form "groupId,code". On 1, the member
	 * row is deleted, the stored count is lowered by one, and the member lists and the group are
	 * reloaded. For example, kicking one of 300 members leaves 299, so the grid list is rebuilt to
	 * bring back the add tile; other counts only redraw. A stored count that is not a number makes
	 * parseInt throw, which ends in the failure toast.
	 */
	public void kickStart(String json) {
		try {
			TelviVel chat = new TelviVel(json);
			if (chat.command != null && !TelviVelStringUtils.isNullOrEmpty(chat.command)) {
				if (!(COMMAND_KICK+"_ret").equals(chat.command))
					return;
				String[] parts  = chat.message.split(",");
				if(parts!=null && parts.length>=2 && parts[0].equals(groupinfo.serverid)){//返回消息确认是这个群
						if("1".equals(parts[1])){//操作成功
							//踢人成功，更新数据库和界面数据
								if(kickMember!=null){
									//删除此人，刷新消息界面
									db.deleteMemeberFromChatGroup(groupinfo.serverid, kickMember.name);
									//更新群人数
									db.updateChatGroupCount(Integer.parseInt(groupinfo.count)-1+"", groupinfo.serverid);
									memberList  = db.getListChatGroupMember(groupinfo.serverid);
									if(myMemberList.remove( myMemberList.indexOf(kickMember))!=null){
										groupinfo =  db.getChatGroupByID(serverid);
										Message msg = new Message();
										if(memberList.size()==299){//人数回到上限以下时需重建列表以显示加号
											msg.what = HANDLER_INIT_ADAPTER;
										}else{
											msg.what =HANDLER_INIT_DATA_DONE;
										}
										handler.sendMessage(msg);
									}else{
										initData();
									}
									kickMember=null;
								}else{
									initData();
								}
						}else if("2".equals(parts[1])){//操作失败-非群主不可进行此操作
							toShowDialog_1btn( "操作失败","非群主不可进行此操作");
							
						}else if("3".equals(parts[1])){//操作失败-此群已不存在
							toShowDialog_1btn( "操作失败","此群已不存在");	
							
						}else{//操作失败
							toast("操作失败");
							
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			toast("操作失败");
		} finally {
			cancelDialog();
		}

	}

	/**
	 * End callback of the kick request, reached on failure: it closes the dialog and shows a
	 * failure toast.
	 */
	public void kickEnd(String json) {
		cancelDialog();
		toast("操作失败");
	}

	/**
	 * 退群返回消息
	 */
	public void exitgroupStart(String json) {
		cancelDialog();
		try {
			TelviVel chat = new TelviVel(json);
			if (chat.command != null && !TelviVelStringUtils.isNullOrEmpty(chat.command)) {
				if(!(COMMAND_EXITGROUP+"_ret").equals(chat.command))
					return;
				String[] parts  = chat.message.split(",");
				if(parts!=null && parts.length>=2 && parts[0].equals(groupinfo.serverid)){//返回消息确认是这个群
						if("1".equals(parts[1])){//操作成功
							cancelDialog();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 删除该会话数据库
									new ChatDbManager(mContext).deleteUserChat(ChatInit.getImusername()+ "_"+ groupinfo.serverid + "chat_");
									db.deleteChatGroup(groupinfo.serverid);
									db.deleteChatGroupMy(groupinfo.serverid);
									
								}
							}).start();
							goBackAnother();
						}else if("2".equals(parts[1])){//群已不存在->已退出群
							toShowDialog_1btn( "操作失败", "已退出群");
						}else if("0".equals(parts[1])){
							toast("操作失败，请稍后再试");
						}else{
							toast("操作失败，请稍后再试");
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally {
		cancelDialog();
		}

	}

	/**
	 * End callback of the exit request: it shows the retry-later toast and closes the progress
	 * dialog.
	 */
	public void exitgroupEnd(String json) {
		toast("操作失败，请稍后再试");
		cancelDialog();
	}

	/**
	 * 解散群
	 * 
	 * @param json
	 */
	public void deletegroupStart(String json) {
		try {
			TelviVel chat = new TelviVel(json);
			if (chat.command != null && !TelviVelStringUtils.isNullOrEmpty(chat.command)) {
				if(!chat.command.equals(COMMAND_DELETEGROUP+"_ret"))
					return;
				String[] parts  = chat.message.split(",");
				if(parts!=null && parts.length>=2 && parts[0].equals(groupinfo.serverid)){//返回消息确认是这个群
						if("1".equals(parts[1])){
							cancelDialog();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 删除该会话数据库
									new ChatDbManager(mContext).deleteUserChat(ChatInit.getImusername()+ "_"+ groupinfo.serverid + "chat_");
									db.deleteChatGroup(groupinfo.serverid);
									db.deleteChatGroupMy(groupinfo.serverid);
									
								}
							}).start();
							goBackAnother();
							
						}else if("2".equals(parts[1])){//群已不存在
							toShowDialog_1btn( "操作失败", "已退出群");
						}else if("0".equals(parts[1])){
							toast("操作失败");
						}else{
							toast("操作异常");
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally {
		cancelDialog(); 
        }

	}

	/**
	 * End callback of the dissolve request: it shows the error toast and closes the progress
	 * dialog.
	 */
	public void deletegroupEnd(String json) {
		toast("操作异常");
		cancelDialog();
	}


	
	/**
	 * Common socket fields for group commands: message always carries the group id, type comes
	 * from ChatInit.getUserType(), and msgContent is added only when it is not empty.
	 */
	private HashMap<String, String> getMap(String command, String messagekey, String msgContent) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", ChatInit.getUserType());
		map.put("message", serverid);
		map.put("agentname", ChatInit.getNickname());
		map.put("messagekey", messagekey);
		if (!TelviVelStringUtils.isNullOrEmpty(msgContent)) {
			map.put("msgContent", msgContent);
		}
		return map;
	}

	/**
	 * 发送消息
	 */
	private void sendSocket(HashMap<String, String> map, String command) {
		try {
			ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), command);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows at most one progress dialog at a time and none while the activity is finishing; empty
	 * text uses the utility's default dialog.
	 */
	private void showDialog(String content) {
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (!TelviVelStringUtils.isNullOrEmpty(content)) {
				if (!isFinishing()) {
					mProcessDialog = TelviVelUtils.showProcessDialog(context, content);
				}
			} else if (!isFinishing()) {
				mProcessDialog = TelviVelUtils.showProcessDialog(context);
			}
			if (mProcessDialog != null) {
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mProcessDialog.cancel();
					}
				});
			}
		}
	}

	/**
	 * Safe to call repeatedly: it acts only when a progress dialog is showing.
	 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	/**
	 * Grid adapter over the shared myMemberList reference; each entry's control code decides
	 * whether its tile is a member, the add tile or the delete tile.
	 */
	class MemberAdapter extends BaseAdapter {
		private List<myMember> mymemberlist;

		MemberAdapter(List<myMember> mymemberlist) {
			super();
			this.mymemberlist = mymemberlist;
		}

		public void setList(List<myMember> mymemberlist) {
			this.mymemberlist = mymemberlist;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mymemberlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mymemberlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Entries are looked up only within range, and a null entry leaves the recycled view
			// as it was.
			if (position < mymemberlist.size()) {
				final myMember member = mymemberlist.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.telvivel_chat_group_chat_detail_gv_item, null);
					holder.iv_avater = (ImageView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_avater);
					holder.iv_delete = (ImageView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_delete);
					holder.tv_username = (TextView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (member != null) {
					switch (member.control) {
					// Add tile: no name and no badge, and tapping it opens the member-add screen.
					case myMember.ADDMEMBER:
						holder.iv_avater.setImageResource(R.drawable.telvivel_chat_add_friend);
						holder.photourl = "";
						holder.tv_username.setText("");
						holder.iv_delete.setVisibility(View.GONE);
						holder.iv_avater.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toAddMember();
							}
						});
						break;
					// Delete tile, present only for the host: tapping it toggles delete mode.
					case myMember.DELETEMEMBER:
						holder.iv_avater.setImageResource(R.drawable.telvivel_chat_delete_friend);
						holder.photourl = "";
						holder.tv_username.setText("");
						holder.iv_delete.setVisibility(View.GONE);
						holder.iv_avater.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showDelete();
							}
						});
						break;
					// The label uses the first non-empty of the card, remark name, true name,
					// nickname, SoufunName and name, each passed through deleteMH; the avatar uses
					// LogoUrl, then chat_group_potrait, then the default image.
					case myMember.HOSTCONTROL:
						if (!TelviVelStringUtils.isNullOrEmpty(member.chat_group_name_card)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.chat_group_name_card));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.RemarksName)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.RemarksName));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.TrueName)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.TrueName));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.nickname)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.nickname));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.SoufunName)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.SoufunName));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.name)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.name));
						}
						if (!TelviVelStringUtils.isNullOrEmpty(member.LogoUrl)) {
							holder.photourl = member.LogoUrl;
							ImageUtils.setImage(member.LogoUrl,R.drawable.telvivel_user_avater_default, holder.iv_avater);
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.chat_group_potrait)) {
							holder.photourl = member.chat_group_potrait;
							ImageUtils.setImage(member.chat_group_potrait,R.drawable.telvivel_user_avater_default, holder.iv_avater);
						} else {
							holder.iv_avater.setImageResource(R.drawable.telvivel_user_avater_default);
						}

						holder.iv_avater.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						holder.tv_username.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						break;
					// The badge shows only in delete mode and never at position 0, which holds the
					// host tile when the host was found. Tapping the badge removes the member at
					// this grid position.
					case myMember.NORMALMEMBER:
						if (isDeleting) {
							if (position == 0) {
								holder.iv_delete.setVisibility(View.INVISIBLE);
							} else {
								holder.iv_delete.setVisibility(View.VISIBLE);
							}
						} else {
							holder.iv_delete.setVisibility(View.INVISIBLE);
						}
						if (!TelviVelStringUtils.isNullOrEmpty(member.chat_group_name_card)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.chat_group_name_card));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.RemarksName)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.RemarksName));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.TrueName)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.TrueName));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.nickname)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.nickname));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.SoufunName)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.SoufunName));
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.name)) {
							holder.tv_username.setText(TelviVelStringUtils.deleteMH(member.name));
						}
						if (!TelviVelStringUtils.isNullOrEmpty(member.LogoUrl)) {
							holder.photourl = member.LogoUrl;
							ImageUtils.setImage(member.LogoUrl,R.drawable.telvivel_user_avater_default, holder.iv_avater);
						} else if (!TelviVelStringUtils.isNullOrEmpty(member.chat_group_potrait)) {
							holder.photourl = member.chat_group_potrait;
							ImageUtils.setImage(member.chat_group_potrait,R.drawable.telvivel_user_avater_default, holder.iv_avater);
						} else {
							holder.iv_avater.setImageResource(R.drawable.telvivel_user_avater_default);
						}
						holder.iv_avater.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						holder.tv_username.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						holder.iv_delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteMember(position);
							}
						});
						break;
					}
				}
			}
			return convertView;
		}
	}

	

	/**
	 * <br/>
	 * 类描述: 联系人信息类 <br/>
	 * 功能详细描述:对从数据库中的ImChatGroupMember添加操作控制
	 */
	class myMember extends ImChatGroupMember {
		static final int NORMALMEMBER = 0;
		static final int ADDMEMBER = 1;
		static final int DELETEMEMBER = 2;
		static final int HOSTCONTROL = 3;
		int control = NORMALMEMBER;

		myMember() {
			control = NORMALMEMBER;

		}

		/**
		 * Copies the member fields one by one. An empty TrueName is filled with the nickname, and
		 * if that is empty too, both TrueName and nickname take the name; for example, name "u1"
		 * with no other names gives both "u1".
		 */
		myMember(ImChatGroupMember member) {
			this.contact_id = member.contact_id;
			this.chat_group_id = member.chat_group_id;
			this.name = member.name;
			this.nickname = member.nickname;
			this.chat_group_potrait = member.chat_group_potrait;
			this.SoufunId = member.SoufunId;
			this.SoufunName = member.SoufunName;
			this.LogoUrl = member.LogoUrl;
			this.CityName = member.CityName;
			this.OrgName = member.OrgName;
			this.Phone = member.Phone;
			this.TrueName = member.TrueName;
			this.Introduction = member.Introduction;
			this.RemarksName = member.RemarksName;
			this.chat_group_name_card = member.chat_group_name_card;
			if (TelviVelStringUtils.isNullOrEmpty(this.TrueName)) {
				TrueName = nickname;

				if (TelviVelStringUtils.isNullOrEmpty(this.TrueName)) {
					TrueName = name;
					nickname = name;
				}
			}
		}

		public String toString() {
			return "name:" + this.nickname + ",";

		}
	}

	/**
	 * Holds a tile's views; photourl records which image address the avatar was last given.
	 */
	class ViewHolder {
		ImageView iv_avater;
		ImageView iv_delete;
		TextView tv_username;
		String photourl = "";
	}

	//重新获取当前人的所有群聊
	private void getGroupIds(){
			showDialog("请稍等");
			HashMap<String, String> map = new HashMap<String, String>();
			// 组装参数
			map.put("command", "getgrouplist");
			map.put("form", ChatInit.getImusername());
			map.put("sendto", "");
			map.put("clienttype", "phone");
			map.put("type", "home");
			map.put("message", "");
			map.put("agentname", ChatInit.getNickname());
			String messagekey = java.util.UUID.randomUUID().toString();
			map.put("messagekey", messagekey);
			
			try{
				ChatManager.getInstance().geteBus().register(this, "getgrouplist", messagekey);
				ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map),"getgrouplist");
			}catch(Exception e){
			}
		}
	//获取群聊回调
	//message为群id列表，msgContent为对应的免打扰状态
	public void getgrouplistStart(String json) {
		try {
			//从数据库中获取群列表
			Map<String, ImChatGroup> map = db.getMapChatGroup();
			TelviVel chat = new TelviVel(json);
			chat.message = chat.message.replaceAll("%20", "");//去掉所有的%20
			if (!TelviVelStringUtils.isNullOrEmpty(chat.message)) {
				String[] arry = chat.message.split(",");//服务器返回的群列表
				String[] state = chat.msgContent.split(",");
				for (int i = 0; i < arry.length; i++) {
					if (!TelviVelStringUtils.isNullOrEmpty(arry[i])) {
						ImChatGroup imChatGroup = new ImChatGroup();
						imChatGroup.serverid = arry[i];
						imChatGroup.notifyState = state[i];
						/******* 去重 *******/
						if (map.containsKey(imChatGroup.serverid)) {
							map.remove(imChatGroup.serverid);
							db.updateQunState(imChatGroup.notifyState, imChatGroup.serverid);//在本地群表中
						} else {
							try{db.insertChatGroup(imChatGroup);}catch(Exception e){e.printStackTrace();}//insert进数据库
						}
					}
				}
			}
			if (map.size() > 0) {
				// 删除服务器没有而本地数据库是有的群(已经退出,或者已解散)
				for (String key : map.keySet()) {
					db.deleteChatGroupMy(key);
				}
			}
			getGroupNames(serverid);//从服务器获取指定群聊的群名
			getUsernames();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void getgrouplistEnd(String json) {
		
	}
	/**
	 * Asks for this group's members with the group id in msgContent; the reply goes to
	 * getgroupuserlistv2Start.
	 */
	private void getUsernames() {
	   HashMap<String, String> map = new HashMap<String, String>();
	   // 组装参数
	   map.put("command", "getgroupuserlistv2");
	   map.put("form", ChatInit.getImusername());
	   map.put("sendto", "");
	   map.put("clienttype", "phone");
	   map.put("type", "home");
	   map.put("message", "");
	   map.put("msgContent", serverid);// 群id
	   map.put("agentname", ChatInit.getNickname());
	   String messagekey = java.util.UUID.randomUUID().toString();
	   map.put("messagekey", messagekey);
	   try{
	     ChatManager.getInstance().geteBus().register(this, "getgroupuserlistv2", messagekey);
	     ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), "getgroupuserlistv2");
	   }catch(Exception e){
	   }
   }
	
	//getgroupuserlistv2回调
	public void getgroupuserlistv2Start(String json){
		try{
			//gson将后台传回的类封装到GroupuserListReturn中
			GroupuserListReturn gr = new Gson().fromJson(json,GroupuserListReturn.class);
			HashMap<String, ImChatGroupMember>  localMap = db.getMapChatgroupMember(gr.msgContent);
			StringBuilder usernames = new StringBuilder();
			List<DataBean> lis = gr.data;//封装成list
		    HashMap<String,ImChatGroupMember> lo = new HashMap<String,ImChatGroupMember>();
		    ImChatGroupMember imChatGroupMember; 
		    for(int i=0;i<lis.size();i++){
			  DataBean dataBean = lis.get(i);
			  if (dataBean != null) {//数据库表里写入群成员信息
				 imChatGroupMember = new ImChatGroupMember();
				 imChatGroupMember.name = dataBean.getUsername();
				 imChatGroupMember.imusername = gr.form;//初始化群成员数据实体ImChatGroupMember类
				 imChatGroupMember.chat_group_id = gr.msgContent;
				 lo.put(imChatGroupMember.name, imChatGroupMember);
				if(!TelviVelStringUtils.isNullOrEmpty(lis.get(i).getCardname())){
					imChatGroupMember.chat_group_name_card =lis.get(i).getCardname();
				}else{
					imChatGroupMember.chat_group_name_card ="";
				}
				 if (localMap.containsKey(imChatGroupMember.name)) {//包含的群成员名
					localMap.remove(imChatGroupMember.name);
					db.updateOthersGroupNameCard(imChatGroupMember);//更新群名片
				 } else {
					usernames.append(',').append(imChatGroupMember.name);
					lo.put(imChatGroupMember.name, imChatGroupMember);
					db.insertChatGroupMember(imChatGroupMember);//不包含，则加入数据库
				 }
				 String remarksName = db.getRemarkname(imChatGroupMember.name);
				 if(!TelviVelStringUtils.isNullOrEmpty(remarksName)){
					db.updateGroupMemberRemarksName(remarksName, imChatGroupMember.name);
				 }
		      }
		   }
		   if (localMap.size() > 0) {//存在数据库中
			    for (String key : localMap.keySet()) {
			      db.daleteChatGroupMember(localMap.get(key));//从数据库中删除这些内容
			   }
		   }
		   db.updateChatGroupCount( String.valueOf(lis.size()), serverid);//更新群信息模块中的群成员总数
		   //批量获取群成员信息
		   AsycnTaskForBatchImN(lo);
		 }catch(Exception e){
			e.printStackTrace();
		 }    
	}
	public void getgroupuserlistv2End(String json){
		
	}
	
   
   /**
    * Runs on the calling thread: it asks the host interface for profiles of every name after
    * deleteMH, sent as a comma list with the leading comma cut off. A profile matches a key equal
    * to its SoufunName or ending in ":" plus that name, so "x:abc" matches "abc"; only the first
    * match is written. Then GetData reloads the screen.
    */
   public void AsycnTaskForBatchImN(HashMap<String, ImChatGroupMember> map){//初始化Im联系人信息
	   try{
		   StringBuilder names = new StringBuilder();
		   for (String key : map.keySet()) {
		       names.append(',').append(TelviVelStringUtils.deleteMH(key));
		   }
		   ChatUsers chatUsers = ChatManager.getInstance().getChatInterFaces().getMassUserInfo(names.substring(1));
		   if (chatUsers != null && chatUsers.getData() != null && chatUsers.getData().size() > 0) {  
			   
			   for(ChatUser user :chatUsers.getData()){
				   ImContact agentInfo = new ImContact();
				   String usernameGetDetail = user.SoufunName;
				   for (Map.Entry<String, ImChatGroupMember> entry : map.entrySet()) {
					   String key = entry.getKey();
				       if (key.matches("(.*?):"+Pattern.quote(String.valueOf(usernameGetDetail))+"$") || key.equals(usernameGetDetail)) {
				    	   try{
                            agentInfo.name = entry.getValue().name;
			                agentInfo.SoufunId = user.SoufunId;
					        agentInfo.SoufunName = user.SoufunName;
					        agentInfo.LogoUrl = user.LogoUrl;
					        agentInfo.CityName = user.CityName;
					        agentInfo.OrgName = user.OrgName;
					        agentInfo.Phone = user.Phone;
					        if (!TelviVelStringUtils.isNullOrEmpty(user.TrueName)) {
				              agentInfo.nickname = user.TrueName;
				            }
					        agentInfo.Introduction = user.Introduction;
					        db.updateGroupMember(agentInfo);//群成员更新入库
                            break;
				           }catch(Exception e){
					           e.printStackTrace();
					           break;
				           }
				     }
			      }
				}
		    }
			GetData getData = new GetData();
			getData.execute();
				
		   }catch(Exception e){
			   e.printStackTrace();
		    }   
      }

   
   /**
    * Splits names against a map: "add" holds the names not in the map, and "delete" holds the map
    * keys not among the names. Matched keys are removed from the passed map, and z keeps the
    * removal index in step as the copy shrinks. For names [a, b, c] and keys {b, d}, the result is
    * add [a, c] and delete [d].
    */
   private static HashMap<String, ArrayList<String>> guolvQ(List<String> usernames,HashMap<String ,ImChatGroup> maps ){
	   ArrayList<String> arrayList = new ArrayList<String>();
	   int i;
	   for(i=0;i<usernames.size();i++){
		   arrayList.add(usernames.get(i));
	   }
	   int z = 0;
	   for(i=0;i<usernames.size();i++){
		   String key = usernames.get(i);
		   if(maps.get(key)!=null){
			   arrayList.remove(i-z);
			   z++;
			   maps.remove(usernames.get(i));
		   }
	   }
	   ArrayList<String> arrayList2 = new ArrayList<String>();
	   for (Map.Entry<String,  ImChatGroup> entry : maps.entrySet()) {
		    arrayList2.add(String.valueOf(entry.getKey()));
	   }
	   HashMap<String,ArrayList<String>> hashMap = new HashMap<String,ArrayList<String>>();
	   hashMap.put("add", arrayList);
	   hashMap.put("delete", arrayList2);
	   return hashMap;
   }
   
	/**
	 * Asks for one group's name and host; the reply is written only to the database, and the
	 * screen shows it after the next reload from there.
	 */
	private void getGroupNames(String servied){
		HashMap<String, String> map = new HashMap<String, String>();
		// 组装参数
		map.put("command", "getgroupinfo");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "home");
		map.put("message", servied);
		map.put("agentname", ChatInit.getNickname());
		String messagekey = java.util.UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		
		try{
			ChatManager.getInstance().geteBus().register(this, "getgroupinfo", messagekey);
			ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map),"getgroupinfo");
		}catch(Exception e){
		}
	}
	
	/**
	 * 返回消息传的是 “getgroupinfo_ret”命令
	 * 参数：serverId,群名，群主
	 */
	public void getgroupinfoStart(String json){
		try{
			TelviVel chat = new TelviVel(json);
			String[] arry = chat.message.split(",");
			ImChatGroup imChatGroup = new ImChatGroup();
			imChatGroup.serverid = arry[0];
			imChatGroup.name = arry[1];
			imChatGroup.grouphost_agentid = arry[2];
			//存入数据库
			db.updateChatGroup(imChatGroup);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 public void getgroupinfoEnd(String json){
		 
	 }
	
	/**
	 * Same add/delete split as guolvQ, applied to a map of group members.
	 */
	private static HashMap<String, ArrayList<String>> guolv(List<String> usernames,HashMap<String ,ImChatGroupMember> maps ){
		   ArrayList<String> arrayList = new ArrayList<String>();
		   for(int i=0;i<usernames.size();i++){
			   arrayList.add(usernames.get(i));
		   }
		   
		   int z = 0;
		   for(int i=0;i<usernames.size();i++){
			   String key = usernames.get(i);
			   if(maps.get(key)!=null){
				   arrayList.remove(i-z);
				   z++;
				   maps.remove(usernames.get(i));
			   }
		   }
		   ArrayList<String> arrayList2 = new ArrayList<String>();
		   for (Map.Entry<String,  ImChatGroupMember> entry : maps.entrySet()) {
			    arrayList2.add(String.valueOf(entry.getKey()));
		   }
		   HashMap<String,ArrayList<String>> hashMap = new HashMap<String,ArrayList<String>>();
		   hashMap.put("add", arrayList);
		   hashMap.put("delete", arrayList2);
		   return hashMap;
	   }

    /**
     * Reloads the group and its members from the database on a background thread. With no group it
     * cancels itself and shows the empty state, and cancelling runs onCancelled in place of
     * onPostExecute, which closes the progress dialog. The result type carries nothing; the method
     * always returns null.
     */
    class GetData extends AsyncTask<Void,Void,CursorJoiner.Result>{
        @Override
	    protected void onPreExecute() {
		 super.onPreExecute();
	    }
		
		@Override
		protected CursorJoiner.Result doInBackground(Void... params) {
			groupinfo = db.getChatGroupByID(serverid);//根据当前的群id从数据库中查询出当前群
			if(groupinfo != null&&!TelviVelStringUtils.isNullOrEmpty(groupinfo.serverid)) {
				memberList = db.getListChatGroupMember(serverid);//获取该群的群成员
			}else{
				cancel(true);
				toShowNoData();//显示没数据
			}
			return null;
		}
		
	@Override
	protected void onPostExecute(CursorJoiner.Result result) {
		super.onPostExecute(result);
		if (groupinfo == null || memberList == null || memberList.size()<1) {
			cancel(true);
			toShowNoData();
		}else{
			if (!TelviVelStringUtils.isNullOrEmpty(groupinfo.grouphost_agentid)&& ChatInit.getImusername().equals(groupinfo.grouphost_agentid)) {
				isgrouphost = true;
			} else {
				isgrouphost = false;
			}
			initAdapter();
			ChatGroupDetailActivity.this.setData();
		}
			
		}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancelDialog();
	}
	}
	
	/**
	 * Sends groupid, username and the new flag over HTTP; an exception yields null. Only a result
	 * whose value is "1" posts the success message, and otherwise nothing is shown and isOff stays
	 * as it was.
	 */
	private class setGroupFlag extends AsyncTask<String, Void, GroupFlag>{

		@Override
		protected GroupFlag doInBackground(String... strings) {
			GroupFlag flag = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", COMMAND_IGNORESTATE);
			map.put("groupid", serverid);
			map.put("username", ChatInit.getImusername());
			map.put("flag",strings[0]);
			try {
				flag = ChatHttpApi.setGroupFlag(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(GroupFlag result) {
			if(result!=null && "1".equals(result.value)){
				Message msg = new Message();
				msg.obj = "1";
				msg.what = COMMONT_GROUP_FLAG_RET_SUCCESS;
				handler.sendMessage(msg);
			}

		}
		
	}
	

}
