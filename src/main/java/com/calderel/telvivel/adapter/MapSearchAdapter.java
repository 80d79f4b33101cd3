/*
 * Lists place search results, binding each row's two text views to the result's name and address.
 * Rows are built in getItemView, which reuses an inflated view and its ViewHolder tag.
 */
package com.calderel.telvivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.soufun.chat.comment.R;

import java.util.ArrayList;

public class MapSearchAdapter extends BaseListAdapter<PoiInfo>{
	
	private Context mContext;
	/**
	 * This is the same list object handed to the base class, read here directly by position.
	 */
	private ArrayList<PoiInfo> poiInfoArrayList;
	
	public MapSearchAdapter(Context context, ArrayList<PoiInfo> values) {
		super(context, values);
		mContext =context;
		poiInfoArrayList = values;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.map_search_list_item, null);
			vh = new ViewHolder();
			vh.tv = (TextView) convertView.findViewById(R.id.map_search_tv);
			vh.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Name and address are set on every bind, so a recycled row never keeps an earlier
		// result's text.
		vh.tv.setText(poiInfoArrayList.get(position).name);
		vh.tv_addr.setText(poiInfoArrayList.get(position).address);		
		
		return convertView;
	}

	
	class ViewHolder {
		TextView tv;
		TextView tv_addr;
	}

	
}
