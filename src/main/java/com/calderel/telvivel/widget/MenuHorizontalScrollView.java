package com.calderel.telvivel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 列表项的横向滑动菜单：左边是内容（宽度为屏幕宽），右边是菜单；
 * 手指松开时滑过 ENLARGE_WIDTH 一半就打开菜单，否则收回。
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	/** 右侧菜单的宽度（由界面按屏幕宽度设定） */
	public static int ENLARGE_WIDTH = 0;

	public MenuHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
			LinearLayout inner = (LinearLayout) getChildAt(0);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if (inner.getChildCount() > 0 && width > 0) {
				View content = inner.getChildAt(0);
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				if (lp != null && lp.width != width) {
					lp.width = width;
				}
				if (inner.getChildCount() > 1 && ENLARGE_WIDTH > 0) {
					ViewGroup.LayoutParams mlp = inner.getChildAt(1).getLayoutParams();
					if (mlp != null && mlp.width != ENLARGE_WIDTH) {
						mlp.width = ENLARGE_WIDTH;
					}
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (getScrollX() > ENLARGE_WIDTH / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 打开菜单 */
	private void openMenu() {
		smoothScrollTo(ENLARGE_WIDTH, 0);
	}

	/** 收回菜单 */
	private void closeMenu() {
		smoothScrollTo(0, 0);
	}
}
