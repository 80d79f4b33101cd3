/*
 * Shows account income and expense records in a RecyclerView, one row per BillingDetailsEntity,
 * grouped under month headings. The caller supplies the list in the constructor or replaces it
 * through setBillData, which redraws every row; getItemCount reads the same list and treats null
 * as empty. Each bound row takes its sign and icon from the entry's in/out type and reformats its
 * creation time. It then compares its year-month with the row above to decide whether to show a
 * heading, so rows of one month must sit next to each other or that month's heading repeats.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.BillingDetailsEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 账户收支明细  Adapter
 */
public class BillingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<BillingDetailsEntity> mData;
	private final LayoutInflater inflater;
	private static final int TYPE_IN = 1;
	private static final int TYPE_OUT = 2;


	/** 条目的点击事件 */
	private OnItemClickListener mOnItemClickListener;
	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}
	/**
	 * 设置监听器
	 *
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	public BillingDetailsAdapter(ArrayList<BillingDetailsEntity> data, Context context) {
		notifyDataSetChanged();
		mData = data;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * 更新数据
	 * @param data
	 */
	public void setBillData(ArrayList<BillingDetailsEntity> data) {
		// Keeps the caller's list by reference rather than copying it, then asks the RecyclerView
		// to rebind every visible row.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v=inflater.inflate(R.layout.item_billing_details, parent,false);
		MyViewHolder viewHolder=new MyViewHolder(v);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MyViewHolder) {

			BillingDetailsEntity entity = mData.get(position);
			// An in/out type of 1 counts as income and gets the income icon and a plus sign; every
			// other value, including 2, is shown as expense with a minus sign.
			if(1==entity.getInOutType()){
				((MyViewHolder) holder).iv_item_operation_icon.setImageResource(R.drawable.icon_shouru);
				((MyViewHolder) holder).tv_item_operation_pirce.setText("+"+entity.getMoneyQuantity());
			}else {
				((MyViewHolder) holder).iv_item_operation_icon.setImageResource(R.drawable.icon_zhichu);
				((MyViewHolder) holder).tv_item_operation_pirce.setText("-"+entity.getMoneyQuantity());

			}
			((MyViewHolder) holder).tv_item_operation_context.setText(entity.description);
			try {
				// createTime must match yyyy-MM-dd HH:mm:ss.SSS; it is shown as yyyy-MM-dd HH:mm,
				// dropping seconds and milliseconds. If parsing fails, the stack trace is printed
				// and the time view is not set.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				Date date = simpleDateFormat.parse(entity.getCreateTime());
				SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String strDate = simpleDateFormat1.format(date);
				((MyViewHolder) holder).tv_item_operation_time.setText(strDate);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The heading is hidden first because row views are recycled and may still show a
			// heading from an earlier binding.
			String createTime=getMonth(entity.getCreateTime());
			((MyViewHolder) holder).tv_date.setVisibility(View.GONE);
			// 是第一条时候特殊处理
			if (position == 0) {
				((MyViewHolder) holder).tv_date.setVisibility(View.VISIBLE);
				// The first row always shows a heading: 本月 when its year-month equals the current
				// month formatted the same way, otherwise the year-month itself.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				if (createTime.equals(str)){
					((MyViewHolder) holder).tv_date.setText("本月");
				}else {
					((MyViewHolder) holder).tv_date.setText(createTime);
				}
			} else {
				// 和上一条数据比较，提取年月
				String createTime_before=getMonth(mData.get(position-1).getCreateTime());

				// 月份如果发生变化，则显示月份标题
				if (!createTime.equals(createTime_before)) { // 如果月份发生改变，则展示为新的
					((MyViewHolder) holder).tv_date.setVisibility(View.VISIBLE);
					((MyViewHolder) holder).tv_date.setText(createTime);
				}
			}
		}
	}


	/**
	 * 得到该条记录的年月
	 * @param date
	 */

	private String getMonth(String date){
		// Keeps the part before the first space and returns its first two dash-separated fields,
		// so yyyy-MM-dd HH:mm:ss.SSS becomes yyyy-MM. A date part without a dash throws
		// ArrayIndexOutOfBoundsException.
		String[] split = date.split(" ")[0].split("-");
		String createYear = split[0];
		String createMonth = split[1];
		return createYear+"-"+createMonth;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every position gets the default type, so onCreateViewHolder always builds a MyViewHolder
		// and the instanceof check in binding always passes.
		return super.getItemViewType(position);

	}

	@Override
	public int getItemCount() {
		return this.mData == null ? 0 : this.mData.size();
	}

	/**
	 * Looks up the row's views once, so binding does not search the layout each time.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {

		private final TextView tv_item_operation_context;
		private final TextView tv_item_operation_time;
		private final TextView tv_item_operation_pirce;
		private final TextView tv_date;
		private final ImageView iv_item_operation_icon;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv_item_operation_context =(TextView) itemView.findViewById(R.id.tv_item_operation_context);
			tv_item_operation_time =(TextView) itemView.findViewById(R.id.tv_item_operation_time);
			tv_item_operation_pirce =(TextView) itemView.findViewById(R.id.tv_item_operation_pirce);
			tv_date=(TextView) itemView.findViewById(R.id.tv_date);


			iv_item_operation_icon=(ImageView)itemView.findViewById(R.id.iv_item_operation_icon);

		}

	}

	/**
	 * Holds only a date heading view.
	 */
	public class TimeViewHolder extends RecyclerView.ViewHolder {

		private final TextView tv_date;
		public TimeViewHolder(View itemView) {
			super(itemView);
			tv_date = (TextView)itemView.findViewById(R.id.tv_date);

		}
	}
}
