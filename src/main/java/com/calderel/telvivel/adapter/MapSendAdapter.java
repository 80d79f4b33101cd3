/*
 * Lists nearby places for sending a location, showing each place's name and address and a marker
 * icon on the single selected row. The selection lives in selectedIndex, which the caller sets.
 * Rows reflect a new selection only when they are next bound.
 */
package com.calderel.telvivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.soufun.chat.comment.R;

import java.util.ArrayList;

public class MapSendAdapter extends BaseListAdapter<PoiInfo>{
	
	private Context mContext;
	private ArrayList<PoiInfo> poiInfoArrayList;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int selectedIndex=-1;
	
	public MapSendAdapter(Context context, ArrayList<PoiInfo> values) {
		super(context, values);
		mContext =context;
		poiInfoArrayList = values;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.map_send_list_item, null);
			vh = new ViewHolder();
			vh.mTitle = (TextView) convertView.findViewById(R.id.sendmap_item_title_tv);
			vh.mContent = (TextView) convertView.findViewById(R.id.sendmap_item_content_tv);
			vh.mIcon = (ImageView) convertView.findViewById(R.id.sendmap_item_iv);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.mTitle.setText(poiInfoArrayList.get(position).name);
		vh.mContent.setText(poiInfoArrayList.get(position).address);
		
		// Visibility is set in both branches, so a recycled row that once held the selection loses
		// its icon.
		if(selectedIndex == position){
			vh.mIcon.setVisibility(View.VISIBLE);
		}else{
			vh.mIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	
	class ViewHolder {
		TextView mTitle;
		TextView mContent;
		ImageView mIcon;
	}

	
}
