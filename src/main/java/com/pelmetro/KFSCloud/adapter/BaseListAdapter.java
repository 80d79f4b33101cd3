package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只实现每一项的视图
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mValues;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> values) {
		mContext = context;
		mValues = values != null ? values : new ArrayList<T>();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 换成新数据并刷新，null为清空
	 */
	public void update(List<T> values) {
		mValues = values != null ? values : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public T getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}

	/** 第position项的视图 */
	protected abstract View getItemView(View convertView, int position);
}
