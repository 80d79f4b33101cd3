package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 页面内能滑动时自己处理滑动的WebView：按下时不让外层（ScrollView、ViewPager等）截走触摸事件，
 * 页面滑到边上（不能再滑动）时再交给外层
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getParent() != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if ((clampedX || clampedY) && getParent() != null) {
			// 页面已到边上，后续的滑动交给外层
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}
}
