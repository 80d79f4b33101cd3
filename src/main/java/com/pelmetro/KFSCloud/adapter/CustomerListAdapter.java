/*
 * Fills each customer row with state, agency name, name, channel type, phone and creation time,
 * and alternates two background colors by position. The row layout is inflated only when no view
 * is passed in, with its text views cached in a ViewHolder kept as the view's tag. All fields are
 * cleared first and then filled only from non-empty values, and a creation time that includes
 * seconds is shortened before display.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.CustomerListEntityCustomerInfo;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.ArrayList;

/**
 * 置业顾问中 客户 页面Adapter
 * 【姓名、电话号码、创建时间、 客户类型、状态   公司】
 */
public class CustomerListAdapter extends BaseListAdapter<CustomerListEntityCustomerInfo> {
	LinearLayout lin;
	Context context;
	ArrayList<CustomerListEntityCustomerInfo> list = new ArrayList<CustomerListEntityCustomerInfo>();
	public CustomerListAdapter(Context context,ArrayList<CustomerListEntityCustomerInfo> list) {
		super(context, list);
		this.context = context;
		// Keeps a reference to the caller's list, the same object given to the base adapter, and
		// rows are read from it by position.
		this.list = list;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneNum = (TextView) convertView.findViewById(R.id.tv_phonenum);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.channel = (TextView) convertView.findViewById(R.id.tv_channel);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.company = (TextView) convertView.findViewById(R.id.tv_company);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CustomerListEntityCustomerInfo info = list.get(position);
		// Both colors are set explicitly, so a reused row always matches the parity of its new
		// position.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#022a56"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#041b4b"));
		}
		// Clearing every field first means a reused row shows blank text, rather than the previous
		// customer's, when a value is null or empty.
		holder.state.setText("");
		holder.company.setText("");
		holder.name.setText("");
		holder.channel.setText("");
		holder.phoneNum.setText("");
		holder.date.setText("");
		if (!StringUtils.isNullOrEmpty(info.UserState)) {
			holder.state.setText(info.UserState);
		}
		if (!StringUtils.isNullOrEmpty(info.AgencyName)) {
			holder.company.setText(info.AgencyName);
			Log.e("test", info.AgencyName);
		}
		
		if (!StringUtils.isNullOrEmpty(info.Name)) {
			holder.name.setText(info.Name);
		}
		if (!StringUtils.isNullOrEmpty(info.getChannelType())) {
			holder.channel.setText(info.getChannelType());
		}
		
		if (!StringUtils.isNullOrEmpty(info.Phone)) {
			holder.phoneNum.setText(info.Phone);
		}
		
		// 带秒的时间去掉最后的秒
		String time = info.CreateTime;		
			if(!StringUtils.isNullOrEmpty(time)){
				// More than two colon-separated parts means the time includes seconds, and the
				// last three characters are dropped, so "12:30:45" becomes "12:30"; "12:30" splits
				// into only two parts and is shown unchanged.
				if(time.split(":").length>2){
					time=time.substring(0, time.length()-3);
					holder.date.setText(time);
				}else{
					holder.date.setText(time);
				}			
		}
		

		return convertView;
	}

	/**
	 * Holds the six text views of one row so that binding avoids repeated findViewById lookups.
	 */
	class ViewHolder {
		private TextView name, phoneNum, date, channel, state, company;
	}

}
