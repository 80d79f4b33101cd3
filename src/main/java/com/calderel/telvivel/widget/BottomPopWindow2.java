/*
 * Shows a full-width bottom popup listing the given strings in a ListView, with a cancel button,
 * over a translucent black background. Rows are built by the inner adapter, and the caller's item
 * listener receives taps on rows. Cancel, or a touch released above pop_layout, dismisses the
 * popup. On one device brand, the brand check first adds pxHeight bottom padding.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.comment.manage.ChatManager;

import java.util.ArrayList;
import java.util.List;

public class BottomPopWindow2 extends PopupWindow{

	private ListView listview;
	private Button button;
	private LinearLayout popLL;
	private List<String> list = new ArrayList<String>();

	public BottomPopWindow2(Context context, AdapterView.OnItemClickListener itemsOnClick,
			String... items) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.telvivel_map_bottom_pop, null);
		listview =  (ListView) v.findViewById(R.id.bottom_pop_lv);
		button = (Button) v.findViewById(R.id.btn_cancel);
        // The check must run before setPadding, because it is what sets pxHeight, which is 0 until
        // then.
        if(isMeiZu())
		v.setPadding(0, 0, 0, pxHeight);
		// Copies the varargs into list. The adapter is handed this same list, and getItemView
		// reads it through the outer field.
		for (int i = 0; i < items.length; i++) {
			list.add(items[i]);
		}
		listview.setAdapter(new mAdapter(context, list));
		listview.setOnItemClickListener(itemsOnClick);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		this.setContentView(v);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.telvivel_AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// The handler's v is the touched view, which is this content view, so pop_layout is found
		// in it. Touches are always consumed.
		v.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	

	class mAdapter extends BaseListAdapter<String> {

		public mAdapter(Context context, List<String> values) {
			super(context, values);
		}

		/**
		 * Reuses recycled rows: a new row is inflated once and its TextView is cached in a
		 * ViewHolder tag. Later calls read the tag and only reset the text.
		 */
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.telvivel_bottom_item, null);
				vh = new ViewHolder();
				vh.bt = (TextView) convertView.findViewById(R.id.bottom_pop_bt);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.bt.setText(list.get(position));
			return convertView;
		}

	}

    private int pxHeight=0;
    public boolean isMeiZu(){
        if(Build.BRAND.equals("Meizu")){
            // 48 dp in pixels, rounded: density 2.0 gives 96.5, so 96.
            pxHeight = (int) (ChatManager.density * (48) + 0.5f);
            return true;
        }
        return false;
    }

    class ViewHolder {
		TextView bt;
	}

}
