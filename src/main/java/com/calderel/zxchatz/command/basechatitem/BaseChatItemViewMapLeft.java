/*
 * Draws an incoming location message as a map picture with a place name above it. initData shows
 * the first segment of the JSON "title" as the name, starts the map image load through dealImg and
 * gives the image a fixed size. The load callback records the image location or "fail" in
 * chat.dataname, and a tap opens MapReadActivity with the whole message. showTransMapActionPop
 * shows a small forward popup over the image using chatActivity's shared mCopyPopTextAction and
 * this row's pop_text_action view.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.MapReadActivity;
import com.calderel.telvivel.activity.RecentContactActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_ImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseChatItemViewMapLeft extends BaseChatItemView {
	private MM_ImageView mmiv_img;
	private LinearLayout ll_chat_img_pb;
	private TextView name;
	private RelativeLayout rl_mm_img;
	private int touchY;
	public BaseChatItemViewMapLeft(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_discut_map_left, this, true);
		super.initCommenView();
		rl_mm_img = (RelativeLayout) findViewById(R.id.rl_mm_img);
		mmiv_img = (MM_ImageView) findViewById(R.id.mmiv_img);
		name = (TextView) findViewById(R.id.tv_chat_title);
		ll_chat_img_pb = (LinearLayout) findViewById(R.id.ll_chat_img_pb);
		pop_text_action = LayoutInflater.from(context).inflate(R.layout.telvivel_chat_map_pop, null);
	}

	@Override
	public void initData(final TelviVel chat, final int position,List<TelviVel> mValues) {
		super.initCommenData(chat, position,mValues,false);
		
		mmiv_img.setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
		String[] titles = null;
		// The title is split on ';' and the name is set only when there are at least two parts,
		// e.g. "Park;North Road" shows "Park". Only JSONException is caught here.
		try {
			JSONObject json = new JSONObject(chat.msgContent);
			titles = json.getString("title").split(";");
			if (titles.length > 1) {
				name.setText(titles[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			dealImg(chat, position);
		ViewGroup.MarginLayoutParams margin6 = new ViewGroup.MarginLayoutParams(mmiv_img.getLayoutParams());
		margin6.setMargins(0,0,0, 0);
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(margin6);
		// The size is fixed at 229 by 133 through dip2px, whatever the picture's own dimensions.
		layoutParams6.height = TelviVelUtils.dip2px(context, 133);
		layoutParams6.width = TelviVelUtils.dip2px(context, 229);
		mmiv_img.setLayoutParams(layoutParams6);
	}

	private void dealImg(final TelviVel chat, final int position) {
		// The callback only updates chat.dataname in memory; nothing is written to the database
		// here.
		mmiv_img.setImage(chat, false, ll_chat_img_pb,mmiv_img,ChatInit.getUserInfo().cityname,true,new FileBackDataI() {
			@Override
			public void onPostBack(String data, boolean isSucceed, Object obj) {
				if (!isSucceed) {
					//如果下载图片失败，需要变成fail
					chat.dataname ="fail";
				} else {
					chat.dataname = data;
				}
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
	protected void showTransMapActionPop(final TelviVel chat) {
		float density = getResources().getDisplayMetrics().density;
		// 70 by 40 dp become pixels with rounding, e.g. density 3 gives 210 by 120.
		int popWindowWidth = (int) (70 * density + 0.5f);
		int popWindowHeight = (int) (40 * density + 0.5f);
		chatActivity.mCopyPopTextAction = new PopupWindow(pop_text_action,popWindowWidth , popWindowHeight, true);
		chatActivity.mCopyPopTextAction.setBackgroundDrawable(new ColorDrawable(0)); 
		chatActivity.mCopyPopTextAction.setOutsideTouchable(true);
		// 在控件上方显示
		int xPos = (-chatActivity.mCopyPopTextAction.getWidth() / 2) + (mmiv_img.getWidth() / 2);
		int yPos = (mmiv_img.getHeight()-touchY) + chatActivity.mCopyPopTextAction.getHeight();
		chatActivity.mCopyPopTextAction.showAsDropDown(mmiv_img, xPos, -yPos);
		chatActivity.mCopyPopTextAction.update();
		LinearLayout copyTextLayout = (LinearLayout) pop_text_action.findViewById(R.id.telvivel_chat_pop_map_op);
		// Unlike the picture forward, this map also carries chat.message to the contact picker.
		copyTextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatActivity.mCopyPopTextAction.dismiss();
				Intent intent = new Intent(context,RecentContactActivity.class);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", chat.command);
				map.put("dataname", chat.dataname);
				map.put("msgContent", chat.msgContent);
				map.put("message", chat.message);
				Bundle data = new Bundle();
				data.putSerializable("map", map);
				intent.putExtras(data);
				context.startActivity(intent);
			}
		});
	}



	
}
