/*
 * A ViewPager whose swiping is gated by the shared static flag ChatConstants.isCanScroll, and
 * which reports nearly stationary taps to an OnSingleTouchListener. While a touch is down or
 * moving over more than one child, it asks its parent not to intercept, so the pager keeps the
 * gesture.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calderel.telvivel.comment.ChatConstants;

public class ChatViewPager extends ViewPager {

	private boolean HAS_TOUCH_MODE = false;
	PointF downPoint = new PointF();

	public ChatViewPager(Context context) {
		super(context);
	}

	public ChatViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// With the flag false, both touch methods return false, so the pager neither pages nor
		// claims the gesture.
		if(!ChatConstants.isCanScroll){
			return false;
		}
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getChildCount() > 1)
				getParent().requestDisallowInterceptTouchEvent(true);
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getChildCount() > 1)
				getParent().requestDisallowInterceptTouchEvent(true);
            break;
		// Down at (100,200) and up at (103,204) gives a length of 5, which is not below 5, so the
		// event goes on to paging. Up at (103,203) gives about 4.2 and is consumed as a tap
		// without calling super.
		case MotionEvent.ACTION_UP:
			// a tap with almost no movement counts as a single touch
			if(PointF.length((evt.getX()-downPoint.x),(evt.getY()-downPoint.y)) < 5)   {  
				onSingleTouch(this);  
				return true;  
            }  
			break;
		}
		return super.onTouchEvent(evt);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 if(!ChatConstants.isCanScroll){
            return false;
         }
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Does nothing when no listener is set.
	 */
	public void onSingleTouch(View v){
		if(onSingleTouchListener!=null){
			onSingleTouchListener.onSingleTouch(v);
		}
	}
	
	OnSingleTouchListener onSingleTouchListener;
	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public static interface OnSingleTouchListener{
		public void onSingleTouch(View v);
	}
	
	
	
}
