package com.pelmetro.KFSCloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表对话框：标题、一个可选的列表(如置业顾问列表)、取消和确定按钮；点任一按钮先关闭对话框再回调。
 * 用法：new AlertDialog(context).builder().setTitle(..).setList(..).setNegativeButton(..).setPositiveButton(..).show()
 */
public class AlertDialog {

    /** 列表最多显示的行数，超过时列表可滚动 */
    private static final int MAX_VISIBLE_ROWS = 5;

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private ListView lv_list;
    private LinearLayout ll_buttons;
    private TextView btn_neg;
    private TextView btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /** 建好对话框的视图 */
    public AlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setPadding(0, dp(15), 0, dp(10));
        txt_title.setVisibility(View.GONE);
        root.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        lv_list = new ListView(context);
        lv_list.setVisibility(View.GONE);
        root.addView(lv_list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ll_buttons = new LinearLayout(context);
        ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
        btn_neg = makeButton();
        btn_pos = makeButton();
        btn_pos.setTextColor(Color.parseColor("#2196f3"));
        ll_buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, dp(44), 1));
        ll_buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(ll_buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    private TextView makeButton() {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title == null || title.length() == 0 ? "标题" : title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    /** 对话框中显示的列表及其适配器 */
    public AlertDialog setList(List<?> list, ListAdapter adapter) {
        lv_list.setAdapter(adapter);
        lv_list.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /** 按列表项的高度定列表高度，最多显示 MAX_VISIBLE_ROWS 行 */
    public AlertDialog setListViewHeightBasedOnChildren(ListAdapter adapter) {
        if (adapter == null) {
            return this;
        }
        int total = 0;
        int rows = Math.min(adapter.getCount(), MAX_VISIBLE_ROWS);
        for (int i = 0; i < rows; i++) {
            View item = adapter.getView(i, null, lv_list);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv_list.getLayoutParams();
        params.height = total + lv_list.getDividerHeight() * Math.max(0, rows - 1);
        lv_list.setLayoutParams(params);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        bindButton(btn_pos, text == null || text.length() == 0 ? "确定" : text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        bindButton(btn_neg, text == null || text.length() == 0 ? "取消" : text, listener);
        return this;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
