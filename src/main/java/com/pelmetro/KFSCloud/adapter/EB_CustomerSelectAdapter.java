package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;

import java.util.Arrays;

/**
 * 电商客户列表筛选弹框的选项适配器：一行一个选项，当前选中的一项(下标 selected)文字变蓝并打勾
 */
public class EB_CustomerSelectAdapter extends BaseListAdapter<String> {
	private final int selected;

	public EB_CustomerSelectAdapter(Context context, String[] items, String selected) {
		super(context, items == null ? null : Arrays.asList(items));
		int index;
		try {
			index = Integer.parseInt(selected);
		} catch (NumberFormatException e) {
			index = -1;
		}
		this.selected = index;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.crm_select_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_select_item);
		tv.setText(mValues.get(position));
		boolean checked = position == selected;
		tv.setTextColor(checked ? Color.parseColor("#2196f3") : Color.parseColor("#333333"));
		convertView.findViewById(R.id.iv_select_item).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
