/*
 * Shows text/value pairs from CustomerValue items, one pair per row, with a dark background on
 * even positions. Each row is built anew for every call, so only even rows set a background and
 * empty texts are skipped instead of cleared.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.CustomerValue;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficAdapter extends BaseListAdapter<CustomerValue>{
	/**
	 * Holds the same list passed to the base class, so getItemView reads the items the base
	 * adapter holds.
	 */
	List<CustomerValue> list = new ArrayList<CustomerValue>();
	private Context mContext;
	public TrafficAdapter(Context context, List<CustomerValue> values){
		super(context,values);
		this.list = values;
		this.mContext = context;
	}
	@Override
	protected View getItemView(View convertView, int position) {
		CustomerValue mapValue = list.get(position);
		ViewHolder viewHolder = null;
		// the recycled view is ignored; a fresh row is always inflated
		View view = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_traffic, null);
			viewHolder.adapter_bg = (LinearLayout) view.findViewById(R.id.adapter_bg);//背景
			viewHolder.traffic_text = (TextView) view.findViewById(R.id.traffic_text);
			viewHolder.traffic_value = (TextView) view.findViewById(R.id.traffic_value);
			
			// Odd rows keep the layout's own background, which works only because views are never
			// reused.
			if(position % 2 == 0){
				viewHolder.adapter_bg.setBackgroundColor(Color.parseColor("#041B4B"));
			}
			
			// Any exception while setting the text is caught, and the label then stays as
			// inflated.
			try{
				if(!StringUtils.isNullOrEmpty(mapValue.getText())){
					viewHolder.traffic_text.setText(mapValue.getText());
				}
			}catch(Exception e){
			}
			if(!StringUtils.isNullOrEmpty(mapValue.getValue())){
				viewHolder.traffic_value.setText(mapValue.getValue());
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		return view;
	}

	public class ViewHolder{
		private TextView traffic_text;
		private TextView traffic_value;
		private LinearLayout adapter_bg;//底板		
	}

}
