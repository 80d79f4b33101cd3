package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 把每个触摸事件先告诉监听者的ViewPager（看图时按下停止自动轮播，抬起再继续）
 */
public class TouchViewPager extends ViewPager {

	public interface DispatchTouchListener {
		void ondispatchTouch(MotionEvent ev);
	}

	private DispatchTouchListener mListener;

	public TouchViewPager(Context context) {
		super(context);
	}

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDispatchTouch(DispatchTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mListener != null) {
			mListener.ondispatchTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
