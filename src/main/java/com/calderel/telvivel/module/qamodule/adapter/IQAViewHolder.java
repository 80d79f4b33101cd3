/*
 * Binding steps for a question-answer row: init resets the content layout; initView fills it from
 * one item.
 */
package com.calderel.telvivel.module.qamodule.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.calderel.telvivel.module.qamodule.bean.QADataBean;

public interface IQAViewHolder {

    void init(LinearLayout contentLayout);

    void initView(View holderView, LinearLayout contentLayout, QADataBean bean, int position);
}
