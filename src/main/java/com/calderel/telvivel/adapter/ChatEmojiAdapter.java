/*
 * Fills one page of an emoji grid with ImageViews whose pictures come from the shared id array at
 * an offset for the current page. The last cell of every page is a delete key.
 */
package com.calderel.telvivel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soufun.chat.comment.R;

public class ChatEmojiAdapter extends BaseAdapter {

	private Integer[] mThumbIds;
	private Context mContext;
	private int currentPage;
	private int pageSize;
	public ChatEmojiAdapter(Context c, Integer[] ThumbIds, int position,int pageCount) {
		mContext = c;
		mThumbIds = ThumbIds;
		currentPage = position;
		// A page shows 20 emojis plus the delete key, except the page whose index equals
		// pageCount, which shows 5 plus the key.
		if(currentPage!=pageCount){
			pageSize=21;
		}else
			pageSize = 6;
	}

	public int getCount() {
		return pageSize;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		
		return 0;
	}

	@SuppressLint("NewApi") 
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(5, 5, 5, 5);
		} else {
			imageView = (ImageView) convertView;
		}
		// On page 2, position 3 reads mThumbIds[43], while position pageSize-1 gets the delete
		// drawable instead.
		if(position!=pageSize-1)
			imageView.setImageResource(mThumbIds[currentPage*20+position]);
        else
			imageView.setImageResource(R.drawable.emoji_del);
		return imageView;
	}
}
