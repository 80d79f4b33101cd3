/*
 * Base list adapter for the question-answer chat. It keeps its own copy of the items and creates
 * one holder per new row view, storing it in the view's tag so recycled rows are rebound instead
 * of rebuilt. It refreshes the list after each add, prepend, remove or clear.
 */
package com.calderel.telvivel.module.qamodule.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calderel.telvivel.module.qamodule.adapter.ViewHolder.BaseQAHolder;
import com.calderel.telvivel.module.qamodule.presenter.IQAPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQAAdapter<T> extends BaseAdapter {

    protected List<T> datalist = new ArrayList<T>();

    protected IQAPresenter presenter;

    /**
     * Copies the given items, so later changes to the caller's list are not seen; null gives an
     * empty adapter.
     */
    public BaseQAAdapter(List<T> datalist,IQAPresenter presenter) {
        this.presenter = presenter;
        if (datalist != null) {
            this.datalist.addAll(datalist);
        }
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when insertData prepends items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseQAHolder holder = null;
        if (convertView == null) {
            holder = initHolder(position, convertView, parent);
            convertView = holder.holderView;
            convertView.setTag(holder);
        } else {
            holder = (BaseQAHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so a holder must fully reset the views it
        // fills.
        holder.bindData(position);
        return convertView;
    }

    protected abstract BaseQAHolder initHolder(int position, View convertView, ViewGroup parent);

    public void addData(T bean) {
        if (bean != null) {
            datalist.add(bean);
            notifyDataSetChanged();
        }
    }

    public void addData(List<T> beans) {
        if (beans != null) {
            datalist.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Prepends at index 0, keeping the given order ahead of the existing items.
     */
    public void insertData(List<T> beans) {
        if (beans != null) {
            datalist.addAll(0, beans);
            notifyDataSetChanged();
        }
    }

    public void removeData(T bean) {
        if (bean != null) {
            if (datalist.remove(bean)) {
                notifyDataSetInvalidated();
            }
        }
    }

    public void clear() {
        datalist.clear();
        notifyDataSetInvalidated();
    }
}
