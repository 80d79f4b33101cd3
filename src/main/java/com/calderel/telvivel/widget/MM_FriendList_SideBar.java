package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 好友列表右边的字母栏：按字母跳到列表（列表的适配器实现 SectionIndexer）中该字母的第一项
 */
public class MM_FriendList_SideBar extends View {

	private final char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	private ListView list;
	private int size;
	private final Paint paint = new Paint();

	public MM_FriendList_SideBar(Context context) {
		super(context);
	}

	public MM_FriendList_SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MM_FriendList_SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(ListView listView) {
		list = listView;
	}

	/** 字母栏的总高度（像素） */
	public void setSize(int height) {
		size = height;
		requestLayout();
	}

	private int barHeight() {
		return size > 0 && (getHeight() == 0 || size < getHeight()) ? size : getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = barHeight();
		if (height <= 0) {
			return true;
		}
		int idx = (int) (event.getY() / (height / (float) letters.length));
		if (idx < 0) {
			idx = 0;
		} else if (idx >= letters.length) {
			idx = letters.length - 1;
		}
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && list != null) {
			ListAdapter adapter = list.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof SectionIndexer) {
				int position = ((SectionIndexer) adapter).getPositionForSection(letters[idx]);
				if (position != -1) {
					list.setSelection(position);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = barHeight();
		if (height <= 0) {
			return;
		}
		float single = height / (float) letters.length;
		paint.setColor(Color.parseColor("#666666"));
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(single * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			String s = String.valueOf(letters[i]);
			canvas.drawText(s, getWidth() / 2f - paint.measureText(s) / 2f, single * (i + 1), paint);
		}
	}
}
