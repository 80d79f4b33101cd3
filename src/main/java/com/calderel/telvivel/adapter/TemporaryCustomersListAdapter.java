/*
 * Binds temporary contacts to list rows, each showing an avatar and a display name, under a header
 * taken from the contact's time category. The header appears only on the first row of each run of
 * equal categories and is hidden when the category is empty. The name comes from the first
 * non-empty of remark, nickname and user name; it is passed through deleteMH and cut to 13
 * characters. Binding can change the list itself: a contact with no nickname gets one from
 * Tools.getNickName, stored on the contact.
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
import com.calderel.telvivel.entity.SouFunIMTempContact;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.Date;
import java.util.List;

public class TemporaryCustomersListAdapter extends BaseAdapter implements SectionIndexer{
	private Context context;
	private List<SouFunIMTempContact> tempoaryContact;

	public TemporaryCustomersListAdapter(Context context, List<SouFunIMTempContact> tempoaryContact) {
		this.context = context;
		this.tempoaryContact = tempoaryContact;
	}

	@Override
	public int getCount() {
		return tempoaryContact.size();
	}

	@Override
	public Object getItem(int position) {
		return tempoaryContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(context,R.layout.telvivel_activity_temporary_item,null);
		}
		
		// getHolder finds the child views on a view's first use and caches them in its tag, so
		// recycled rows skip the lookups.
		ViewHolder holder = ViewHolder.getHolder(convertView);

		SouFunIMTempContact ic = tempoaryContact.get(position);
		
		if (TelviVelStringUtils.isNullOrEmpty(ic.nickName)) {
			// The derived nickname is written back into the shared contact, so later binds and
			// other readers of this list see it. It also makes the nickname eligible for the name
			// chosen below.
			ic.nickName = Tools.getNickName(ic, context);
		}

		//首字母先显示
		if (TelviVelStringUtils.isNullOrEmpty(tempoaryContact.get(position).timecategory)) {
			holder.tv_category_for_search.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				holder.tv_category_for_search.setVisibility(View.VISIBLE);
				holder.tv_category_for_search.setText(tempoaryContact.get(position).timecategory);
			} else {
				if (tempoaryContact.get(position).timecategory.equals(tempoaryContact.get(position-1).timecategory)) {
					holder.tv_category_for_search.setVisibility(View.GONE);
				} else {
					holder.tv_category_for_search.setVisibility(View.VISIBLE);
					holder.tv_category_for_search.setText(tempoaryContact.get(position).timecategory);
				}
			}
		}

		// The length test runs on the deleteMH result, so truncation counts the processed text: 15
		// characters become the first 13 plus "...". When all three fields are empty the name view
		// is not set and keeps the text it already had.
		if (!TelviVelStringUtils.isNullOrEmpty(ic.remark)) {
			if (TelviVelStringUtils.deleteMH(ic.remark).length() > 13) {
				holder.temporary_nickname.setText(TelviVelStringUtils.deleteMH(ic.remark).substring(0, 13) + "...");
			} else {
				holder.temporary_nickname.setText(TelviVelStringUtils.deleteMH(ic.remark));
			}
		} else if (!TelviVelStringUtils.isNullOrEmpty(ic.nickName)) {
			if (TelviVelStringUtils.deleteMH(ic.nickName).length() > 13) {
				holder.temporary_nickname.setText(TelviVelStringUtils.deleteMH(ic.nickName).substring(0, 13) + "...");
			} else {
				holder.temporary_nickname.setText(TelviVelStringUtils.deleteMH(ic.nickName));
			}
		} else if (!TelviVelStringUtils.isNullOrEmpty(ic.userName)) {
			if (TelviVelStringUtils.deleteMH(ic.userName).length() > 13) {
				holder.temporary_nickname.setText(TelviVelStringUtils.deleteMH(ic.userName).substring(0, 13) + "...");
			} else {
				holder.temporary_nickname.setText(TelviVelStringUtils.deleteMH(ic.userName));
			}
		}

		//头像
		if (!TelviVelStringUtils.isNullOrEmpty(ic.logoUrl)) {
			// The default avatar resource is passed along with the URL to ImageUtils.setImage.
			ImageUtils.setImage(ic.logoUrl, com.soufun.chat.comment.R.drawable.telvivel_user_avater_default, holder.temporary_iv);
		} else {
			// Setting the default explicitly stops a recycled row from keeping the avatar of the
			// contact it showed before.
			holder.temporary_iv.setImageDrawable(context.getResources().getDrawable(com.soufun.chat.comment.R.drawable.telvivel_user_avater_default));
		}
		
		return convertView;
	}
	
	private static class ViewHolder{
		TextView tv_category_for_search;
		ImageView temporary_iv;
		TextView temporary_nickname;
		
		
		/**
		 * Any non-null tag on the view is assumed to be a holder of this class.
		 */
		public static ViewHolder getHolder(View view){
			ViewHolder holder = null;
					
			if(view.getTag()!=null){
				holder = (ViewHolder)view.getTag();
			}else{
				holder = new ViewHolder();
				holder.tv_category_for_search = (TextView) view.findViewById(R.id.tv_category_for_search);
				holder.temporary_iv = (ImageView)view.findViewById(R.id.temporary_iv);
				holder.temporary_nickname = (TextView)view.findViewById(R.id.temporary_nickname);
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
		char firstLetter = (char) sectionIndex;
		// The section index is returned unchanged as the row position.
		return sectionIndex;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	private String getTimeName(String timeStamp) {
		if (!TelviVelStringUtils.isNullOrEmpty(timeStamp)) {
			long timestemp = Long.valueOf(timeStamp);
			Date nowDate = new Date();
			Date oldDate = new Date();
			oldDate.setTime(timestemp);
			long days = nowDate.getTime() - oldDate.getTime();
			int conversation_day = (int) days / 1000 / 60 / 60 / 24;
		}
		return null;
	}
}
