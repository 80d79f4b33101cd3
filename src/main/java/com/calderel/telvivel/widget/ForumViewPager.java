/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class and prints
 * the stack trace. It then returns false, so the event counts as neither intercepted nor consumed
 * and no exception propagates.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ForumViewPager extends ViewPager{

	 public ForumViewPager(Context context) {
	        super(context);
	    }

	    public ForumViewPager(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        try {
	            return super.onInterceptTouchEvent(ev);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	            return false;
	        }
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	    	// Same guard for events the pager handles itself. Returning false reports the event as
	    	// unconsumed.
	    	try {
	            return super.onTouchEvent(ev);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	            return false;
	        }
	    }
}
