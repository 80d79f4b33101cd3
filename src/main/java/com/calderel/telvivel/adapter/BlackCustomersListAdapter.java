/*
 * Feeds a list of blocked contacts to a list view, using a second list that holds a header letter
 * for each contact at the same index. getView inflates a row or reuses one, keeps its child views
 * in a holder stored in the row's tag, shows a letter header only where the letter changes, and
 * picks a name and avatar by fallback order. getPositionForSection lets a caller jump to the first
 * row for a letter. pinyin_list must be at least as long as blackContact.
 */
package com.calderel.telvivel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.entity.ImContact;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.List;

public class BlackCustomersListAdapter extends BaseAdapter implements
		SectionIndexer {
	private Context context;
	private List<com.calderel.telvivel.entity.ImContact> blackContact;
	/**
	 * Header letter for each row, at the same index as its contact in blackContact.
	 */
	private List<Character> pinyin_list;

	
	
	public BlackCustomersListAdapter(Context context,List<com.calderel.telvivel.entity.ImContact> blackContact,List<Character> pinyin_list) {
		this.context = context;
		this.blackContact = blackContact;
		this.pinyin_list = pinyin_list;
		
	}
	
	@Override
	public int getCount() {
		return blackContact.size();
	}

	@Override
	public Object getItem(int position) {
		return blackContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.telvivel_activity_black_item, null);
		}
		ViewHolder holder = ViewHolder.getHolder(convertView);
		
		ImContact ic = blackContact.get(position);
		// A missing nickname is looked up and written back onto the listed contact object, so
		// later calls for this row skip the lookup.
		if(TelviVelStringUtils.isNullOrEmpty(ic.nickname)){
			ic.nickname = Tools.getNickName(ic, context);
		}
		
		// A header shows on row 0 and on any row whose letter differs from the row before. For
		// example, letters A, A, B give headers on rows 0 and 2 only. Every branch sets visibility
		// because a reused row keeps its old state.
		if(position == 0){  
			holder.tv_category_for_search.setVisibility(View.VISIBLE);  
			holder.tv_category_for_search.setText(""+pinyin_list.get(position));
		}else{
			if((pinyin_list.get(position)).equals(pinyin_list.get(position-1))){  
				holder.tv_category_for_search.setVisibility(View.GONE);  
			}else{  
				holder.tv_category_for_search.setVisibility(View.VISIBLE);  
				holder.tv_category_for_search.setText(""+pinyin_list.get(position));
			}  
		}
		// The name comes from RemarksName, then nickname, then SoufunName, after deleteMH. If the
		// result is longer than 13 chars, the first 14 are kept and "..." is added, so 20 chars
		// become 14 plus "...".
		if(!TelviVelStringUtils.isNullOrEmpty(ic.RemarksName)){
			if (TelviVelStringUtils.deleteMH(ic.RemarksName).length() > 13) {
				String str = TelviVelStringUtils.deleteMH(ic.RemarksName).substring(0, 14);
				holder.black_nickname.setText(str + "...");
			}else{
				holder.black_nickname.setText(TelviVelStringUtils.deleteMH(ic.RemarksName));
			}
		}
		
		else if(!TelviVelStringUtils.isNullOrEmpty(ic.nickname)){
			if (TelviVelStringUtils.deleteMH(ic.nickname).length() > 13) {
				String str = TelviVelStringUtils.deleteMH(ic.nickname).substring(0, 14);
				holder.black_nickname.setText(str + "...");
			}else{
				holder.black_nickname.setText(TelviVelStringUtils.deleteMH(ic.nickname));
			}
		}else if(!TelviVelStringUtils.isNullOrEmpty(ic.SoufunName)){
			if (TelviVelStringUtils.deleteMH(ic.SoufunName).length() > 13) {
				String str = TelviVelStringUtils.deleteMH(ic.SoufunName).substring(0, 14);
				holder.black_nickname.setText(str + "...");
			}else{
				holder.black_nickname.setText(TelviVelStringUtils.deleteMH(ic.SoufunName));
			}
		}
		
		// The avatar URL is taken from potrait, then photourl, then LogoUrl, with the default
		// drawable passed along. When all three are empty, the default drawable is set directly.
		if(!TelviVelStringUtils.isNullOrEmpty(ic.potrait)){
			ImageUtils.setImage(ic.potrait, R.drawable.telvivel_user_avater_default, holder.black_iv);
		}else if(!TelviVelStringUtils.isNullOrEmpty(ic.photourl)){
			ImageUtils.setImage(ic.photourl, R.drawable.telvivel_user_avater_default, holder.black_iv);
		}else if(!TelviVelStringUtils.isNullOrEmpty(ic.LogoUrl)){
			ImageUtils.setImage(ic.LogoUrl, R.drawable.telvivel_user_avater_default, holder.black_iv);
		}
		else{
				holder.black_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.telvivel_user_avater_default));
		}
			
			
		return convertView;
	}
	
	private static class ViewHolder{
		TextView black_nickname;
		ImageView black_iv;
		TextView tv_category_for_search;
		/**
		 * The three child views are found once for each inflated row and cached in its tag. Later
		 * calls for a reused row return the cached holder.
		 */
		public static ViewHolder getHolder(View view){
			ViewHolder holder = null;
			if(view.getTag() != null){
				holder = (ViewHolder)view.getTag();
			}else{
				holder = new ViewHolder();
				holder.tv_category_for_search = (TextView)view.findViewById(R.id.tv_category_for_search);
				holder.black_iv = (ImageView)view.findViewById(R.id.black_iv);
				holder.black_nickname = (TextView)view.findViewById(R.id.black_nickname);
				view.setTag(holder);
			}
			return holder;
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// The section index is read as a char code. For example, 66 becomes 'B', which gives the
		// index of the first 'B' entry, or -1 if the list has none.
		char c=(char) sectionIndex;
		if(pinyin_list.contains(c)){
			return pinyin_list.indexOf(c);
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}


}
