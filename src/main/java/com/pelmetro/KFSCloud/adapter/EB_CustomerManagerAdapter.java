/*
 * Binds a list of customer records to rows showing call state, follow-up state, phone, name and
 * time, and lets the user tick up to five customers. Ticked state is kept in two collections keyed
 * by customer ID rather than by row position, so recycled row views redraw the right checkbox.
 * Each tick or untick reports the current ID set through the registered CallbackListener, which
 * must be set before any checkbox is clicked. Tapping the rest of a row opens the detail screen
 * for that record's keyID.
 */
package com.pelmetro.KFSCloud.adapter;

import android.annotation.SuppressLint;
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
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerDetailsActivity;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerManagerActivity;
import com.pelmetro.KFSCloud.entity.EB_CustomerListInfo;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
@SuppressWarnings("deprecation")
public class EB_CustomerManagerAdapter extends BaseAdapter {
	private EB_CustomerManagerActivity mContext;
	private List<EB_CustomerListInfo> list = new ArrayList<EB_CustomerListInfo>();
	/**
	 * Checkbox state per customer ID; an ID missing from the map is drawn unchecked.
	 */
	private Map<String, Boolean> isCheck = new HashMap<String, Boolean>();
	private CallbackListener callback = null;
	/**
	 * Customer IDs currently ticked; its size enforces the five-item cap, and it is the set handed
	 * to the callback.
	 */
	private Set<String> hasCheckedCustomerId = new HashSet<String>();

	public class Holder {
		private TextView tv_item_name, tv_cm_item_phone, tv_cm_item_time,
				tv_item_callstate, tv_genjin_state;
		private CheckBox cb_item_check;
		private ImageView iv_item_yixiang;
	}

	public EB_CustomerManagerAdapter(EB_CustomerManagerActivity mContext,
			List<EB_CustomerListInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		initCheck();
	}

