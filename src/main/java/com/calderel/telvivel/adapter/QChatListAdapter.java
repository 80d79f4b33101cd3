/*
 * Binds a list of group chats to list rows, each showing a fixed group icon, a shortened name and,
 * when known, a member count. A second list of characters runs parallel to the groups by index and
 * gives each row's first letter. A row shows that letter as a header only where it differs from
 * the letter of the row above, so each run of groups sharing a letter gets one header. The letter
 * list also serves jump lookups: a character code maps to the first row carrying that letter.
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
import com.calderel.telvivel.entity.ImChatGroup;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.ArrayList;
import java.util.List;

public class QChatListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private ArrayList<ImChatGroup> list;
	/**
	 * Starts empty, so the two-argument constructor gives every row the letter "": row 0 shows an
	 * empty header and every later row hides it.
	 */
	private List<Character> pinyin_list = new ArrayList<Character>();

    public QChatListAdapter(Context context,ArrayList<ImChatGroup> list){
        this.context = context;
        this.list = list;
    };

	/**
	 * Entry i of pinyin_list is taken as the letter of group i. A null list is handled when
	 * binding rows, but getPositionForSection needs it non-null.
	 */
	public QChatListAdapter(Context context, ArrayList<ImChatGroup> list, List<Character> pinyin_list) {
		this.context = context;
		this.list = list;
		this.pinyin_list = pinyin_list;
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
	public View getView(int position, View itemview, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		// A recycled row already carries its holder in its tag, so the view lookups run only once
		// per inflated row.
		if (itemview == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.telvivel_qun_chat_list_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.imageview);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.tv_category_for_search = (TextView) view.findViewById(R.id.tv_category_for_search);
			view.setTag(holder);
		} else {
			view = itemview;
			holder = (ViewHolder) view.getTag();
		}


        //首字母先显示吧
		if (position == 0) {
			holder.tv_category_for_search.setVisibility(View.VISIBLE);
            holder.tv_category_for_search.setText(getCharFromPinyinlist(position));
		} else {
			// With letters A, A, B, rows 0 and 2 show headers A and B, and row 1 hides its header.
			if (getCharFromPinyinlist(position).equals(getCharFromPinyinlist(position - 1))) {
				holder.tv_category_for_search.setVisibility(View.GONE);
			} else {
            	holder.tv_category_for_search.setVisibility(View.VISIBLE);
                holder.tv_category_for_search.setText(getCharFromPinyinlist(position));
			}
		}

		ImChatGroup chatGroup = list.get(position);
		holder.imageView.setImageResource(R.drawable.telvivel_qllb);

		// A null count leaves the member count blank; otherwise the count is shown in brackets.
		// Names longer than 10 characters keep their first 10 plus "...", so a 12-character name
		// loses its last 2.
		String count = chatGroup.count;
		if (count == null) {
			if (!TelviVelStringUtils.isNullOrEmpty(chatGroup.name)) {
				if (chatGroup.name.length() > 10) {
					holder.tv_name.setText(chatGroup.name.substring(0, 10) + "...");
				} else {
					holder.tv_name.setText(chatGroup.name);
				}
			} else {
				holder.tv_name.setText("群聊");
			}
			// Cleared explicitly because a recycled row may still show the count of the group it
			// last displayed.
			holder.tv_num.setText("");
		} else {
			if (!TelviVelStringUtils.isNullOrEmpty(chatGroup.name)) {
				if (chatGroup.name.length() > 10) {
					holder.tv_name.setText(chatGroup.name.substring(0, 10) + "...");
				} else {
					holder.tv_name.setText(chatGroup.name);
				}
			} else {
				holder.tv_name.setText("群聊");
			}
			// parseInt turns "007" into 7; a count that is not a whole number throws
			// NumberFormatException here.
			holder.tv_num.setText("(" + Integer.parseInt(count) + "人)");
		}

		return view;
	}

    /**
     * Gives the letter at position as a one-character string, or "" when the list is null or empty
     * or the position lies outside it.
     */
    private String getCharFromPinyinlist(int position) {
        return (pinyin_list == null || pinyin_list.size() == 0) ? "" : position >= 0 && position < pinyin_list.size()
                ? pinyin_list.get(position) + "" : "";
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView tv_name;
        private TextView tv_num;
        private TextView tv_category_for_search;
    }

	@Override
	public Object[] getSections() {
		return null;

	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// The section index is read as a character code, so 66 looks up 'B' and returns the first
		// row with that letter, or -1 when no row has it.
		char firstLetter = (char) sectionIndex;
		return (pinyin_list.contains(firstLetter)) ?  pinyin_list.indexOf(firstLetter) : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
