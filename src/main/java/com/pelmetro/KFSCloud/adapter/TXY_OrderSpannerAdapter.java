package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetro.KFSCloud.utils.Utils;

import java.util.List;

/**
 * 天下云订单筛选的下拉列表（订单状态等），选中项高亮
 */
public class TXY_OrderSpannerAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private int selected;

	public TXY_OrderSpannerAdapter(Context context, List<String> list, int selected) {
		this.mContext = context;
		this.list = list;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = Utils.dip2px(mContext, 10);
			tv.setPadding(padding, padding, padding, padding);
		}
		tv.setText(list.get(position));
		tv.setTextColor(position == selected ? Color.parseColor("#008AFF") : Color.parseColor("#333333"));
		return tv;
	}
}
