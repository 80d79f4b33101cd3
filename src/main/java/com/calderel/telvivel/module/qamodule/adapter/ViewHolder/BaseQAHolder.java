/*
 * Row holder base: inflates its view once from the item at the creating position, then rebinds it
 * for later positions.
 */
package com.calderel.telvivel.module.qamodule.adapter.ViewHolder;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class BaseQAHolder<T> {

    protected List<T> dataList;

    protected Context context;

    public View holderView;

    public BaseQAHolder(List<T> mLists , Context context,int position) {
        this.dataList = mLists;
        this.context = context;
        // Runs during construction, before subclass field initializers; a subclass field set here
        // must have no initializer, or it will be overwritten.
        holderView = getInflateView(position);
    }

    /**
     * 需要与getViewTypeCount()和getItemViewType(int position)的值对应
     * <p/>
     * 通过不同的position来决定使用那个布局
     *
     * @param position
     * @return
     */
    public abstract View getInflateView(int position);

    public abstract void bindData(int position);

}
