package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 统计页底部日期横向滚动条：滚动时把位置告诉监听者，停止滚动(松手且位置不再变化)时再告诉一次(isStop = true)，
 * 页面据此把日期对齐到整格。只有用户摸过滚动条(拖动、滑动或点某个月)后才算停止，页面自己的 scrollTo 不算。
 */
public class FootDateScrollView extends HorizontalScrollView {

    public interface OnMyScrollListener {
        void onScroll(int cur_left, int cur_top, int old_left, int old_top, boolean isStop);
    }

    /** 检查滚动是否停止的间隔(毫秒) */
    private static final int STOP_CHECK_DELAY = 100;

    private OnMyScrollListener onMyScrollListener;
    private boolean touching;
    /** 用户摸过滚动条，下一次停止才告诉监听者 */
    private boolean touched;
    private int lastCheckedX = -1;

    private final Runnable stopChecker = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            if (touching) {
                return;
            }
            if (x == lastCheckedX) {
                touched = false;
                if (onMyScrollListener != null) {
                    onMyScrollListener.onScroll(x, getScrollY(), x, getScrollY(), true);
                }
                lastCheckedX = -1;
            } else {
                lastCheckedX = x;
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public FootDateScrollView(Context context) {
        super(context);
    }

    public FootDateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootDateScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMyScrollListener(OnMyScrollListener listener) {
        this.onMyScrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                touched = true;
                removeCallbacks(stopChecker);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                scheduleStopCheck();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onMyScrollListener != null) {
            onMyScrollListener.onScroll(l, t, oldl, oldt, false);
        }
        if (touched && !touching) {
            scheduleStopCheck();
        }
    }

    private void scheduleStopCheck() {
        removeCallbacks(stopChecker);
        lastCheckedX = getScrollX();
        postDelayed(stopChecker, STOP_CHECK_DELAY);
    }
}