	/**
	 * Clears every tick, so the next getView pass draws all boxes unchecked; the callback is not
	 * notified here.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// A new view gets its children looked up once and cached in a Holder stored as its tag; a
		// recycled view reuses that Holder, so every field below is reset on each call to avoid
		// showing a previous row's values.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.eb_activity_cm_main_item, null);
			holder.cb_item_check = (CheckBox) convertView
					.findViewById(R.id.cb_item_check);
			holder.iv_item_yixiang = (ImageView) convertView
					.findViewById(R.id.iv_item_yixiang);
			holder.tv_item_callstate = (TextView) convertView
					.findViewById(R.id.tv_item_callstate);
			holder.tv_item_name = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.tv_cm_item_phone = (TextView) convertView
					.findViewById(R.id.tv_cm_item_phone);
			holder.tv_cm_item_time = (TextView) convertView
					.findViewById(R.id.tv_cm_item_time);
			holder.tv_genjin_state = (TextView) convertView
					.findViewById(R.id.tv_genjin_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Holder holder1 = holder;
		final EB_CustomerListInfo info = list.get(position);
		holder.iv_item_yixiang.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(info.getCallState())) {
			holder.tv_item_callstate.setVisibility(View.VISIBLE);
			holder.tv_item_callstate.setText(info.getCallState());
			// Only this exact call state gets the blue style; any other non-empty call state gets
			// the yellow style.
			if ("通话成功".equals(info.getCallState())) {
				holder.tv_item_callstate
						.setBackgroundResource(R.drawable.blue3_corner_bg);
				holder.tv_item_callstate
						.setTextColor(Color.parseColor("#5FC8C9"));
			} else {
				holder.tv_item_callstate
						.setBackgroundResource(R.drawable.yellow_corner_bg);
				holder.tv_item_callstate
						.setTextColor(Color.parseColor("#F5886E"));
			}
		} else {
			holder.tv_item_callstate.setVisibility(View.GONE);
			holder.tv_item_callstate.setText("");
		}
		if (!StringUtils.isNullOrEmpty(info.getOrderStateNew())) {
			holder.tv_genjin_state.setVisibility(View.VISIBLE);
			holder.tv_genjin_state.setText(info.getOrderStateNew());
			// These three follow-up states get the blue style; any other non-empty state is grey.
			if ("已到访".equals(info.getOrderStateNew())
					|| "已认购".equals(info.getOrderStateNew())
					|| "已签约".equals(info.getOrderStateNew())) {
				holder.tv_genjin_state
						.setBackgroundResource(R.drawable.blue3_corner_bg);
				holder.tv_genjin_state.setTextColor(Color.parseColor("#5FC8C9"));
			} else {
				holder.tv_genjin_state
						.setBackgroundResource(R.drawable.gray_corner_bg);
				holder.tv_genjin_state.setTextColor(Color.parseColor("#EEEEEE"));
			}
		} else {
			holder.tv_genjin_state.setVisibility(View.GONE);
		}

		// Only "1" shows the real number; any other value, including null, shows the encrypted
		// one.
		if ("1".equals(info.getIsShowRealPhone())) {
			if (!StringUtils.isNullOrEmpty(info.getCustomerPhone())) {
				holder.tv_cm_item_phone.setText(info.getCustomerPhone());
			} else {
				holder.tv_cm_item_phone.setText("");
			}
		} else {
			if (!StringUtils.isNullOrEmpty(info.getEncryptPhone())) {
				holder.tv_cm_item_phone.setText(info.getEncryptPhone());
			} else {
				holder.tv_cm_item_phone.setText("");
			}
		}
		holder.tv_item_name.setText(info.getSellerName());
		if (!StringUtils.isNullOrEmpty(info.getCreateTime())) {
			holder.tv_cm_item_time.setText(info.getCreateTime());
		} else {
			holder.tv_cm_item_time.setText("");
		}

		boolean isChoose = false;
		// A customer ID absent from isCheck stays false, so the box is cleared.
		if (isCheck.containsKey(info.getCustomerID())) {
			isChoose = isCheck.get(info.getCustomerID());
		}
		if (isChoose) {
			holder.cb_item_check.setChecked(true);
		} else {
			holder.cb_item_check.setChecked(false);
		}
		holder.cb_item_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChoose = false;
				if (isCheck.containsKey(info.getCustomerID())) {
					isChoose = isCheck.get(info.getCustomerID());
				}

				// The ID is added first and the size tested after, so with five already ticked a
				// sixth click gives size 6, the ID is removed again, its box is cleared and a
				// toast is shown.
				if (!isChoose) {
					hasCheckedCustomerId.add(info.getCustomerID());
					if (hasCheckedCustomerId.size() <= 5) {
						isCheck.put(info.getCustomerID(), true);
						holder1.cb_item_check.setChecked(true);
					} else {
						hasCheckedCustomerId.remove(info.getCustomerID());
						isCheck.put(info.getCustomerID(), false);
						holder1.cb_item_check.setChecked(false);
						Utils.toast(mContext, "最多流转5条，请重新勾选");
					}
				} else {
					hasCheckedCustomerId.remove(info.getCustomerID());
					isCheck.put(info.getCustomerID(), false);
					holder1.cb_item_check.setChecked(false);
				}
				// The live set itself is passed, not a copy, after every click, including one that
				// was refused.
				callback.updateData(hasCheckedCustomerId);
			}
		});
		// Click on the whole row, handled apart from the checkbox click.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						EB_CustomerDetailsActivity.class);
				intent.putExtra("keyID", info.getKeyID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the backing list only; ticks keyed by customer ID are kept, so IDs ticked earlier
	 * still show ticked if they appear in the new list.
	 */
	public void updateDatas(List<EB_CustomerListInfo> list) {
		this.list = list;
	}
	public interface CallbackListener {
		public void updateData(Set<String> hasCheckedCustomerId);
	}
	public void setCallbackListener(CallbackListener callback) {
		this.callback = callback;
	}
	
}
