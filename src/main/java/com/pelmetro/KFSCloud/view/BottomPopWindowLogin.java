/*
 * Shows a full-width popup that lists the given strings, one row each, above a cancel button. A
 * tap on a row goes to the caller's item listener, while the cancel button or a tap above the
 * inner pop_layout closes the window. The row texts are copied into list, which the inner adapter
 * reads by position. On devices whose brand is exactly Meizu the content gets extra bottom
 * padding.
 */
package com.pelmetro.KFSCloud.view;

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

import com.pelmetro.KFSCloud.R;
import com.calderel.telvivel.adapter.BaseListAdapter;
import com.calderel.telvivel.comment.manage.ChatManager;

import java.util.ArrayList;
import java.util.List;

public class BottomPopWindowLogin extends PopupWindow {
    private ListView listview;
    private LinearLayout popLL;
    private Button button;
    private List<String> list = new ArrayList<String>();
    /**
     * Extra bottom padding in pixels; it stays 0 unless isMeiZu() sets it.
     */
    private int pxHeight = 0;

    public BottomPopWindowLogin(Context context,
                                AdapterView.OnItemClickListener itemsOnClick, String... s) {
        super(context);
        View mMenuView = LayoutInflater.from(context).inflate(
                R.layout.login_bottom_pop, null);
        listview = (ListView) mMenuView.findViewById(R.id.bottom_pop_lv);
        button = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // isMeiZu() must run before setPadding reads pxHeight, because that call is what fills the
        // field in.
        if(isMeiZu()) {
            mMenuView.setPadding(0,0,0, pxHeight);
        }
        // Strings are copied in order with duplicates kept; with none passed the list is empty and
        // only the cancel button has anything to show.
        for (int i = 0; i < s.length; i++) {
            list.add(s[i]);
        }

        listview.setAdapter(new mAdapter(context, list));
        listview.setOnItemClickListener(itemsOnClick);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BottomPopWindowLogin.this.dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.telvivel_AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of the inner layout, in the content view's coordinates, marks where the
                // area above the panel ends.
                int height = v.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only a finger lifted above that line closes the window; returning true consumes
                // every touch the content view receives.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        BottomPopWindowLogin.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

    class mAdapter extends BaseListAdapter<String> {

        public mAdapter(Context mContext, List<String> values) {
            super(mContext, values);
        }

        @Override
        protected View getItemView(View convertView, int position) {
            // Row views are reused: a view is inflated and its TextView cached in the tag only
            // when convertView is null.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.telvivel_bottom_item, null);
                vh = new ViewHolder();
                vh.bt = (TextView) convertView.findViewById(R.id.bottom_pop_bt);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Reads the window's own list by position rather than the adapter's values.
            vh.bt.setText(list.get(position));
            return convertView;
        }

    }

    class ViewHolder {
        TextView bt;
    }

    public boolean isMeiZu() {
        // The brand must match "Meizu" exactly, case included.
        if (Build.BRAND.equals("Meizu")) {
            // 48 is scaled by ChatManager.density and rounded to the nearest pixel: at density 3,
            // 48 * 3 + 0.5 = 144.5, cast to 144.
            pxHeight = (int) (48 * ChatManager.density + 0.5f);
            return true;
        } else {
            return false;
        }
    }

}
