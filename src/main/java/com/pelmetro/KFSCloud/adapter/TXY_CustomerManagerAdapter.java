/*
 * Lists customers with call-status and follow-up badges and a phone number, and lets the user tick
 * up to five customers by ID. Tick state lives in isCheck and hasCheckedCustomerId keyed by
 * customer ID, not by row, so it survives view recycling and list replacement until initCheck
 * clears it. Each checkbox tap updates both structures and passes the live ID set to the
 * registered CallbackListener. Tapping elsewhere on a row opens the details activity for that
 * customer.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerManagerActivity;
import com.pelmetro.KFSCloud.entity.TXY_CustomerListInfo;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TXY_CustomerManagerAdapter extends BaseAdapter {

	private TXY_CustomerManagerActivity mContext;
	private List<TXY_CustomerListInfo> list = new ArrayList<TXY_CustomerListInfo>();
	/**
	 * Customer ID to ticked state; an ID missing from the map counts as unticked.
	 */
	private Map<String, Boolean> isCheck = new HashMap<String, Boolean>();
	/**
	 * Called on every checkbox tap, so it must be set with setCallbackListener before the user can
	 * tap.
	 */
	private CallbackListener callback = null;
	
	private Set<String> hasCheckedCustomerId = new HashSet<String>();// 所有已经选中的客户ID
	public TXY_CustomerManagerAdapter(TXY_CustomerManagerActivity context, List<TXY_CustomerListInfo> list) {

		this.mContext = context;
		this.list = list;
		initCheck();
	}

	/**
	 * Clears every tick; it does not refresh the view.
	 */
	public void initCheck() {
		isCheck.clear(); 
		hasCheckedCustomerId.clear();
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

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.txy_activity_cm_main_item,null);
			holder.cb_item_check = (CheckBox) view.findViewById(R.id.cb_item_check);
			holder.tv_genjin_state = (TextView) view.findViewById(R.id.tv_genjin_state);
			holder.iv_item_yixiang = (ImageView) view.findViewById(R.id.iv_item_yixiang);
			holder.tv_item_callstate = (TextView) view.findViewById(R.id.tv_item_callstate);
			holder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
			holder.tv_cm_item_phone = (TextView) view.findViewById(R.id.tv_cm_item_phone);
			holder.tv_cm_item_time = (TextView) view.findViewById(R.id.tv_cm_item_time);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		final TXY_CustomerListInfo info = list.get(position);
		// The intent icon is hidden for every row.
		holder.iv_item_yixiang.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(info.getCallStatus())) {
			holder.tv_item_callstate.setVisibility(View.VISIBLE);
			holder.tv_item_callstate.setText(info.getCallStatus());
			
			// Only this exact status string gets the blue style; every other non-empty status gets
			// the yellow style.
			if("通话成功".equals(info.getCallStatus())) {
				holder.tv_item_callstate.setBackgroundResource(R.drawable.blue3_corner_bg);
				holder.tv_item_callstate.setTextColor(Color.parseColor("#5FC8C9"));
			}else {
				holder.tv_item_callstate.setBackgroundResource(R.drawable.yellow_corner_bg);
				holder.tv_item_callstate.setTextColor(Color.parseColor("#F5886E"));
			}
		}else {
			holder.tv_item_callstate.setVisibility(View.GONE);
			holder.tv_item_callstate.setText("");
		}
		
		// Follow-up types "1", "2" and "3" each show a blue badge with their own text; any other
		// value, including null, hides the badge.
		if("1".equals(info.getFllowType())) {
			holder.tv_genjin_state.setText("已到访");
			holder.tv_genjin_state.setVisibility(View.VISIBLE);
			holder.tv_genjin_state.setBackgroundResource(R.drawable.blue3_corner_bg);
			holder.tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
		}else if("2".equals(info.getFllowType())) {
			holder.tv_genjin_state.setText("已认购");
			holder.tv_genjin_state.setVisibility(View.VISIBLE);
			holder.tv_genjin_state.setBackgroundResource(R.drawable.blue3_corner_bg);
			holder.tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
		}else if("3".equals(info.getFllowType())) {
			holder.tv_genjin_state.setText("已签约");
			holder.tv_genjin_state.setVisibility(View.VISIBLE);
			holder.tv_genjin_state.setBackgroundResource(R.drawable.blue3_corner_bg);
			holder.tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
		}else {
			holder.tv_genjin_state.setVisibility(View.GONE);
		}// 不显示
	
		holder.tv_item_name.setText(info.getBindSaler_UserRealName());
		
		// When IsShowRealPhone is "1" the initial customer phone is shown, otherwise
		// CustomerPhone; an empty value clears the text so a recycled row shows no old number.
		if("1".equals(info.getIsShowRealPhone())) {
			if(!StringUtils.isNullOrEmpty(info.getInitCustomerPhone())) {
				holder.tv_cm_item_phone.setText(info.getInitCustomerPhone());
			}else {
				holder.tv_cm_item_phone.setText("");
			}
		}else {
			if(!StringUtils.isNullOrEmpty(info.getCustomerPhone())) {
				holder.tv_cm_item_phone.setText(info.getCustomerPhone());
			}else {
				holder.tv_cm_item_phone.setText("");
			}
		}
		
		if(!StringUtils.isNullOrEmpty(info.getCreateTime())) {
			holder.tv_cm_item_time.setText(info.getCreateTime());
		}else {
			holder.tv_cm_item_time.setText("");
		}
		
		boolean isChoose = false;
		// Sets the box from stored state on every bind, because a recycled view may still show
		// another customer's tick.
		if (isCheck.containsKey(info.getCustomerID())) {
			isChoose = isCheck.get(info.getCustomerID());
		}
		if(isChoose){
			holder.cb_item_check.setChecked(true);
		}else{
			holder.cb_item_check.setChecked(false);
		}

		final Holder holder1 = holder;
		holder.cb_item_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						boolean isChoose = false;
						if (isCheck.containsKey(info.getCustomerID())) {
							isChoose = isCheck.get(info.getCustomerID());
						}
						// The ID is added first and the size is checked afterwards: with five
						// already ticked, the sixth add makes the size 6, so the ID is removed
						// again, stored as false, and a toast explains the five-item limit.
						if(!isChoose){// 给选中列表添加一个项
							hasCheckedCustomerId.add(info.getCustomerID());
							if(hasCheckedCustomerId.size() <= 5){
								isCheck.put(info.getCustomerID(), true);
								holder1.cb_item_check.setChecked(true);
							}else{
								hasCheckedCustomerId.remove(info.getCustomerID());
								isCheck.put(info.getCustomerID(), false);
								holder1.cb_item_check.setChecked(false);
								Utils.toast(mContext,"最多流转5条，请重新勾选");
							}
							
						}else{
							hasCheckedCustomerId.remove(info.getCustomerID());
							isCheck.put(info.getCustomerID(), false);
							holder1.cb_item_check.setChecked(false);
						}
						// Passes the live set, so later ticks change what the listener holds.
						callback.updateData(hasCheckedCustomerId);
					}
		});

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Passes the row's customer ID as the "CustomerID" extra.
				Intent intent = new Intent(mContext, TXY_CustomerDetailsActivity.class);
				intent.putExtra("CustomerID", info.getCustomerID());
				
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	public class Holder {
		CheckBox cb_item_check;
		private TextView tv_cm_item_time;
		private TextView tv_cm_item_phone;
		private TextView tv_genjin_state;
		private ImageView iv_item_yixiang;
		private TextView tv_item_callstate;
		private TextView tv_item_name;
	}

	/**
	 * Swaps the list without clearing ticks or notifying the view; ticks for IDs still in the new
	 * list stay shown.
	 */
	public void updateDatas(List<TXY_CustomerListInfo> mValues) {
		list = mValues;
	}
	
	
	/**
	 * Receives the whole set of ticked customer IDs after each checkbox tap.
	 */
	public interface CallbackListener {
		public void updateData(Set<String> hasCheckedCustomerId);
	}

	public void setCallbackListener(CallbackListener callback) {
		this.callback = callback;
	}

}
