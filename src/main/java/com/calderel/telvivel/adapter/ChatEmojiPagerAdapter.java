package com.calderel.telvivel.adapter;

import android.view.View;

import com.pelmetro.KFSCloud.activity.ViewPagerAdapters;

import java.util.List;

/**
 * 表情面板的ViewPager适配器：每页是一个已经建好的View（同流量统计页的ViewPagerAdapters）
 */
public class ChatEmojiPagerAdapter extends ViewPagerAdapters {

	public ChatEmojiPagerAdapter(List<View> views) {
		super(views);
	}
}
