package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;

/**
 * 内容区(rl_content)里的网络错误/无数据提示层：盖在内容区上，默认隐藏，页面需要时显示。
 * topMargin 为提示层距内容区顶部的距离(像素)，小于 0 时铺满整个内容区。
 */
public class ErrorLayout extends LinearLayout {

    private final TextView tv_error;

    public ErrorLayout(Context context, RelativeLayout parent, int topMargin) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        ImageView iv_error = new ImageView(context);
        iv_error.setImageResource(R.drawable.net_error);
        addView(iv_error, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_error = new TextView(context);
        tv_error.setText("网络连接失败,请稍后再试");
        tv_error.setGravity(Gravity.CENTER);
        addView(tv_error, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setVisibility(View.GONE);
        if (parent != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (topMargin >= 0) {
                params.topMargin = topMargin;
            }
            parent.addView(this, params);
        }
    }

    /** 显示提示(无数据、网络错误等)，盖住内容区 */
    public void show(String message) {
        tv_error.setText(message);
        setVisibility(View.VISIBLE);
        bringToFront();
    }
}
