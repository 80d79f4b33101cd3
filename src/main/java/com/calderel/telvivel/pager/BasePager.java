package com.calderel.telvivel.pager;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.calderel.telvivel.comment.ChatConstants;

/**
 * 基页
 */
public abstract class BasePager implements View.OnClickListener, AbsListView.OnScrollListener, ChatConstants {
	public Activity context;
	public View view;

	/**
	 * 构造函数， 创建时被调用
	 * 
	 * @param context
	 *            Activity 上下文
	 */
	public BasePager(Activity context) {
		this.context = context;
		this.view = initView();
		initData();
		initListener();
	}

	/**
	 * 销毁时调用
	 */
	public void onDestroy() {
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	/**
	 * 返回View
	 * 
	 * @return
	 */
	public View getRootView() {
		return view;
	}

	/**
	 * 当服务器连接情况变化时，就回去处理。
	 * 
	 * @param isConnectionAlive
	 */
	public void onConnectionChanged(boolean isConnectionAlive) {
	}

	/**
	 * initView 初始化资源文件 并返回
	 */
	public abstract View initView();

	/**
	 * initData 初始化数据
	 */
	public abstract void initData();

	/**
	 * 初始化监听器
	 */
	protected abstract void initListener();

	/**
	 * 处理点击事件
	 * 
	 * @param v
	 */
	protected abstract void processClick(View v);

}
