package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 没有数据时显示空布局的RecyclerView
 */
public class RecyclerViewForEmpty extends RecyclerView {

	private View mEmptyView;
	/** 空布局是否由本控件加到父布局里 */
	private boolean mAddEmptyView;

	private final AdapterDataObserver mObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			checkIfEmpty();
		}
	};

	public RecyclerViewForEmpty(Context context) {
		super(context);
	}

	public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewForEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		Adapter old = getAdapter();
		if (old != null) {
			old.unregisterAdapterDataObserver(mObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mObserver);
		}
		checkIfEmpty();
	}

	/**
	 * 空布局另外加载（不在界面布局里）：加到列表的父布局中，放在列表的位置上
	 */
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		mAddEmptyView = true;
		attachEmptyView();
		checkIfEmpty();
	}

	/**
	 * 空布局就在同一个界面布局里
	 */
	public void setEmptyViewFromOneLayout(View emptyView) {
		mEmptyView = emptyView;
		mAddEmptyView = false;
		checkIfEmpty();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachEmptyView();
	}

	private void attachEmptyView() {
		if (!mAddEmptyView || mEmptyView == null || mEmptyView.getParent() != null) {
			return;
		}
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			parent.addView(mEmptyView, parent.indexOfChild(this) + 1, getLayoutParams());
		}
	}

	private void checkIfEmpty() {
		if (mEmptyView == null) {
			return;
		}
		boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
		mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
