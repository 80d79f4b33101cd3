/*
 * Renders an outgoing map-location chat bubble. initView inflates the layout and finds the image,
 * progress and title views, and initData fills them from the message's JSON before fixing the
 * image at 229 by 133 dp. dealImg hands the message to MM_ImageView, and its callback either marks
 * the message failed or rewrites its content with the returned picture data and sends it. Tapping
 * the image opens MapReadActivity with the message.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.MapReadActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_ImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseChatItemViewMapRight extends BaseChatItemView {
	private MM_ImageView mmiv_img;
	private LinearLayout ll_chat_img_pb;
	/**
	 * Holds the full "title" of the last parsed message; dealImg copies it so its callback keeps
	 * this title even if initData runs again.
	 */
	private String title1;
	private TextView name;
	public BaseChatItemViewMapRight(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_discut_map_right, this, true);
		super.initCommenView();
		mmiv_img = (MM_ImageView) findViewById(R.id.mmiv_img);
		ll_chat_img_pb = (LinearLayout) findViewById(R.id.ll_chat_img_pb);
		name = (TextView) findViewById(R.id.tv_chat_title);
	}

	@Override
	public void initData(final TelviVel chat, final int position,List<TelviVel> mValues) {
		super.initCommenData(chat, position,mValues,false);
		
		mmiv_img.setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
		String[] titles = null;
		try {
			JSONObject json = new JSONObject(chat.msgContent);
			title1 = json.getString("title");
			// Parts are split on ";" and the first is shown only when there are at least two, so
			// "Home;Main St" shows "Home" while a title with no ";" leaves the view's text
			// unchanged.
			titles = title1.split(";");
			if (titles.length > 1) {
				name.setText(titles[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			dealImg(chat, position);
		 
		// Copies the current params with zero margins into RelativeLayout params so the image gets
		// a fixed dp size.
		ViewGroup.MarginLayoutParams margin6 = new ViewGroup.MarginLayoutParams(mmiv_img.getLayoutParams());
		margin6.setMargins(0,0,0, 0);
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(margin6);
		layoutParams6.height = TelviVelUtils.dip2px(context, 133);
		layoutParams6.width = TelviVelUtils.dip2px(context, 229);
		mmiv_img.setLayoutParams(layoutParams6);
	}
	private void dealImg(final TelviVel chat, final int position) {
		final String title = title1;
		mmiv_img.setImage(chat, true, ll_chat_img_pb,mmiv_img,ChatInit.getUserInfo().cityname,new FileBackDataI() {
			@Override
			public void onPostBack(String data, boolean isSucceed, Object obj) {
				if (!isSucceed) {
					// Flag "2" marks the send as failed, in memory and in the database.
					chat.falg = "2";
					chatActivity.handler.sendEmptyMessage(7);
					// 如果是点对点发图，图发失败，需要把falg变成2，即发送失败状态
					ChatManager.getInstance().getChatDbManager()
							.updateColum(chat.messagekey, "falg", chat.falg);
					chat.message = "fail";

				} else {
					// The content becomes JSON of the returned data as "pic" plus the original
					// title, and the nickname is set before sending.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("pic",data);
					map.put("title",title);
					chat.msgContent = TelviVelUtils.toJson(map);
					Log.e("zjytest",chat.msgContent+","+chat.message);
					chatActivity.forGroupChat(chat);
					chat.agentname = ChatInit.getNickname();
					chatActivity.sendMessage(chat, position);
				}
				// Runs on both branches, storing "fail" or the unchanged message text.
				ChatManager.getInstance().getChatDbManager()
								.updateColum(chat.messagekey, "message", chat.message);
			}
		});
		mmiv_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MapReadActivity.class);
				intent.putExtra("chat", chat);
				context.startActivity(intent);
			}
		});
	}
}
