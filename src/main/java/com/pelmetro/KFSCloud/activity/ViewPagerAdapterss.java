package com.pelmetro.KFSCloud.activity;

import android.view.View;


import java.util.List;

/**
 * 客户统计页的ViewPager适配器：每页是一个已经建好的View（同流量统计页的ViewPagerAdapters）
 */
public class ViewPagerAdapterss extends ViewPagerAdapters {

	public ViewPagerAdapterss(List<View> views) {
		super(views);
	}
}
