package com.pelmetro.KFSCloud.adapter;

import android.content.Context;

/**
 * 置业顾问客户列表筛选弹框的选项适配器：同电商客户列表的EB_CustomerSelectAdapter
 */
public class ZYGW_CustomerSelectAdapter extends EB_CustomerSelectAdapter {

	public ZYGW_CustomerSelectAdapter(Context context, String[] items, String selected) {
		super(context, items, selected);
	}
}
