package com.pelmetro.KFSCloud.adapter;

import android.content.Context;

/**
 * 天下云客户列表筛选弹框的选项适配器：同电商客户列表的EB_CustomerSelectAdapter
 */
public class TXY_CustomerSelectAdapter extends EB_CustomerSelectAdapter {

	public TXY_CustomerSelectAdapter(Context context, String[] items, String selected) {
		super(context, items, selected);
	}
}
