/*
 * Builds a vertical list header whose rows come from a list of maps. Each map supplies an "icon"
 * drawable id, a "title" text and a "jumpActivity" class for one inflated row, and a click on that
 * row starts that activity. The constructor sets full-width, wrap-content list params and calls
 * init. For each map, init fills the row through initView and wires the listener and adds the row
 * only when initView succeeds. The row whose title equals the literal checked in init is kept in
 * qun, so setGroupCount can later write a number into it.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressChatCustomerListHeader extends LinearLayout {

	protected Context mContext;
	
	protected LayoutInflater layoutInflater;

	protected View qun;
	/**
	 * Builds an empty header: init loops over zero items and adds no rows.
	 */
	public AddressChatCustomerListHeader(Context context) {
		this(context,new ArrayList<HashMap<String, Object>>());
	}
	
	public AddressChatCustomerListHeader(Context context,List<HashMap<String, Object>> addressListHeaderItem) {
		super(context);
		mContext = context;
		if(layoutInflater==null){
			layoutInflater = LayoutInflater.from(mContext);
		}
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(params);
		
		// A wrong value type in any map throws ClassCastException out of init. It is only printed,
		// so rows added before it stay and later ones are never built.
		try {
			init(addressListHeaderItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void init(List<HashMap<String, Object>> addressListHeaderItem) throws Exception {
		for (int i = 0; i < addressListHeaderItem.size(); i++) {
			HashMap<String, Object> item = addressListHeaderItem.get(i);
			// Null or empty maps are skipped without adding a row; keys other than the three
			// checked below are ignored.
			if (item == null || item.size() == 0) {
				continue;
			}
			Set<Map.Entry<String, Object>> entries = item.entrySet();
			
			int icon = 0;
			String title = null;
			Class dstActivity = null;
			// Inflating with this as parent but not attaching gives the row LinearLayout params.
			// It is attached only by addView below, so dropped rows never appear.
			View itemView =  layoutInflater.inflate(R.layout.telvivel_chat_customer_list_header_item, this, false);
			for (Map.Entry<String, Object> entry : entries) {
				if("icon".equals(entry.getKey())){
					icon = (Integer) entry.getValue();
				}else if("title".equals(entry.getKey())){
					title = (String) entry.getValue();
					if("群聊".equals(title)){
						qun = itemView;
					}
				}else if("jumpActivity".equals(entry.getKey())){
					dstActivity = (Class) entry.getValue();
				}
			}
			// initView returns null when the icon id is 0 or the title is null or empty, so such a
			// row gets no listener and is not added.
			if(initView(itemView, icon, title)!=null){
				initListener(itemView, dstActivity);
				addView(itemView);
			}
		}
	}

	private View initView(View v, int icon,String title) {
		if(icon==0 || TelviVelStringUtils.isNullOrEmpty(title)){
			return (v = null);
		}
		ImageView headImage = (ImageView) v.findViewById(R.id.telvivel_chat_customer_list_header_item_icon);
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), icon);
		headImage.setImageBitmap(bitmap);
		TextView temptitle = (TextView) v.findViewById(R.id.telvivel_chat_customer_list_header_item_title);
		temptitle.setText(title);
		return v;
	}

	private void initListener(View v, final Class jumpActivity) {
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, jumpActivity);
				mContext.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Sets the count text in the row kept in qun. If no map had the matching title, this does
	 * nothing.
	 */
	public void setGroupCount(int count){
		if(qun!=null){
			TextView groupCount = (TextView) qun.findViewById(R.id.tv_group_mount);
			groupCount.setText(String.valueOf(count));			
		}		
	}
}
