/*
 * Lists forward targets, showing each target's name and logo in a reused row. Rows are inflated
 * once and their child views are cached in a holder kept in the view's tag. The holder also looks
 * up a header view, which this adapter does not fill.
 */
package com.calderel.telvivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.entity.TransmitInfo;
import com.calderel.telvivel.manager.image.ImageUtils;

import java.util.List;

public class ZhuanfaSearchAdapter extends BaseAdapter {


	/**
	 * Built from the constructor's context and used for every row inflation.
	 */
	private LayoutInflater mInflater;


	// 存放子菜单的列表
	List<TransmitInfo> childList;

	/**
	 * The list is kept by reference, so the adapter shows whatever the list holds at bind time,
	 * and the row count follows its size.
	 */
	public ZhuanfaSearchAdapter(Context context, List<TransmitInfo> childList) {
		mInflater = LayoutInflater.from(context);
		this.childList = childList;
	}

	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SearchViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new SearchViewHolder();
			// Passing the parent with attach false gives the row the parent's layout parameters
			// without adding it, since the list view adds rows itself.
			convertView = mInflater.inflate(
					R.layout.telvivel_select_group_search_item1, parent, false);
			childViewHolder.headTextView = (TextView) convertView
					.findViewById(R.id.tv_category_for_create_search);
			childViewHolder.iv_left_icon = (ImageView) convertView
					.findViewById(R.id.iv_left_icon);
			childViewHolder.tv_menu_child = (TextView) convertView
					.findViewById(R.id.tv_menu_child);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (SearchViewHolder) convertView.getTag();
		}

		TransmitInfo chatGroup = childList.get(position);

		childViewHolder.tv_menu_child.setText(chatGroup.name);

		// The logo is requested on every bind, with the default avatar resource passed alongside
		// the URL.
		ImageUtils.setImage(chatGroup.logoUrl, R.drawable.telvivel_user_avater_default, childViewHolder.iv_left_icon);

		convertView.setTag(childViewHolder);

		return convertView;
	}

	private class SearchViewHolder {

		private ImageView iv_left_icon;
		private TextView tv_menu_child;
		private TextView headTextView;
	}
}
