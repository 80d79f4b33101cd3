/*
 * Shows the settings screen for a one-to-one chat partner: name and avatar, a link to the chat
 * history, an add-member entry, a star toggle in the header and a blacklist checkbox. onCreate
 * reads the intent extras once, then initViews, initDatas and fillDatas load the contact from the
 * local ImDbManager database and render it, and onResume repeats them so the screen follows
 * database changes. Blacklist changes are sent through ChatManager's shared send-callback manager,
 * and the observer attached in onResume turns its "movetoteam" and "deletebuddy" results into
 * checkbox and toast updates until onStop detaches it. Starring runs in the MarkStar background
 * task, which redraws the star icon when it succeeds.
 */
package com.calderel.telvivel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.bean.ChatUserInfo;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.entity.ImChatGroupMember;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.entity.RemarksNameInfo;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.ChatCustomDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

// 会话设置
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Raw intent extras; name comes from "agentName" and is preferred over formwhere when choosing
     * username.
     */
    String name, onLine,form,group_name;
    private RelativeLayout chatMessageRL;
    private LinearLayout ll_header_left;
    private ImageView iv_headlogo;
    private ImageView iv_addlogo;
    private RelativeLayout rv_add_blacklist;
    private ImageView iv_checkbox;
    /**
     * Key for every contact lookup: set in initDatas to the agentName extra, else formwhere, and
     * left unchanged when both are empty.
     */
    private String username;// 用户名称

    private TextView tv_name;

    private String imageUrl;

    private ImChatGroupMember member;

    /**
     * Starts as "" because onClick passes it to the detail screen only when it differs from the
     * empty string.
     */
    private String nickname = "";

    /**
     * The "nickname" intent extra; when non-empty it wins over every stored name in setData.
     */
    private String nickname2 = "";

    private ImContact imContactInfo;

    private ImDbManager db;

    private Dialog mProcessDialog;

    private String formwhere;
    private String sendtowhere;
    /**
     * True while the stored contact group is "黑名单"; changed by the observer after a successful add
     * or remove.
     */
    private boolean isBlacklist;
    private String imUserName;
	private Observer detailObserver;
	private boolean isStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.telvivel_activity_chat_setting);
        setLeft("");
        setTitle("聊天设置");
        getIntents();
        initViews();
        initDatas();
        fillDatas();
        registerListener();
        // The observer is created here but attached only in onResume; a result map without
        // "command" is treated as a failure and the checkbox is redrawn with the unchanged
        // isBlacklist.
        detailObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				Map<String, String> result = (Map<String, String>) data;
				String command = result.get("command");
				String estimate = result.get("result");
				String resultMsg = result.get("resultMsg");
				if (command != null) {
					if ("movetoteam".equals(command)) {
						isBlacklist = true;
						toastAndSetCheckBox("操作成功",isBlacklist);
						ChatManager.getInstance().getChatInterFaces().jumpChatOrTabActivity(mContext);
					} else if ("deletebuddy".equals(command)) {
						isBlacklist = false;
						toastAndSetCheckBox("操作成功",isBlacklist);
					} 
				} else {
					toastAndSetCheckBox("操作失败请重试",isBlacklist);
				}
			}
        };
    }
    
    /**
     * Callbacks may arrive off the main thread, so view work is posted through runOnUiThread; the
     * parameter shadows the field, so the checkbox follows the argument, not the field.
     */
    private void toastAndSetCheckBox(final String msg,final boolean isBlacklist) {
		runOnUiThread(new Runnable() {
			public void run() {
				cancelDialog();
				setBlackListCheckBox(isBlacklist);
				TelviVelUtils.showToast(ChatSettingActivity.this, msg);
			}
		});
	}

	private void getIntents() {
        imageUrl = getIntent().getStringExtra("photourl");
        name = getIntent().getStringExtra("agentName");
        onLine = getIntent().getStringExtra("onLine");
        form = getIntent().getStringExtra("form");
        formwhere = getIntent().getStringExtra("formwhere");
        sendtowhere = getIntent().getStringExtra("sendtowhere");
        group_name = getIntent().getStringExtra("group_name");
        member = (ImChatGroupMember) getIntent().getSerializableExtra("member");
        nickname2 = getIntent().getStringExtra("nickname");
    }
    
    private void initViews() {
        chatMessageRL = (RelativeLayout) findViewById(R.id.chat_group_chat_message_rl);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        iv_headlogo = (ImageView) findViewById(R.id.iv_headlogo);
        iv_addlogo = (ImageView) findViewById(R.id.iv_addlogo);
        rv_add_blacklist = (RelativeLayout) this.findViewById(R.id.rv_add_blacklist);
        iv_checkbox = (ImageView) this.findViewById(R.id.iv_checkbox);
        // The contact check decides whether the add-member icon is shown, and registerListener
        // later relies on that visibility to attach or skip its click listener.
        db = new ImDbManager(mContext);
        boolean isMyContact = db.isMyContact(formwhere, group_name);
        if (isMyContact) {
            iv_addlogo.setVisibility(View.VISIBLE);
        } else {
            iv_addlogo.setVisibility(View.GONE);
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	cancelDialog();
    	// Rerunning the view and data setup picks up star, blacklist and name changes made on
    	// other screens while this one was hidden.
    	initViews();
    	initDatas();
    	fillDatas();
    	// deleteObservers clears every observer on the shared manager before this one is added, so
    	// only this screen receives results afterwards and repeated resumes never register it
    	// twice.
    	ChatManager.getInstance().getChatSendCallBackManager().deleteObservers();
        ChatManager.getInstance().getChatSendCallBackManager().addObserver(detailObserver);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Detaching here stops results from reaching a screen that is no longer visible.
    	ChatManager.getInstance().getChatSendCallBackManager().deleteObserver(detailObserver);
    }
    
    private void initDatas() {
        if (!TelviVelStringUtils.isNullOrEmpty(name)) {
            username = name;
        } else if (!TelviVelStringUtils.isNullOrEmpty(formwhere)) {
            username = formwhere;
        }
        db = new ImDbManager(this);
        // getContact must return a non-null ImContact here, because its fields are read without a
        // check.
        imContactInfo = db.getContact(username);
        boolean isMyFriend = "我的好友".equals(imContactInfo.contact_group_id);
		isStar = "1".equals(imContactInfo.isStar);
        isBlacklist = "黑名单".equals(imContactInfo.contact_group_id);
		// setStarFriend queries the contact again and recomputes isStar and isBlacklist before
		// drawing the header.
		setStarFriend();
        setBlackListCheckBox(isBlacklist);
        if (TelviVelStringUtils.isNullOrEmpty(onLine)) {
            onLine = "0";
        }
        // When the stored contact has no IM user name, username stands in; imUserName feeds both
        // star marking and blacklist removal.
        if (TelviVelStringUtils.isNullOrEmpty(imContactInfo.imusername)) {
            imContactInfo.imusername = username;
        }
        imUserName = imContactInfo.imusername;
    }
	/**
	 * Re-reads the contact from the database so the icon reflects the stored star flag, which lets
	 * MarkStar refresh the header after a successful call.
	 */
	private void setStarFriend() {
		imContactInfo = db.getContact(username);
		boolean isMyFriend = "我的好友".equals(imContactInfo.contact_group_id);
		isStar = "1".equals(imContactInfo.isStar);
		isBlacklist = "黑名单".equals(imContactInfo.contact_group_id);
		setStarFriend(isMyFriend, isStar, isBlacklist);
	}
	/**
	 * Only contacts in the "我的好友" group get the star control; others hide it with INVISIBLE, which
	 * keeps its layout space.
	 */
	private void setStarFriend(boolean isMyFriend, boolean isStar,
			boolean isBlacklist) {
		if (isMyFriend) {
			baseLayout.ll_header_right.setVisibility(View.VISIBLE);
			setRight1Drawable(isStar ? R.drawable.zxchatstar_settingon
					: R.drawable.zxchatstar_settingoff);
		} else {
			baseLayout.ll_header_right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// Toggles the flag: a starred contact sends 0 to clear the star, an unstarred one sends 1
		// to set it.
		new MarkStar(ChatSettingActivity.this)
				.execute(isStar ? 0 : 1);
	}

	private void setBlackListCheckBox(boolean isBlacklist) {
        if (isBlacklist) {
            iv_checkbox.setImageResource(R.drawable.qchat_message_on);
        } else {
            iv_checkbox.setImageResource(R.drawable.qchat_message_off);
        }
    }

    /**
     * Without a username no contact was resolved, so name and avatar keep their layout defaults.
     */
    private void fillDatas() {
        if (!TelviVelStringUtils.isNullOrEmpty(username)) {
            setData();
        }
    }

    /**
     * Name priority: the nickname extra, then formwhere when the contact has no name, otherwise
     * remark name, contact nickname, then IM user name, each cut after its first colon; the avatar
     * is loaded only in that last branch.
     */
    private void setData() {
        if (!TelviVelStringUtils.isNullOrEmpty(nickname2)) {
            setName(nickname2);
        } else if (TelviVelStringUtils.isNullOrEmpty(imContactInfo.name)) {
            setName(TelviVelStringUtils.deleteMH(formwhere));
        } else {
            if (imContactInfo != null && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.username)) {
                nickname = getNickname(imContactInfo.username);

                String remarkname = db.getRemarkname(username);
                if (!TelviVelStringUtils.isNullOrEmpty(remarkname)) {
                    nickname = remarkname;
                    setName(remarkname);
                } else if (!TelviVelStringUtils.isNullOrEmpty(imContactInfo.nickname)) {
                    // Stored nicknames pass through deleteMH and getNickname before display, e.g.
                    // "x:alice" becomes "alice" and setName shows "ali...".
                    nickname = getNickname(TelviVelStringUtils.deleteMH(imContactInfo.nickname));
                    setName(nickname);
                } else {
                    nickname = getNickname(TelviVelStringUtils.deleteMH(imContactInfo.imusername));
                    setName(nickname);
                }
            } else {
                setName(getNickname(username));
            }

            // 头像优先用传入的地址，其次联系人头像，再次群成员头像
            if (!TelviVelStringUtils.isNullOrEmpty(imageUrl)) {
                ImageUtils.setImage(imageUrl, R.drawable.telvivel_user_avater_default, iv_headlogo);
            } else {
                if (imContactInfo != null && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.LogoUrl)) {
                    ImageUtils.setImage(imContactInfo.LogoUrl, R.drawable.telvivel_user_avater_default, iv_headlogo);
                } else {
                    if (member != null && !TelviVelStringUtils.isNullOrEmpty(member.LogoUrl)) {
                        ImageUtils.setImage(member.LogoUrl, R.drawable.telvivel_user_avater_default, iv_headlogo);
                    }
                }
            }
        }
    }

    /**
     * Uses the segment after the last colon as the lookup key, e.g. "a:b:c" asks getUserInfo for
     * "c", and copies the profile into a new contact whose nickname is TrueName or, if empty,
     * SoufunName. Any exception while reading the profile makes it return null.
     */
    private ImContact getInfoFromHtmlByUsername(String username) {
        String[] strs = username.split(":");
        ChatUserInfo userInfo = ChatManager.getInstance().getChatInterFaces().getUserInfo(strs[strs.length - 1]);
        try {
            ImContact imContact = new ImContact();
            imContact.agentname = userInfo.getData().TrueName;
            imContact.SoufunId = userInfo.getData().SoufunId;
            imContact.SoufunName = userInfo.getData().SoufunName;
            imContact.LogoUrl = userInfo.getData().LogoUrl;
            imContact.CityName = userInfo.getData().CityName;
            imContact.OrgName = userInfo.getData().OrgName;
            imContact.Phone = userInfo.getData().Phone;
            String TrueName = userInfo.getData().TrueName;
            imContact.TrueName = TrueName;
            if (TelviVelStringUtils.isNullOrEmpty(TrueName))
                imContact.nickname = userInfo.getData().SoufunName;
            else
                imContact.nickname = TrueName;
            imContact.Introduction = userInfo.getData().Introduction;
            if (userInfo != null)
                imContact.imusername = imContactInfo.imusername;
            if (TelviVelStringUtils.isNullOrEmpty(imContact.imusername))
                imContact.imusername = username;
            imContact.username = imContactInfo.username;
            return imContact;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void registerListener() {
        chatMessageRL.setOnClickListener(this);
        ll_header_left.setOnClickListener(this);
        // A hidden add icon gets no listener, matching the visibility set in initViews.
        if (iv_addlogo.getVisibility() == View.GONE) {
            iv_addlogo.setClickable(false);
        } else {
            iv_addlogo.setOnClickListener(this);
        }
        iv_headlogo.setOnClickListener(this);
        iv_checkbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_group_chat_message_rl) {
            Intent chat_histoty_intent = new Intent(this, ChatMessagesActivity.class);
            chat_histoty_intent.putExtra("from", formwhere);
            // An empty target defaults to the current user's IM name from ChatInit and is kept in
            // the field for later clicks.
            if (TelviVelStringUtils.isNullOrEmpty(sendtowhere))
                sendtowhere = ChatInit.getImusername();
            chat_histoty_intent.putExtra("sendto", sendtowhere);
            chat_histoty_intent.putExtra("chat_type", "chat_single");
            startActivity(chat_histoty_intent);
        } else if (v.getId() == R.id.ll_header_left) {
            finish();
        } else if (v.getId() == R.id.iv_addlogo) {
            Intent intent = new Intent();
            intent.setClass(this, ChatGroupMemberAddActivity.class);
            intent.putExtra("username", username);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_headlogo) {
            Intent intent = new Intent();
            // The detail screen class is supplied by the chat configuration rather than fixed
            // here.
            intent.setClass(this, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
            if (member != null) {
                intent.putExtra("member", member);
            }
            if (!"".equals(nickname)) {
                intent.putExtra("nickname", nickname);
            }
            intent.putExtra("name", username);
            intent.putExtra("username", username);
            // agentName falls back to username, mirroring how initDatas chose username.
            if (TelviVelStringUtils.isNullOrEmpty(name)) {
                intent.putExtra("agentName", username);
            } else {
                intent.putExtra("agentName", name);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.iv_checkbox) {
        	// Offline clicks only redraw the checkbox in its current state and show a toast;
        	// nothing is sent.
        	if (!TelviVelUtils.isNetworkAvailable(mContext)) {
        		toastAndSetCheckBox("无网络连接，请检查网络设置",isBlacklist);
				return;
			}
            // Removal is sent at once, while adding asks for confirmation first; in both cases the
            // progress dialog is closed by the observer when the result arrives.
            if (isBlacklist) {
            	ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imUserName, username);
            	showDialog("正在移除黑名单...");
            } else {
            	final ChatCustomDialog commonDialog = new ChatCustomDialog(this, "提示", "加入黑名单后你将不再收到对方的消息,确定把TA加入黑名单?", "取消", "确定");
            	commonDialog.setDialogClickListener(new ChatCustomDialog.OnCustomDialogClickListener() {
            		public void onLeftClick() {
            			commonDialog.dismiss();
            		}
            		public void onRightClick() {
            			ChatManager.getInstance().getChatSendCallBackManager().moveToBlackList(username,onLine,imContactInfo);
            			commonDialog.dismiss();
            			showDialog("正在添加黑名单...");
            		}
            	});
            	commonDialog.show();
            }
        }
        // The base class also sees every click, after the branch above has run.
        super.onClick(v);
    }
    
    private void showDialog(String string) {
		// A dialog already on screen is reused, so overlapping requests show a single progress
		// indicator.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			return;
		}
		// Empty text falls back to the generic "正在加载..." message; no dialog is created while the
		// activity is finishing.
		if (!TelviVelStringUtils.isNullOrEmpty(string)) {
	    	if (!this.isFinishing()) {
	    		mProcessDialog = TelviVelUtils.showProcessDialog(mContext,string);
			}
		}
		else {
	    	if (!this.isFinishing()) {
	    		mProcessDialog = TelviVelUtils.showProcessDialog(mContext,"正在加载...");
			}
		}
		mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				if (dialogInterface != null)
					dialogInterface.dismiss();
			}
		});
	}
    
    /**
     * Can be called whether or not a dialog exists; it only cancels one that is showing.
     */
    private void cancelDialog() {
    	if (mProcessDialog != null && mProcessDialog.isShowing()) {
    		mProcessDialog.cancel();
		}
    }
    
    /**
     * Static with a weak reference so the running task does not keep a closed screen alive; the
     * parameter is 1 to set the star and 0 to clear it.
     */
    private static class MarkStar extends AsyncTask<Integer, Void, RemarksNameInfo> {
    	WeakReference<ChatSettingActivity> activity;
    	boolean markOperation;

    	MarkStar(ChatSettingActivity activity){
    		this.activity = new WeakReference<ChatSettingActivity>(activity);
    	}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread right after execute, while the activity still
			// exists.
			activity.get().showDialog(activity.get().isStar ? "正在取消星标..."
					: "正在设置星标...");
		}
		@Override
		protected RemarksNameInfo doInBackground(Integer... params) {
			// Remembers the direction so the result toast can say whether the star was set or
			// cleared.
			markOperation = params[0] == 1;
			ChatSettingActivity a = activity.get();
			// If the activity is gone, no request is made and null is returned.
			return a != null ? ChatManager.getInstance().setStarMark(a.imUserName, params[0]) : null;
		}

		@Override
		protected void onPostExecute(
				RemarksNameInfo remarksNameInfo) {

			ChatSettingActivity a = activity.get();
			if (a != null) {
				// Only a reply whose data flag is true refreshes the star from the database; a
				// failure just closes the dialog.
				if (remarksNameInfo != null && remarksNameInfo.data) {
					a.setStarFriend();
					TelviVelUtils.showToast(a,markOperation ? "标星成功":"取消星标");
				} 
				a.cancelDialog();
			}
			super.onPostExecute(remarksNameInfo);
		}
    }

	// 取出冒号之后的名称
	private String getNickname(String realname) {
		try {
			// Only the first colon splits, e.g. "abc:def" gives "def" and "a:b:c" gives "b:c";
			// with no colon indexOf is -1 and the whole string is kept, and a null input returns
			// null because the exception is swallowed.
			int index = realname.indexOf(":");
			realname = realname.substring(index + 1, realname.length());
		} catch (Exception e) {
		}
		return realname;
	}

    private void setName(String name) {
        // Names of up to three characters show whole; longer ones keep three, e.g. "alice" shows
        // "ali...".
        if (name.length() < 4) {
            tv_name.setText(name);
        } else {
            tv_name.setText(name.substring(0, 3) + "...");
        }
    }
	/**
	 * Fetches the remote profile off the main thread through getInfoFromHtmlByUsername, then
	 * renders name and avatar on the main thread.
	 */
	class GetData extends AsyncTask<Void, Void, ImContact> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ImContact doInBackground(Void... params) {
			return getInfoFromHtmlByUsername(TelviVelStringUtils.deleteMH(username));
		}

		@Override
		protected void onPostExecute(ImContact result) {
			super.onPostExecute(result);
			// With no remote profile and no stored name, the nickname extra is shown, else
			// formwhere.
			if ((result == null)&&TelviVelStringUtils.isNullOrEmpty(imContactInfo.name)) {
				if (!TelviVelStringUtils.isNullOrEmpty(nickname2)) {
					setName(TelviVelStringUtils.deleteMH(nickname2));
				} else {
					setName(TelviVelStringUtils.deleteMH(formwhere));
				}
			 } else if (result != null && (result != null && !TelviVelStringUtils.isNullOrEmpty(result.agentname))) {
			 // A remote profile with an agent name replaces the stored contact; the remark name
			 // still wins over the agent name for display.
			 imContactInfo = result;
			 if (imContactInfo != null && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.agentname)) {
			 String remarkname = db.getRemarkname(username);
			 if (!TelviVelStringUtils.isNullOrEmpty(remarkname)) {
			 setName(remarkname);
			 } else {
			 setName(getNickname(imContactInfo.agentname));
			 }
			 // Keeps the full agent name, colon part included, for the detail screen.
			 nickname = imContactInfo.agentname;
			 } else {
			 setName(getNickname(username));
			 }
			
			 // Same avatar priority as setData: passed URL, then contact logo, then group-member
			 // logo.
			 if (!TelviVelStringUtils.isNullOrEmpty(imageUrl)) {
			 ImageUtils.setImage(imageUrl,
			 R.drawable.telvivel_user_avater_default, iv_headlogo);
			 } else {
			 if (imContactInfo != null &&
			 !TelviVelStringUtils.isNullOrEmpty(
			 imContactInfo.LogoUrl)) {
			 ImageUtils.setImage(imContactInfo.LogoUrl,
			 R.drawable.telvivel_user_avater_default, iv_headlogo);
			 } else {
			 if (member != null &&
			 !TelviVelStringUtils.isNullOrEmpty(
			 member.LogoUrl)) {
			 ImageUtils.setImage(member.LogoUrl,
			 R.drawable.telvivel_user_avater_default, iv_headlogo);
			 }
			 }
			 }
			 } else {
			 	// Any other case falls back to the same naming and avatar rules setData applies to
			 	// the stored contact.
			 	if (imContactInfo != null && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.username)) {
						nickname = getNickname(imContactInfo.username);
						String remarkname = db.getRemarkname(username);
						if (!TelviVelStringUtils.isNullOrEmpty(remarkname)) {
							nickname = remarkname;
							setName(remarkname);
						} else if (!TelviVelStringUtils.isNullOrEmpty(imContactInfo.nickname)) {
							nickname = getNickname(TelviVelStringUtils.deleteMH(imContactInfo.nickname));
							setName(nickname);
						} else {
							nickname = getNickname(TelviVelStringUtils.deleteMH(imContactInfo.imusername));
							setName(nickname);
						}
					} else {
						setName(getNickname(username));
					}
			
					if (!TelviVelStringUtils.isNullOrEmpty(imageUrl)) {
						ImageUtils.setImage(imageUrl, R.drawable.telvivel_user_avater_default, iv_headlogo);
					} else {
						if (imContactInfo != null && !TelviVelStringUtils.isNullOrEmpty(imContactInfo.LogoUrl)) {
							ImageUtils.setImage(imContactInfo.LogoUrl, R.drawable.telvivel_user_avater_default, iv_headlogo);
						} else {
							if (member != null && !TelviVelStringUtils.isNullOrEmpty(member.LogoUrl)) {
								ImageUtils.setImage(member.LogoUrl, R.drawable.telvivel_user_avater_default, iv_headlogo);
							}
						}
					}
			 }
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
