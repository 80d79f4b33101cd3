package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the handmark Android-PullToRefresh library (not served by any registry): a vertical
 * layout holding a header line and the wrapped refreshable view. Pulling the wrapped view down at its
 * top (or up at its bottom in mode BOTH) past a threshold and letting go starts a refresh and calls the
 * listener; onRefreshComplete() ends it. Only the members the project calls.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 刷新方式 */
    public enum Mode {
        /** 只能下拉刷新 */
        PULL_DOWN_TO_REFRESH,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float PULL_THRESHOLD_DP = 60f;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private CharSequence mLastUpdated;
    private boolean mRefreshing;
    private float mDownY = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = makeLabel(context);
        mFooter = makeLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /** 生成被包裹的可刷新视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 被包裹的视图已到顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 被包裹的视图已到底部 */
    protected abstract boolean isReadyForPullEnd();

    /** XML 中写在本视图里的子视图放进被包裹的视图 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof android.widget.AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdated = label;
    }

    /** 刷新结束，收起头部/底部提示 */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return !mRefreshing && mDownY >= 0 && pullDirection(ev.getY() - mDownY) != 0;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && mDownY >= 0) {
                    showPulling(pullDirection(ev.getY() - mDownY));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mRefreshing && mDownY >= 0) {
                    int direction = pullDirection(ev.getY() - mDownY);
                    mDownY = -1;
                    if (direction != 0) {
                        startRefresh(direction > 0);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (!mRefreshing) {
                    onRefreshComplete();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** 1: 下拉超过阈值且在顶部；-1: 上拉超过阈值且在底部(仅 BOTH)；0: 其他 */
    private int pullDirection(float dy) {
        float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
        if (dy > threshold && isReadyForPullStart()) {
            return 1;
        }
        if (dy < -threshold && mMode == Mode.BOTH && isReadyForPullEnd()) {
            return -1;
        }
        return 0;
    }

    private void showPulling(int direction) {
        if (direction > 0) {
            mHeader.setText(withLabel("松开刷新"));
            mHeader.setVisibility(VISIBLE);
        } else if (direction < 0) {
            mFooter.setText("松开加载更多");
            mFooter.setVisibility(VISIBLE);
        }
    }

    private CharSequence withLabel(String text) {
        return mLastUpdated == null ? text : text + "\n" + mLastUpdated;
    }

    private void startRefresh(boolean pullDown) {
        mRefreshing = true;
        if (pullDown) {
            mFooter.setVisibility(GONE);
            mHeader.setText(withLabel("正在刷新..."));
            mHeader.setVisibility(VISIBLE);
        } else {
            mHeader.setVisibility(GONE);
            mFooter.setText("正在加载...");
            mFooter.setVisibility(VISIBLE);
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (pullDown) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }
}
