package com.calderel.telvivel.adapter;

import android.view.View;

import com.pelmetro.KFSCloud.activity.ViewPagerAdapters;

import java.util.List;

/**
 * 聊天“更多”面板的ViewPager适配器：每页是一个已经建好的View（同流量统计页的ViewPagerAdapters）
 */
public class TypeMoreViewPagerAdapter extends ViewPagerAdapters {

	public TypeMoreViewPagerAdapter(List<View> views) {
		super(views);
	}
}
