/*
 * Shows the friend list with a letter header above the first contact of each letter group, plus a
 * display name and an avatar. Contacts and their letters come as two lists matched by index.
 * getPositionForSection looks a letter up in the letter list for fast scrolling. Binding also
 * writes a missing nickname back onto the contact object itself.
 */
package com.calderel.telvivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.List;

public class MyFriendAdapter extends BaseListAdapter<ImContact> implements
		SectionIndexer {
	private Context context;
	private List<ImContact> values;
	/**
	 * pinyin_list.get(i) is the group letter for values.get(i), so both lists must have the same
	 * length and order.
	 */
	private List<Character> pinyin_list;


	public MyFriendAdapter(Context context, List<ImContact> values,List<Character> pinyin_list) {
		super(context, values);
		this.context = context;
		this.values = values;
		this.pinyin_list = pinyin_list;
		
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ImContact ic = values.get(position);
		try {
			ContactViewHolder contactViewHolder;
			if (convertView == null) {
				contactViewHolder = new ContactViewHolder();
				try {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.telvivel_haoyou_child_item, null);
					contactViewHolder.tv_category_for_search = (TextView)convertView.findViewById(R.id.tv_category_for_search);
					contactViewHolder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
					contactViewHolder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
					convertView.setTag(contactViewHolder);
				} catch (Exception e){
					return convertView;
				}
			} else {
				contactViewHolder = (ContactViewHolder) convertView.getTag();
			}
			
			if (TelviVelStringUtils.isNullOrEmpty(ic.nickname)) {
				ic.nickname = Tools.getNickName(ic, context);
			}
			String potrait = ic.potrait;
			if(TelviVelStringUtils.isNullOrEmpty(potrait)){
				potrait = ic.LogoUrl;
			}
			
			// A header shows at row 0 and wherever the letter changes. With letters A, A, B, rows
			// 0 and 2 get headers and row 1 hides it.
			if(position == 0){
				contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);  
				contactViewHolder.tv_category_for_search.setText(""+pinyin_list.get(position));
			}else{
				if((pinyin_list.get(position)).equals(pinyin_list.get(position-1))){  
					contactViewHolder.tv_category_for_search.setVisibility(View.GONE);  
				}else{  
					contactViewHolder.tv_category_for_search.setVisibility(View.VISIBLE);  
					contactViewHolder.tv_category_for_search.setText(""+pinyin_list.get(position));
				}
				
			}
		
			if (!TelviVelStringUtils.isNullOrEmpty(ic.nickname)) {
				contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.nickname));
			} else if (!TelviVelStringUtils.isNullOrEmpty(ic.SoufunName)) {
				contactViewHolder.tv_menu_child.setText(TelviVelStringUtils.deleteMH(ic.SoufunName));
			}

			// Since potrait already fell back to LogoUrl above, the avatar comes from potrait,
			// then LogoUrl, then photourl, then the default drawable.
			if (!TelviVelStringUtils.isNullOrEmpty(potrait)) {
				ImageUtils.setImage(potrait,
						R.drawable.telvivel_user_avater_default,
						contactViewHolder.iv_left_icon);
			} else if (!TelviVelStringUtils.isNullOrEmpty(ic.photourl)) {
				ImageUtils.setImage(ic.photourl,
						R.drawable.telvivel_user_avater_default,
						contactViewHolder.iv_left_icon);
			} else if (!TelviVelStringUtils.isNullOrEmpty(ic.LogoUrl)) {
				ImageUtils.setImage(ic.LogoUrl,
						R.drawable.telvivel_user_avater_default,
						contactViewHolder.iv_left_icon);
			} else {
				contactViewHolder.iv_left_icon.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.telvivel_user_avater_default));
			}
			
		} catch (Exception e) {

		}

		// Errors while binding are swallowed, which can leave the row partly filled.
		return convertView;
	}
	public class ContactViewHolder{
		TextView tv_menu_child;
		ImageView iv_left_icon;
		TextView tv_category_for_search;
		
	}
	/**
	 * Only this class's reference is replaced, and the letter list stays the one given to the
	 * constructor. The new contacts must therefore line up with those letters.
	 */
	public void updateData(List<ImContact> icList){
		this.values = icList;
		notifyDataSetChanged();
	}
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// The section number is read as a character. With letters A, A, B, section 'B' returns 3,
		// one past the first B row, and a letter not in the list returns -1.
		char cl = (char)section;
		if(pinyin_list.contains(cl)){
			
			return pinyin_list.indexOf(cl)+1;
			
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
