/*
 * STAND-IN for the GraphView library (com.jjoe64.graphview, in the modified form the project uses):
 * no registry serves it. A small working replacement with the members the project's graph views
 * (LineAndArcGraphView, ESFLineGraphView, MixLineBarGraphView, SoufunLineGraphView) call and the
 * fields they read. It draws for real: grid, vertical labels, legend, then hands each series to
 * drawSeries / drawSeriesBar of the subclass and the touched point to drawRec; a drag scrolls the
 * visible part (viewport), a tap picks the nearest point.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GraphView extends View {

	/** 一个点 */
	public static class GraphViewData implements GraphViewDataInterface {
		private final KeyValuePair x;
		private final double y;
		private final String state;

		public GraphViewData(KeyValuePair x, double y) {
			this(x, y, "");
		}

		public GraphViewData(KeyValuePair x, double y, String state) {
			this.x = x;
			this.y = y;
			this.state = state == null ? "" : state;
		}

		@Override
		public KeyValuePair getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		@Override
		public String getState() {
			return state;
		}
	}

	// fields the project's graph views read
	protected final Paint paint = new Paint();
	protected final Paint paintBackground = new Paint();
	protected final Paint trendPaint = new Paint();
	protected final Paint horLabelPaint = new Paint();
	protected final Paint pointLabelPaint = new Paint();
	protected GraphViewStyle graphViewStyle;
	protected double oldMaxY;
	protected Map<String, String> x_value1, x_value2, x_value3;
	protected Map<Integer, float[]> PointMaps;
	protected String valuesOnTopDecimalFormat = "0";
	protected double valuesOnTopUnitNum = 1.0d;
	protected double valuesOnTopBaseNum = 0.0d;
	protected String valuesOnTopUnitName = "";
	protected boolean drawValuesOnTop;
	protected int valuesOnTopColor = Color.DKGRAY;
	protected float valuesOnTopTextSize;
	protected boolean drawBackground;
	protected float dataPointsRadius;
	protected boolean isDrawArc;
	protected int clickLineColor = Color.GRAY;
	protected float[] xArrays;
	protected int drawRec_index = -1;
	protected boolean manualSetZeroLayble;
	protected float dis_peryMin;
	protected boolean moveUp;
	protected float dis_bottom;
	protected float barWidth;
	protected String fromPage;

	private final String title;
	private Paint.Align verticalLabelsAlign;
	private final List<GraphViewSeries> lineSeries = new ArrayList<GraphViewSeries>();
	private final List<GraphViewSeries> barSeries = new ArrayList<GraphViewSeries>();
	private final Paint gridPaint = new Paint();
	private final Paint labelPaint = new Paint();
	private boolean showLegend;
	private String verticalUnit = "";
	private boolean jointUnit = true;
	private boolean originalY;
	private boolean manualYWidth = true;
	private boolean labelsOnRight;
	private boolean scrollable;
	private double viewportStart;
	private double viewportSize;
	private float verticalLabelsWidth;
	private float rightLabelsWidth;
	private float graphwidth;
	private float horstart;
	private OnScrolledListener scrolledListener;
	private float downX, lastX;
	private boolean dragged;
	private int touchPosition = -1;
	private float touchLocationX = -1, touchLocationY = -1;

	public GraphView(Context context, AttributeSet attrs) {
		this(context, attrs, null, Paint.Align.LEFT);
	}

	public GraphView(Context context, String title, Paint.Align verticalLabelsAlign) {
		this(context, null, title, verticalLabelsAlign);
	}

	private GraphView(Context context, AttributeSet attrs, String title, Paint.Align verticalLabelsAlign) {
		super(context, attrs);
		this.title = title;
		this.verticalLabelsAlign = verticalLabelsAlign == null ? Paint.Align.LEFT : verticalLabelsAlign;
		graphViewStyle = new GraphViewStyle(dip2px(11));
		valuesOnTopTextSize = dip2px(10);
		dataPointsRadius = dip2px(3);
		dis_bottom = dip2px(4);
		dis_peryMin = dip2px(10);
		barWidth = dip2px(12);
		paintBackground.setColor(Color.argb(60, 0, 119, 204));
		gridPaint.setStrokeWidth(1);
		labelPaint.setAntiAlias(true);
		horLabelPaint.setAntiAlias(true);
		pointLabelPaint.setAntiAlias(true);
	}

	protected float dip2px(float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

	protected boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	// ----- series -----

	public void addSeries(GraphViewSeries series) {
		lineSeries.add(series);
		invalidate();
	}

	public void addBarSeries(GraphViewSeries series) {
		barSeries.add(series);
		invalidate();
	}

	public List<GraphViewSeries> getSeries() {
		List<GraphViewSeries> all = new ArrayList<GraphViewSeries>(barSeries);
		all.addAll(lineSeries);
		return all;
	}

	// ----- settings -----

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/** 可见部分：从start开始的size个点 */
	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
		invalidate();
	}

	public void setGridColor(int color) {
		graphViewStyle.setGridColor(color);
		invalidate();
	}

	public void setVerticalLabelsAlign(Paint.Align align) {
		verticalLabelsAlign = align;
		invalidate();
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
		invalidate();
	}

	/** 纵轴单位；joint为true时接在每个刻度后，否则写在纵轴上方 */
	public void setVerticalUnit(String unit, boolean joint) {
		verticalUnit = unit == null ? "" : unit;
		jointUnit = joint;
		invalidate();
	}

	/** 纵轴从0开始 */
	public void setOriginalY(boolean originalY) {
		this.originalY = originalY;
		invalidate();
	}

	/** true：纵轴宽度按刻度文字算；false：取图宽的1/8 */
	public void setManualYWidth(boolean manual) {
		manualYWidth = manual;
		invalidate();
	}

	/** 纵轴刻度画在图的左侧（LEFT）或右侧（RIGHT）；有两条纵轴时另一条在对侧 */
	public void setVerticalLabelsLayout(Paint.Align side) {
		labelsOnRight = side == Paint.Align.RIGHT;
		invalidate();
	}

	public void setClickLineColor(int clickLineColor) {
		this.clickLineColor = clickLineColor;
	}

	public void setOnScrolledListener(OnScrolledListener listener) {
		scrolledListener = listener;
	}

	// ----- what the touch picked -----

	/** 点中的点的x值（key），没有时-1 */
	public int getTouchPosition() {
		return touchPosition;
	}

	/** 点中的点在屏幕上的位置，没有时-1 */
	public float getTouchLocationX() {
		return touchLocationX;
	}

	public float getTouchLocationY() {
		return touchLocationY;
	}

	public float getVerticalLabelsWidth() {
		return verticalLabelsWidth;
	}

	/** 清掉点中的线，重画 */
	public void clearTouch() {
		touchPosition = -1;
		touchLocationX = -1;
		touchLocationY = -1;
		isDrawArc = false;
		invalidate();
	}

	// ----- drawing hooks of the subclasses -----

	public abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, double viewportSize, boolean scalable, GraphViewSeries series, double maxX, int serindx);

	public abstract void drawSeriesBar(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, double viewportSize, boolean scalable, GraphViewSeries series, double maxX, int serindx);

	public abstract void drawRec(Canvas canvas, float graphheight, float border, List<GraphViewSeries> allSeries, float graphwidth);

	public abstract void getDrawToastArcParams(float touchX, float graphwidth);

	// ----- drawing -----

	private double[] range(List<GraphViewSeries> list) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (GraphViewSeries s : list) {
			for (GraphViewDataInterface v : s.values) {
				min = Math.min(min, v.getY());
				max = Math.max(max, v.getY());
			}
		}
		if (min > max) {
			return null;
		}
		if (originalY || min > 0 && min < max / 2) {
			min = Math.min(0, min);
		}
		double step = niceStep((max - min) / 4);
		min = Math.floor(min / step) * step;
		max = min + 4 * step;
		oldMaxY = Math.max(oldMaxY, max);
		return new double[]{min, max - min};
	}

	private static double niceStep(double raw) {
		if (raw <= 0) {
			return 1;
		}
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / p;
		double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
		return Math.max(1, nice * p);
	}

	private double[] xRange() {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (GraphViewSeries s : getSeries()) {
			for (GraphViewDataInterface v : s.values) {
				min = Math.min(min, v.getX().getKey());
				max = Math.max(max, v.getX().getKey());
			}
		}
		return min > max ? null : new double[]{min, max};
	}

	private String label(double value) {
		String s = new DecimalFormat("0.##").format(value);
		return jointUnit ? s + verticalUnit : s;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth(), height = getHeight();
		float textSize = graphViewStyle.getTextSize();
		labelPaint.setTextSize(textSize);
		labelPaint.setColor(graphViewStyle.getVerticalLabelsColor());
		double[] xr = xRange();
		if (xr == null || width <= 0 || height <= 0) {
			xArrays = null;
			return;
		}
		double[] barY = range(barSeries);
		double[] lineY = range(lineSeries);
		double[] leftY = barY != null ? barY : lineY;
		double[] rightY = barY != null ? lineY : null;

		float border = dip2px(16);
		float top = 0;
		if (!isNullOrEmpty(title) || showLegend || !jointUnit && !isNullOrEmpty(verticalUnit)) {
			top = textSize + dip2px(6);
		}
		verticalLabelsWidth = 0;
		rightLabelsWidth = 0;
		for (int i = 0; i <= 4; i++) {
			verticalLabelsWidth = Math.max(verticalLabelsWidth, labelPaint.measureText(label(leftY[0] + leftY[1] * i / 4)));
			if (rightY != null) {
				rightLabelsWidth = Math.max(rightLabelsWidth, labelPaint.measureText(new DecimalFormat("0.##").format(rightY[0] + rightY[1] * i / 4)));
			}
		}
		verticalLabelsWidth += dip2px(8);
		if (rightY != null) {
			rightLabelsWidth += dip2px(8);
		}
		if (!manualYWidth) {
			verticalLabelsWidth = width / 8;
			rightLabelsWidth = rightY != null ? width / 8 : 0;
		}
		float leftSide = labelsOnRight ? rightLabelsWidth : verticalLabelsWidth;
		float mainLabelsX = labelsOnRight ? width - verticalLabelsWidth : 0;
		float otherLabelsRight = labelsOnRight ? rightLabelsWidth : width;
		horstart = leftSide;
		graphwidth = width - verticalLabelsWidth - rightLabelsWidth;
		float graphheight = height - top - 2 * border - textSize - dis_bottom;
		if (graphwidth <= 0 || graphheight <= 0) {
			return;
		}

		double minX = scrollable ? viewportStart : xr[0];
		double size = scrollable && viewportSize > 0 ? viewportSize : xr[1] - xr[0] + 1;
		double diffX = Math.max(1, size - 1);
		double maxX = minX + diffX;

		// title / legend / unit
		float headX = 0;
		if (!isNullOrEmpty(title)) {
			canvas.drawText(title, headX, textSize, labelPaint);
			headX += labelPaint.measureText(title) + dip2px(10);
		}
		if (!jointUnit && !isNullOrEmpty(verticalUnit)) {
			canvas.drawText(verticalUnit, headX, textSize, labelPaint);
			headX += labelPaint.measureText(verticalUnit) + dip2px(10);
		}
		if (showLegend) {
			Paint legend = new Paint(labelPaint);
			for (GraphViewSeries s : getSeries()) {
				legend.setColor(s.style.color);
				canvas.drawRect(headX, textSize * 0.2f, headX + textSize, textSize, legend);
				headX += textSize + dip2px(3);
				legend.setColor(graphViewStyle.getVerticalLabelsColor());
				String name = s.description == null ? "" : s.description;
				canvas.drawText(name, headX, textSize, legend);
				headX += legend.measureText(name) + dip2px(10);
			}
		}

		// grid and vertical labels
		gridPaint.setColor(graphViewStyle.getGridColor());
		for (int i = 0; i <= 4; i++) {
			float y = top + border + graphheight - graphheight * i / 4f;
			canvas.drawLine(horstart, y, horstart + graphwidth, y, gridPaint);
			labelPaint.setTextAlign(verticalLabelsAlign);
			float lx = mainLabelsX + (verticalLabelsAlign == Paint.Align.LEFT ? 0 : verticalLabelsAlign == Paint.Align.CENTER ? verticalLabelsWidth / 2 : verticalLabelsWidth - dip2px(4));
			canvas.drawText(label(leftY[0] + leftY[1] * i / 4), lx, y + textSize / 3, labelPaint);
			if (rightY != null) {
				labelPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(new DecimalFormat("0.##").format(rightY[0] + rightY[1] * i / 4), otherLabelsRight, y + textSize / 3, labelPaint);
			}
		}
		labelPaint.setTextAlign(Paint.Align.LEFT);

		// series
		canvas.save();
		canvas.clipRect(horstart, 0, horstart + graphwidth, height);
		canvas.translate(horstart, top);
		int index = 0;
		for (GraphViewSeries s : barSeries) {
			drawSeriesBar(canvas, s.values, graphwidth, graphheight, border, minX, barY[0], diffX, barY[1], horstart, size, scrollable, s, maxX, index++);
		}
		for (GraphViewSeries s : lineSeries) {
			drawSeries(canvas, s.values, graphwidth, graphheight, border, minX, lineY[0], diffX, lineY[1], horstart, size, scrollable, s, maxX, index++);
		}
		// x positions of the points, as the graph views place them
		GraphViewDataInterface[] first = getSeries().get(0).values;
		xArrays = new float[first.length];
		float offsetX = (1 / (3 * (float) diffX)) * graphwidth - 1;
		float w = graphwidth - (1 / (2 * (float) diffX)) * graphwidth;
		for (int i = 0; i < first.length; i++) {
			double valX = first[i].getX().getKey() - minX;
			xArrays[i] = (float) (w * 3 * valX / (3 * diffX + 1)) + offsetX + 1;
		}
		drawRec(canvas, graphheight, border, getSeries(), graphwidth);
		canvas.restore();
	}

	// ----- touch: drag scrolls, tap picks a point -----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				dragged = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > dip2px(8)) {
					dragged = true;
				}
				if (dragged && scrollable) {
					scrollBy(event.getX() - lastX);
				}
				lastX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragged) {
					tap(event);
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void scrollBy(float dx) {
		double[] xr = xRange();
		if (xr == null || graphwidth <= 0) {
			return;
		}
		double diffX = Math.max(1, viewportSize - 1);
		double start = viewportStart - dx / (graphwidth / (diffX + 1));
		start = Math.max(xr[0], Math.min(start, xr[1] - diffX));
		if (start != viewportStart) {
			viewportStart = start;
			invalidate();
			if (scrolledListener != null) {
				scrolledListener.OnScrolled();
			}
		}
	}

	private void tap(MotionEvent event) {
		if (xArrays == null || xArrays.length == 0) {
			return;
		}
		getDrawToastArcParams(event.getX() - horstart, graphwidth);
		if (!isDrawArc || drawRec_index < 0 || drawRec_index >= xArrays.length) {
			return;
		}
		GraphViewSeries first = getSeries().get(0);
		touchPosition = (int) first.values[drawRec_index].getX().getKey();
		int[] location = new int[2];
		getLocationOnScreen(location);
		touchLocationX = location[0] + horstart + xArrays[drawRec_index];
		touchLocationY = location[1] + event.getY();
		invalidate();
		if (scrolledListener != null) {
			boolean onBitmap = false;
			for (GraphViewSeries s : getSeries()) {
				if (s.bitmap != null && s.values.length > 0 && s.values[s.values.length - 1].getX().getKey() == touchPosition) {
					onBitmap = true;
				}
			}
			if (onBitmap) {
				scrolledListener.OnClickDialog();
			} else {
				scrolledListener.OnClick();
			}
		}
	}
}
