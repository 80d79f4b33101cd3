package com.pelmetro.KFSCloud.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉(或点底部“查看更多”)加载更多的列表。头部提示行占位置 0，点击位置要减 1。
 * 刷新/加载由 IXListViewListener 回调，数据取完后页面调 stopRefresh()/stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_DP = 60f;

	private final TextView mHeaderView;
	private final TextView mFooterView;
	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mFooterShown = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private String mRefreshTime;
	private float mDownY = -1;
	private boolean mAtTop = true;
	private boolean mAtBottom;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setHeight(0);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, dp(10), 0, dp(10));
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		super.setOnScrollListener(this);
	}

	private int dp(float v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setHeight(0);
		}
	}

	/** 是否还能加载更多：不能时底部提示“已加载全部” */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterView.setText(enable ? "查看更多" : "已加载全部");
		mFooterView.setClickable(enable);
	}

	/** 隐藏底部(加载中或没有数据时) */
	public void setPullLoadHide() {
		mFooterShown = false;
		mFooterView.setVisibility(GONE);
		mFooterView.setPadding(0, 0, 0, 0);
	}

	/** 显示底部 */
	public void setPullLoadShow() {
		mFooterShown = true;
		mFooterView.setVisibility(VISIBLE);
		mFooterView.setPadding(0, dp(10), 0, dp(10));
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderView.setHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(mEnablePullLoad ? "查看更多" : "已加载全部");
		}
	}

	/** 记下刷新时间，下拉时显示 */
	public void setRefreshTime(boolean now) {
		if (now) {
			mRefreshTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setHeight(dp(PULL_DP));
		mHeaderView.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || !mFooterShown || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0 && mEnablePullRefresh && !mPullRefreshing && mAtTop) {
					float dy = ev.getY() - mDownY;
					if (dy > 0) {
						mHeaderView.setHeight((int) Math.min(dy / 2, dp(PULL_DP)));
						String text = dy > dp(PULL_DP) ? "松开刷新数据" : "下拉刷新";
						mHeaderView.setText(mRefreshTime == null ? text : text + "\n上次更新:" + mRefreshTime);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float dy = mDownY < 0 ? 0 : ev.getY() - mDownY;
				mDownY = -1;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mPullRefreshing && !mPullLoading) {
					if (mEnablePullRefresh && mAtTop && dy > dp(PULL_DP)) {
						startRefresh();
						return true;
					}
					if (mAtBottom && -dy > dp(PULL_DP)) {
						startLoadMore();
					}
				}
				if (!mPullRefreshing) {
					mHeaderView.setHeight(0);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mAtTop = firstVisibleItem == 0;
		mAtBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
