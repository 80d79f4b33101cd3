package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 统计页折线图的共同部分（SoufunPolygonSingle、SoufunPolyTwo、SoufunPolyTrend）：
 * 本身画坐标格、纵轴刻度和横轴日期，子View lineView 画折线（数据加载完后用 Utils.showAnim 从左向右展开）。
 */
public abstract class SoufunPolyBase extends FrameLayout {
	/** 各图的折线颜色，按 SetTuView 的 type 选第一条线的颜色 */
	private static final int[] LINE_COLORS = new int[] { Color.parseColor("#26f1ea"),
			Color.parseColor("#e9305b"), Color.parseColor("#e2c109"), Color.parseColor("#1782f1") };
	private static final int GRID_COLOR = Color.parseColor("#4d6a9f");
	private static final int TEXT_COLOR = Color.parseColor("#8ea3c9");

	/** 画折线的视图 */
	public View lineView;

	/** 各条折线：横坐标（序号）→ 数值 */
	protected final List<HashMap<Double, Double>> series = new ArrayList<HashMap<Double, Double>>();
	protected int totalValue = 28;// 纵轴最大值
	protected int rangeValue = 4;// 纵轴每格的值
	protected String xUnit = "";
	protected String yUnit = "";
	protected boolean showPoints;
	protected List<String> xLabels;
	protected int colorType;
	protected String mark;
	protected boolean curve;

	public SoufunPolyBase(Context context) {
		this(context, null);
	}

	public SoufunPolyBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		lineView = new LineView(context);
		addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected void setData(int total, int range, String xstr, String ystr, boolean points,
			List<String> xlist, int type, String mark, HashMap<Double, Double>... lines) {
		series.clear();
		for (HashMap<Double, Double> line : lines) {
			series.add(line == null ? new HashMap<Double, Double>() : line);
		}
		this.totalValue = total > 0 ? total : 28;
		this.rangeValue = range > 0 && range <= this.totalValue ? range : Math.max(1, this.totalValue / 7);
		this.xUnit = xstr == null ? "" : xstr;
		this.yUnit = ystr == null ? "" : ystr;
		this.showPoints = points;
		this.xLabels = xlist;
		this.colorType = type;
		this.mark = mark;
		reDraw();
	}

	/** 重画坐标和折线 */
	public void reDraw() {
		invalidate();
		lineView.invalidate();
	}

	/** 第 index 条折线的颜色 */
	protected int lineColor(int index) {
		return LINE_COLORS[(Math.max(colorType, 0) + index) % LINE_COLORS.length];
	}

	protected float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private float left() {
		return dp(36);
	}

	private float right() {
		return getWidth() - dp(12);
	}

	private float top() {
		return dp(12);
	}

	private float bottom() {
		return getHeight() - dp(24);
	}

	/** 数值在图上的纵坐标 */
	private float yOf(double value) {
		double v = Math.max(0, Math.min(value, totalValue));
		return (float) (bottom() - (bottom() - top()) * v / totalValue);
	}

	/** 第 i 个点（共 n 个）的横坐标 */
	private float xOf(int i, int n) {
		if (n <= 1) {
			return left();
		}
		return left() + (right() - left()) * i / (n - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
		grid.setColor(GRID_COLOR);
		grid.setStrokeWidth(1);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(TEXT_COLOR);
		text.setTextSize(dp(10));
		text.setTextAlign(Paint.Align.RIGHT);
		// 横线和纵轴刻度
		for (int v = 0; v <= totalValue; v += rangeValue) {
			float y = yOf(v);
			canvas.drawLine(left(), y, right(), y, grid);
			canvas.drawText(v + yUnit, left() - dp(4), y + dp(3), text);
		}
		// 横轴日期，平均分布
		if (xLabels != null && xLabels.size() > 0) {
			text.setTextAlign(Paint.Align.CENTER);
			int n = xLabels.size();
			for (int i = 0; i < n; i++) {
				canvas.drawText(xLabels.get(i) + xUnit, xOf(i, n), bottom() + dp(16), text);
			}
		}
	}

	/** 画折线的视图 */
	private class LineView extends View {
		LineView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (int s = 0; s < series.size(); s++) {
				HashMap<Double, Double> map = series.get(s);
				List<Double> keys = new ArrayList<Double>(map.keySet());
				Collections.sort(keys);
				int n = keys.size();
				if (n == 0) {
					continue;
				}
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(lineColor(s));
				paint.setStrokeWidth(dp(2));
				paint.setStyle(Paint.Style.STROKE);
				Path path = new Path();
				float px = 0, py = 0;
				for (int i = 0; i < n; i++) {
					Double value = map.get(keys.get(i));
					float x = xOf(i, n);
					float y = yOf(value == null ? 0 : value);
					if (i == 0) {
						path.moveTo(x, y);
					} else if (curve) {
						float cx = (px + x) / 2;
						path.cubicTo(cx, py, cx, y, x, y);
					} else {
						path.lineTo(x, y);
					}
					px = x;
					py = y;
				}
				canvas.drawPath(path, paint);
				paint.setStyle(Paint.Style.FILL);
				for (int i = 0; i < n; i++) {
					Double value = map.get(keys.get(i));
					canvas.drawCircle(xOf(i, n), yOf(value == null ? 0 : value), dp(showPoints ? 3 : 2), paint);
				}
			}
		}
	}
}
