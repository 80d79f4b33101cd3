/*
 * Builds rows for a list of chat summaries, each showing time, message count and person, on top of
 * BaseListAdapter. Every row is inflated anew and filled only from non-empty fields, so an empty
 * field leaves the layout's default text in place.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ImMsgValue;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IMAdapter extends BaseListAdapter<ImMsgValue> {
	List<ImMsgValue> list = new ArrayList<ImMsgValue>();
	private Context mContext;

	public IMAdapter(Context context, List<ImMsgValue> listData) {
		super(context, listData);
		this.list = listData;
		this.mContext = context;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		ImMsgValue info = list.get(position);
		// Each row is inflated fresh; convertView is not reused
		holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_im, null);
		holder.adapter_bg = (LinearLayout) convertView
				.findViewById(R.id.adapter_bg);
		holder.imItemTime = (TextView) convertView
				.findViewById(R.id.im_item_time);
		holder.imItemCount = (TextView) convertView
				.findViewById(R.id.im_item_chatcount);
		holder.imItemPerson = (TextView) convertView
				.findViewById(R.id.im_item_person);
		// Even positions (0, 2, 4…) get the dark background; odd rows keep the layout's own
		// background, which works only because no view is reused.
		if (position % 2 == 0) {
			holder.adapter_bg.setBackgroundColor(Color
					.parseColor("#041B4B"));
		}
		// An exception while reading or setting the time is swallowed, so that row keeps the
		// layout's default time text and the rest of the row is still filled.
		try {
			if (!StringUtils.isNullOrEmpty(info.getTime())) {
				holder.imItemTime.setText(info.getTime());
			}
		} catch (Exception e) {
		}
		if (!StringUtils.isNullOrEmpty(info.getCount())) {
			holder.imItemCount.setText(info.getCount());
		}
		if (!StringUtils.isNullOrEmpty(info.getPerson())) {
			holder.imItemPerson.setText(info.getPerson());
		}
		convertView.setTag(holder);
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout adapter_bg;
		private TextView imItemTime, imItemCount, imItemPerson;
	}
}
