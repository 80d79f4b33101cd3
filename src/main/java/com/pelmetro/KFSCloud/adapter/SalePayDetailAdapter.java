/*
 * Shows fund transactions as list rows, each with type, time, counterparty and a signed, colored
 * amount. renovate swaps in a new list and refreshes the view. getView styles each recycled row
 * again from scratch and tags it with the record's AID and ID, so click handlers can find the
 * record behind a row.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.FundDetailModelOut;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SalePayDetailAdapter extends BaseAdapter{
	private List<FundDetailModelOut> list = new ArrayList<FundDetailModelOut>();
	private LayoutInflater inflater;
	
	public SalePayDetailAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		decimalFormat = new DecimalFormat("###,###");
	}
	
	/**
	 * Keeps a reference to the given list rather than a copy and notifies observers so the list
	 * redraws.
	 */
	public void renovate(List<FundDetailModelOut> addList) {
		list = addList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Groups thousands and shows no decimals; with the default half-even rounding, 12345.6 prints
	 * as "12,346".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * typeStr, money and user_info are scratch values that each getView call overwrites.
	 */
	private String typeStr;// 交易类型
	private String money;// 交易金额
	private String user_info;//用户信息 PayObject
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.captial_pool_delist_item, null);
			holder = new ViewHolder();
			holder.captial_pool_delist_item_object = (TextView)convertView.findViewById(R.id.captial_pool_delist_item_object);
			holder.captial_pool_delist_item_timer = (TextView)convertView.findViewById(R.id.captial_pool_delist_item_timer);
			holder.captial_pool_delist_item_title = (TextView)convertView.findViewById(R.id.captial_pool_delist_item_title);
			holder.captial_pool_delist_item_total = (TextView)convertView.findViewById(R.id.captial_pool_delist_item_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		typeStr = list.get(position).TypeStr;
		holder.captial_pool_delist_item_title.setText(typeStr);
		holder.captial_pool_delist_item_timer.setText(list.get(position).CreateTime);
		
		// For the three listed transaction types the counterparty is shown as name and phone, for
		// example "Li - 138..."; otherwise PayObject is shown. The fields used are trimmed, so
		// they must be non-null.
		if("已认筹".equals(typeStr) || "退认筹".equals(typeStr) || "已退房".equals(typeStr)) {
			user_info = list.get(position).CName.trim() + " - " + list.get(position).Phone.trim();
		}else {
			user_info =  list.get(position).PayObject.trim();
		}
		holder.captial_pool_delist_item_object.setText(user_info);
		
		
		money = list.get(position).Money;
		// A missing, blank or literal "null" amount is shown as a red "0". Any other value must
		// parse as a number, or parseFloat throws NumberFormatException.
		if(money == null || "".equals(money.trim()) || "null".equals(money.trim())){
			holder.captial_pool_delist_item_total.setTextColor(context.getResources().getColor(R.color.adjustment_red));
			holder.captial_pool_delist_item_total.setText("0");
			
		}else {
			// Only amounts above zero get a "+ " prefix and green text: "1500" prints as "+
			// 1,500", while "-300" and "0" print red as "-300" and "0".
			if(Float.parseFloat(money) > 0){
				holder.captial_pool_delist_item_total.setTextColor(context.getResources().getColor(R.color.adjustment_green));
				holder.captial_pool_delist_item_total.setText("+ " + decimalFormat.format(Double.parseDouble(money)));
			}else {
				holder.captial_pool_delist_item_total.setTextColor(context.getResources().getColor(R.color.adjustment_red));
				holder.captial_pool_delist_item_total.setText(decimalFormat.format(Double.parseDouble(money)));
			}
			
		}
		
		// Both branches set a color, so a recycled row never keeps the stripe of its earlier
		// position.
		if(position%2==0){
			convertView.setBackgroundColor(Color.parseColor("#FF041B4B"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#00000000"));
		}
		
		// Tags stored under resource IDs sit beside the ViewHolder tag without replacing it.
		convertView.setTag(R.id.salePay_AID, list.get(position).AID);
		convertView.setTag(R.id.salePay_ID, list.get(position).ID);
		return convertView;
	}

	class ViewHolder {
		private TextView captial_pool_delist_item_timer;
		private TextView captial_pool_delist_item_title;
		private TextView captial_pool_delist_item_total;
		private TextView captial_pool_delist_item_object;
		
	}
	private Context context;
	
}
