package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表：列表头部是一行提示(位置 0，所以点击位置要减 1)。列表在顶部时下拉超过阈值松手，开始刷新并回调
 * OnRefreshListener.onRefresh()，页面取完数据后调 onRefreshComplete() 收起提示。
 * 所在页面实现 UpDate 时，刷新开始和滚动位置也告诉页面。
 */
public class PullToRefreshListView extends ListView {

    /** 下拉刷新回调 */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** 页面实现它以得知刷新开始和滚动位置 */
    public interface UpDate {
        void upDateRefresh();

        void upDateAction(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private static final float PULL_THRESHOLD_DP = 60f;

    private final TextView header;
    private OnRefreshListener refreshListener;
    private OnScrollListener outerScrollListener;
    private boolean refreshing;
    private float downY = -1;
    private String lastUpdated;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        addHeaderView(header, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getContext() instanceof UpDate) {
                    ((UpDate) getContext()).upDateAction(firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.outerScrollListener = listener;
    }

    /** 刷新完成：收起头部提示，记下更新时间 */
    public void onRefreshComplete() {
        if (refreshing) {
            lastUpdated = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
        }
        refreshing = false;
        header.setText("");
        header.setHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && downY >= 0) {
                    float dy = ev.getY() - downY;
                    if (dy > 0) {
                        header.setHeight((int) Math.min(dy / 2, threshold()));
                        header.setText(dy > threshold() ? label("松开刷新") : label("下拉刷新"));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!refreshing && downY >= 0 && ev.getY() - downY > threshold()) {
                    downY = -1;
                    startRefresh();
                    return true;
                }
                downY = -1;
                if (!refreshing) {
                    onRefreshComplete();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!refreshing) {
                    onRefreshComplete();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private float threshold() {
        return PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
    }

    private String label(String text) {
        return lastUpdated == null ? text : text + "\n最后更新:" + lastUpdated;
    }

    private void startRefresh() {
        refreshing = true;
        header.setHeight((int) threshold());
        header.setText("正在刷新...");
        if (getContext() instanceof UpDate) {
            ((UpDate) getContext()).upDateRefresh();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
