package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 成交走势图：按设置生成曲线图（arc：LineAndArcGraphView，mix：MixLineBarGraphView，其他：ESFLineGraphView），
 * 可叠加柱状（套数）和曲线（均价），可左右滑动，点击某一点回调OnGraphClick
 */
public class SoufunLineGraphView extends LinearLayout {

	public interface OnGraphScrolledListener {
		void OnGraphScrolled();

		void OnGraphClick();

		void OnBitmapClick();
	}

	private GraphView mGraphView;
	private OnGraphScrolledListener mListener;

	private GraphView.GraphViewData[][] mValues = new GraphView.GraphViewData[0][];
	private int mScrollStart = 0;
	private int mScrollSize = 0;
	private int mGridColor = -1;
	private Paint.Align mLabelsLayout = Paint.Align.LEFT;
	private Paint.Align mLabelsAlign = Paint.Align.LEFT;
	private int mLineClickColor = -1;
	private String mVerticalUnit = "";
	private boolean mManualYWidth;
	private boolean mShowLegend = true;
	private boolean mJointUnit = true;
	private String mLinetype = "";
	private boolean mMixLine;
	private boolean mOriginalY;

	public SoufunLineGraphView(Context context) {
		super(context);
	}

	public SoufunLineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGraphScrolledListener(OnGraphScrolledListener listener) {
		mListener = listener;
	}

	/** 设置图中各组数据（用于计算点数），空的不算 */
	public void resetValues(GraphView.GraphViewData[]... values) {
		mValues = values == null ? new GraphView.GraphViewData[0][] : values;
	}

	/** 各组数据中最多的点数 */
	public int getValuesMaxLength() {
		int max = 0;
		for (GraphView.GraphViewData[] v : mValues) {
			if (v != null) {
				max = Math.max(max, v.length);
			}
		}
		return max;
	}

	/** 从第start个点开始显示size个点，超出的左右滑动查看 */
	public void setScrollable(int start, int size) {
		mScrollStart = start;
		mScrollSize = size;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	/** 纵轴刻度放在图的哪一侧（LEFT为左侧，RIGHT为右侧） */
	public void setVerticalLabelsLayoutInParent(Paint.Align align) {
		mLabelsLayout = align;
	}

	public void setLineClickColor(int color) {
		mLineClickColor = color;
	}

	public void setVerticalUnit(String unit) {
		mVerticalUnit = unit;
	}

	/** 纵轴宽度按刻度文字计算（true）或取图宽的固定比例（false） */
	public void setIsmanualYWidth(boolean manual) {
		mManualYWidth = manual;
	}

	public void setVerticalLabelsAlign(Paint.Align align) {
		mLabelsAlign = align;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	/** 单位是否接在每个刻度后 */
	public void setIsJointUnit(boolean joint) {
		mJointUnit = joint;
	}

	public void setLinetype(String linetype) {
		mLinetype = linetype == null ? "" : linetype;
	}

	/** 柱状与曲线混排：各用各的纵轴 */
	public void setMixLine(boolean mixLine) {
		mMixLine = mixLine;
	}

	public void setOriginalY(boolean originalY) {
		mOriginalY = originalY;
	}

	/** 清空图 */
	public void setEmptyGraphView() {
		removeAllViews();
		mGraphView = null;
	}

	/** 按当前设置生成图 */
	public void initializeGraphView() {
		setEmptyGraphView();
		Paint.Align align = mLabelsAlign;
		if ("arc".equals(mLinetype)) {
			mGraphView = new LineAndArcGraphView(getContext(), null, align);
		} else if ("mix".equals(mLinetype)) {
			mGraphView = new MixLineBarGraphView(getContext(), null, align);
		} else {
			mGraphView = new ESFLineGraphView(getContext(), null, align);
		}
		if (mGridColor != -1) {
			mGraphView.setGridColor(mGridColor);
		}
		if (mLineClickColor != -1) {
			mGraphView.setClickLineColor(mLineClickColor);
		}
		mGraphView.setVerticalUnit(mVerticalUnit, mJointUnit);
		mGraphView.setShowLegend(mShowLegend);
		mGraphView.setOriginalY(mOriginalY || mMixLine);
		mGraphView.setScrollable(mScrollSize > 0 && getValuesMaxLength() > mScrollSize);
		mGraphView.setViewPort(mScrollStart, mScrollSize);
		mGraphView.setManualYWidth(mManualYWidth);
		mGraphView.setVerticalLabelsLayout(mLabelsLayout);
		mGraphView.setOnScrolledListener(new OnScrolledListener() {
			@Override
			public void OnClickDialog() {
				if (mListener != null) {
					mListener.OnBitmapClick();
				}
			}

			@Override
			public void OnClick() {
				if (mListener != null) {
					mListener.OnGraphClick();
				}
			}

			@Override
			public void OnScrolled() {
				if (mListener != null) {
					mListener.OnGraphScrolled();
				}
			}
		});
		addView(mGraphView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 加一组柱状数据 */
	public void addBarSeries(int color, String name, GraphView.GraphViewData[] values) {
		if (mGraphView == null) {
			initializeGraphView();
		}
		GraphViewSeries.GraphViewSeriesStyle style = new GraphViewSeries.GraphViewSeriesStyle(color, 3, 0, false);
		mGraphView.addBarSeries(new GraphViewSeries(name, style, values));
	}

	/** 加一组曲线数据 */
	public void addNewSeries(GraphViewSeries.GraphViewSeriesStyle style, String name, GraphView.GraphViewData[] values) {
		if (mGraphView == null) {
			initializeGraphView();
		}
		mGraphView.addSeries(new GraphViewSeries(name, style, values));
	}

	/** 生成的图，没有时null */
	public GraphView getGraphView() {
		return mGraphView;
	}

	public int getTouchPosition() {
		return mGraphView == null ? -1 : mGraphView.getTouchPosition();
	}

	public float getTouchLocationX() {
		return mGraphView == null ? -1 : mGraphView.getTouchLocationX();
	}

	public float getTouchLocationY() {
		return mGraphView == null ? -1 : mGraphView.getTouchLocationY();
	}

	/** 图的中线在屏幕上的横坐标，未显示时-1 */
	public float getGlobalCenterX() {
		if (getWidth() <= 0) {
			return -1;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		return location[0] + getWidth() / 2f;
	}

	public float getVerticalLabelsWidth() {
		return mGraphView == null ? 0 : mGraphView.getVerticalLabelsWidth();
	}

	/** 去掉点击的竖线，重画图 */
	public void invalidateGraphViewContentView() {
		if (mGraphView != null) {
			mGraphView.clearTouch();
		}
	}
}
