package com.pelmetro.KFSCloud.activity;

import android.view.View;


import java.util.List;

/**
 * 首次/二次联系页的ViewPager适配器：每页是一个已经建好的View（同流量统计页的ViewPagerAdapters）
 */
public class SCViewPagerAdapter extends ViewPagerAdapters {

	public SCViewPagerAdapter(List<View> views) {
		super(views);
	}
}
