/*
 * Renders call statistics rows, each showing a category label, its call count and that count's
 * share of a supplied total as a one-decimal percentage. The constructor keeps at most the first
 * four entries in its own list, which getItemView reads by position, reusing row views through a
 * holder kept in the view tag.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.CustomerValue;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 统计页面：详细情况
 */
public class CallAdapter extends BaseListAdapter<CustomerValue>{
	/**
	 * Rows are read from this list, not the one given to the superclass; it holds the first four
	 * entries, or is the caller's list itself when that has four or fewer.
	 */
	List<CustomerValue> list = new ArrayList<>();
	private Context mContext;
	private int total;
	/**
	 * Multiplies by 100 and keeps one decimal, e.g. 0.125 becomes "12.5%".
	 */
	private DecimalFormat df = new DecimalFormat("0.0%");
	public CallAdapter(Context context, List<CustomerValue> lists, int num) {
		super(context, lists);
		this.total=num;
		try {
			// 最多显示前4条
			if (lists.size() > 4) {
				for (int i = 0; i < 4; i++) {
					list.add(lists.get(i));
				}
			}else {
				list = lists;
			}
		} catch (Exception e) {

		}
		this.mContext = context;
	}
	
	@Override
	protected View getItemView(View convertView, int position) {
		final CustomerValue value = list.get(position);
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_call, null);
			holder.call_number = (TextView) convertView.findViewById(R.id.call_number);
			holder.call_number_per = (TextView) convertView.findViewById(R.id.call_number_per);
			holder.call_category = (TextView) convertView.findViewById(R.id.call_category);
			holder.traffic_value = (TextView) convertView.findViewById(R.id.traffic_value);
			// Set only when the row is inflated, since this label is the same for every row.
			holder.traffic_value.setText("电话量:");
			convertView.setTag(holder);		
		}else{
			holder =(ViewHolder) convertView.getTag();		
		}
		if (!StringUtils.isNullOrEmpty(value.getText())) {
			holder.call_category.setText(value.getText()+":");
		}
		// Fixed zero text is shown instead of dividing by a zero total.
		if (total==0) {
			holder.call_number.setText("0");
			holder.call_number_per.setText("0.0%");
		} else {
			if(!StringUtils.isNullOrEmpty(value.getValue())){
				// The value must parse as an integer; float division keeps the fraction, so "3"
				// over a total of 8 gives 0.375, shown as "37.5%".
				float num1 = Integer.parseInt(value.getValue()) / (float)total;
				holder.call_number.setText(value.getValue());

				holder.call_number_per.setText(df.format(num1));

			}

		}

		return convertView;
	}
	public class ViewHolder{
		private TextView call_number,call_number_per,call_category,traffic_value;
	
	}
}
