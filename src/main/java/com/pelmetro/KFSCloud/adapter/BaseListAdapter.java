package com.pelmetro.KFSCloud.adapter;

import android.content.Context;

import java.util.List;

/**
 * 列表适配器基类：本包的适配器用的就是聊天模块的列表适配器基类
 */
public abstract class BaseListAdapter<T> extends com.calderel.telvivel.adapter.BaseListAdapter<T> {

	public BaseListAdapter(Context context, List<T> values) {
		super(context, values);
	}
}
