/*
 * Binds each customer record to a list row showing buyer phone, creation time, buyer name and
 * agency name. getItemView inflates the row layout only when no view is passed in, and caches its
 * views in a ViewHolder stored as the row's tag so that reused rows skip findViewById. The list
 * given to the constructor is the one shared with the base adapter, and rows are read from it by
 * position.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.YiErShouEntityCustomerData;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientListYiErShouAdapter extends BaseListAdapter<YiErShouEntityCustomerData>{
	private Context mContext;
	/**
	 * Reassigned on every getItemView call, so it only refers to the holder of the row being bound
	 * at the moment.
	 */
	private ViewHolder viewholder = null;
	private List<YiErShouEntityCustomerData> list = new ArrayList<YiErShouEntityCustomerData>();

	public ClientListYiErShouAdapter(Context context, List<YiErShouEntityCustomerData> customerDatas) {
		super(context, customerDatas);
		// Keeps a reference to the caller's list, the same object passed to the base adapter, not
		// a copy.
		this.list = customerDatas;
		this.mContext = context;

	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clientlistadapter, null);
			viewholder.BuyerPhone = (TextView) convertView.findViewById(R.id.tv_buyerPhone);
			viewholder.CreateTime = (TextView) convertView.findViewById(R.id.tv_createTime);
			viewholder.BuyerName = (TextView) convertView.findViewById(R.id.tv_buyerName);
			// The agency field is looked up in the same row layout as the other three fields.
			viewholder.AgencyName = (TextView) convertView.findViewById(R.id.tv_agencyName);
			viewholder.itemBackground = (LinearLayout) convertView.findViewById(R.id.ll_itembg);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Rows at positions 0, 2, 4 and so on get the dark background color.
		if (position % 2 == 0) {
			viewholder.itemBackground.setBackgroundColor(Color.parseColor("#041B4B"));
		}
		convertView.setClickable(true);
		viewholder.itemBackground.setVisibility(View.VISIBLE);
		YiErShouEntityCustomerData clientData = list.get(position);
		// Every field is set on both branches, with empty text for a null or empty value, so a
		// reused row never shows the previous record's text.
		if (!StringUtils.isNullOrEmpty(clientData.getBuyerPhone())) {
			String textphone = clientData.getBuyerPhone();
			viewholder.BuyerPhone.setText(textphone);
		} else {
			viewholder.BuyerPhone.setText("");
		}
		if (!StringUtils.isNullOrEmpty(clientData.getCreateTime())) {
			String time = clientData.getCreateTime();
			viewholder.CreateTime.setText(time);
		} else {
			viewholder.CreateTime.setText("");
		}
		if (!StringUtils.isNullOrEmpty(clientData.getBuyerName())) {
			viewholder.BuyerName.setText(clientData.getBuyerName());
		} else {
			viewholder.BuyerName.setText("");
		}
		if (!StringUtils.isNullOrEmpty(clientData.getAgencyName())) {
			viewholder.AgencyName.setText(clientData.getAgencyName());
		} else {
			viewholder.AgencyName.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView BuyerPhone, CreateTime,BuyerName,AgencyName;
		private LinearLayout itemBackground;
		
	}
}
