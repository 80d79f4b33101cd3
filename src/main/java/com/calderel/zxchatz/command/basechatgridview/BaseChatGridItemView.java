/*
 * Abstract grid cell for the chat screen. Subclasses build their layout in initView and then fill
 * it for one chat item in initData. The constructor keeps the Context in mContext for inflating.
 */
package com.calderel.zxchatz.command.basechatgridview;

import android.content.Context;
import android.widget.LinearLayout;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

/**
 * 聊天界面gridview item, 主要用于添加视频图片以及地图位置的显示
 * 
 * 
 */
public abstract class BaseChatGridItemView extends LinearLayout {

	protected Context mContext;

	public BaseChatGridItemView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 初始化View
	 */
	public abstract void initView();
	
	/**
	 * 初始化数据
	 * 
	 * @param item
	 *            聊天数据
	 * @param position
	 *            此时正在初始化第几个item的下标
	 */
	public abstract void initData(TelviVel item, int position);
}
