/*
 * Base LinearLayout for QA item views; it keeps the construction context and a LayoutInflater
 * built from it so subclasses can inflate their layouts.
 */
package com.calderel.telvivel.module.qamodule.adapter.itemviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class BaseQAItemRight extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;

    public BaseQAItemRight(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
}
