/*
 * Adapter for question-answer items that splits rows into two view types by message direction and
 * gives each new row a QAViewHolder wired to the presenter.
 */
package com.calderel.telvivel.module.qamodule.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calderel.telvivel.module.qamodule.adapter.ViewHolder.BaseQAHolder;
import com.calderel.telvivel.module.qamodule.adapter.ViewHolder.QAViewHolder;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.presenter.IQAPresenter;

import java.util.List;

public class QAAdapter extends BaseQAAdapter<QADataBean> {

    public QAAdapter(List<QADataBean> datalist,IQAPresenter presenter) {
        super(datalist,presenter);
    }

    /**
     * 设置长度为2
     * @return
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 对应两种Item,值为0或者1,需要与ViewHolder的getInflateView方法对应
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        QADataBean o = datalist.get(position);
        // The type is the item's msgDirection, so only 0 or 1 fit the two declared types; a null
        // item counts as 0.
        return o == null ? 0 : o.msgDirection;
    }


    @Override
    protected BaseQAHolder initHolder(int position, View convertView, ViewGroup parent) {
        // The holder gets this adapter's own list, so it reads the current items at bind time.
        QAViewHolder holder = new QAViewHolder(datalist,parent.getContext(), position);
        holder.setPresenter(presenter);
        return holder;
    }
}
