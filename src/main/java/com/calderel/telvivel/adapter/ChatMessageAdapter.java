/*
 * Renders the chat history list, where CommandControl picks each message's row view class from the
 * message's command. getItemViewType and getViewTypeCount let the list recycle only rows of the
 * same kind. Because of that, getView builds a view by reflection only when no recycled one is
 * given, then hands the message to initData. notifyDataSetChanged first drops messages that have
 * no command or no configured row view.
 */
package com.calderel.telvivel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.zxchatz.command.Command;
import com.calderel.zxchatz.command.CommandControl;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * 历史记录适配器
 */
public class ChatMessageAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<TelviVel> mChatMessageList;

	public ChatMessageAdapter(Context mContext, ArrayList<TelviVel> mChatMessageList) {
		super();
		this.mContext = mContext;
		this.mChatMessageList = mChatMessageList;
	}

	@Override
	public int getCount() {
		return mChatMessageList.size();
	}

	@Override
	public int getItemViewType(int position) {

		TelviVel chat = mChatMessageList.get(position);
		// The returned value must lie below getViewTypeCount, or the list cannot recycle rows of
		// this kind.
		return CommandControl.getChatMessageActivityTypeInt(chat);

	}

	@Override
	public int getViewTypeCount() {
		return CommandControl.getChatMessageActivityTypeCount();
	}

	@Override
	public Object getItem(int position) {
		return mChatMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {


			final TelviVel chat = mChatMessageList.get(position);


			if (convertView == null) {

				Command command = CommandControl.getCommandEntityByCommand(chat);
				Class clzz = command.getchatMessageListActivityItem();

				if (clzz == null) {
					throw new Exception(
							"当前消息类型(" + command.getClass().getSimpleName() + ")没有配置历史聊天记录item的显示视图");
				}
				// The row class needs a public constructor that takes only a Context, and the
				// command is stored as the new view's tag.
				Constructor constructor = clzz.getConstructor(Context.class);
				convertView = (BaseChatMessageItemView) constructor.newInstance(mContext);
				convertView.setTag(command);
			}

			if (convertView instanceof BaseChatMessageItemView) {
				((BaseChatMessageItemView) convertView).initData(chat, position, null);
			}

		} catch (Exception e) {
			// On any failure the error is logged and a toast is shown, and the returned row is
			// whatever convertView held at that point.
			e.printStackTrace();
			TelviVelUtils.showToast(mContext.getApplicationContext(), "加载历史消息出错");
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {

		// Entries are removed from the list the caller passed in, not from a copy.
		ListIterator<TelviVel> iterator = mChatMessageList.listIterator();
		while (iterator.hasNext()) {
			TelviVel next = iterator.next();
			Command command = CommandControl.getCommandEntityByCommand(next);
			if (command == null || command.getchatMessageListActivityItem() == null) {
				iterator.remove();
			}
		}

		super.notifyDataSetChanged();
	}


}
