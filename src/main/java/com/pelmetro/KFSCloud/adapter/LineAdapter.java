/*
 * Backs a list of clue rows (phone, time, source) that scrolls as if endless. getCount reports
 * Integer.MAX_VALUE whenever any line is held, and getView wraps each position with a modulo over
 * the real list size. Rows are inflated once, with their views cached in a LineTag on the view's
 * tag. The adapter owns its list, and every set or add method calls notifyDataSetChanged.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ProjectExtraEntity.LastCluesEntity;

import java.util.ArrayList;
import java.util.List;

public class LineAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<LastCluesEntity> lineList;
	private float textSize;
	private int textSpace;
	private int textColor;
	private Context context;

	public LineAdapter(Context context, float textSize, int textSpace, int textColor) {
		inflater = LayoutInflater.from(context);
		lineList = new ArrayList<LastCluesEntity>();
		this.context = context;
		this.textSize = textSize;
		this.textSpace = textSpace;
		this.textColor = textColor;
	}

	/**
	 * Gives the real number of held lines, unlike getCount, which reports Integer.MAX_VALUE for
	 * any non-empty list.
	 */
	public int lines() {
		return lineList.size();
	}

	/**
	 * Refills the adapter's own list instead of keeping the caller's list, so later changes to the
	 * argument are not seen.
	 */
	public void setLineList(List<LastCluesEntity> lineList) {
		this.lineList.clear();
		this.lineList.addAll(lineList);
		notifyDataSetChanged();
	}

	public void addLineList(List<LastCluesEntity> lineList) {
		this.lineList.addAll(lineList);
		notifyDataSetChanged();
	}

	public void addLine(LastCluesEntity lineItem) {
		lineList.add(lineItem);
		notifyDataSetChanged();
	}

	public int getCount() {
		return lineList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return lineList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LineTag tag = null;
		if (convertView == null) {
			tag = new LineTag();
			convertView = inflater.inflate(R.layout.line_item, null);
			tag.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			tag.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tag.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			tag.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(tag);
		} else {
			tag = (LineTag) convertView.getTag();
		}
		int size = lineList.size();
		// With 4 lines, position 9 shows the line at 9 % 4 = 1.
		LastCluesEntity item = lineList.get(position % size);
		tag.tv_phone.setText(item.CustomerPhone);
		tag.tv_date.setText(item.ClueTime);
		tag.tv_type.setText(item.ClueFrom);
		// textSpace becomes equal top and bottom padding around each row's content.
		tag.ll_content.setPadding(0, textSpace, 0, textSpace);
		return convertView;
	}

	class LineTag {
		public TextView tv_phone;
		public TextView tv_date;
		public TextView tv_type;
		public LinearLayout ll_content;
	}

}
