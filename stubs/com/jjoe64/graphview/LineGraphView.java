/*
 * STAND-IN for the GraphView library (com.jjoe64.graphview): no registry serves it.
 * Line chart: straight lines between the points (subclasses draw curves with getCtrlPoint),
 * bars for bar series, a vertical line at the touched point.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

public class LineGraphView extends GraphView {

	public LineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGraphView(Context context, String title, Paint.Align verticalLabelsAlign) {
		super(context, title, verticalLabelsAlign);
	}

	private float xOf(GraphViewDataInterface v, float graphwidth, double minX, double diffX) {
		float offsetX = (1 / (3 * (float) diffX)) * graphwidth - 1;
		float w = graphwidth - (1 / (2 * (float) diffX)) * graphwidth;
		return (float) (w * 3 * (v.getX().getKey() - minX) / (3 * diffX + 1)) + offsetX + 1;
	}

	private float yOf(GraphViewDataInterface v, float graphheight, float border, double minY, double diffY) {
		return (float) (border - graphheight * (v.getY() - minY) / diffY) + graphheight;
	}

	@Override
	public void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, double viewportSize, boolean scalable, GraphViewSeries series, double maxX, int serindx) {
		paint.setColor(series.style.color);
		paint.setStrokeWidth(series.style.thickness);
		paint.setAntiAlias(true);
		horLabelPaint.setColor(graphViewStyle.getHorizontalLabelsColor());
		horLabelPaint.setTextSize(graphViewStyle.getTextSize());
		horLabelPaint.setTextAlign(Paint.Align.CENTER);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < values.length; i++) {
			float x = xOf(values[i], graphwidth, minX, diffX);
			float y = yOf(values[i], graphheight, border, minY, diffY);
			if (i > 0 && !"3".equals(values[i - 1].getState())) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			if (series.style.isDrawPointer && !"4".equals(values[i].getState())) {
				canvas.drawCircle(x, y, series.style.radius, paint);
			}
			canvas.drawText(values[i].getX().getValue(), x, graphheight + border + graphViewStyle.getTextSize() + dis_bottom, horLabelPaint);
			lastX = x;
			lastY = y;
		}
	}

	@Override
	public void drawSeriesBar(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, double viewportSize, boolean scalable, GraphViewSeries series, double maxX, int serindx) {
		paint.setColor(series.style.color);
		for (GraphViewDataInterface v : values) {
			float x = xOf(v, graphwidth, minX, diffX);
			canvas.drawRect(x - barWidth / 2f, yOf(v, graphheight, border, minY, diffY), x + barWidth / 2f, graphheight + border, paint);
		}
	}

	@Override
	public void drawRec(Canvas canvas, float graphheight, float border, List<GraphViewSeries> allSeries, float graphwidth) {
		if (isDrawArc && xArrays != null && drawRec_index >= 0 && drawRec_index < xArrays.length) {
			Paint p = new Paint();
			p.setStrokeWidth(3f);
			p.setColor(clickLineColor);
			canvas.drawLine(xArrays[drawRec_index], border, xArrays[drawRec_index], graphheight + border, p);
		}
		isDrawArc = false;
	}

	@Override
	public void getDrawToastArcParams(float touchX, float graphwidth) {
		if (xArrays == null) {
			return;
		}
		float min = Float.MAX_VALUE;
		for (int i = 0; i < xArrays.length; i++) {
			if (xArrays[i] >= 0 && xArrays[i] <= graphwidth && Math.abs(touchX - xArrays[i]) < min) {
				min = Math.abs(touchX - xArrays[i]);
				drawRec_index = i;
			}
		}
		isDrawArc = min != Float.MAX_VALUE;
	}

	/**
	 * 三次贝塞尔曲线从(x1,y1)到(x2,y2)的两个控制点，(x3,y3)为下一个点，使曲线在各点处平滑
	 * @return {c1x, c1y, c2x, c2y}
	 */
	protected float[] getCtrlPoint(float x1, float y1, float x2, float y2, float x3, float y3, int i, float graphwidth) {
		float smooth = 0.2f;
		float dx = x2 - x1;
		// 第一段从起点水平出发，最后一段（下一个点即本点）水平到达
		float c1x = x1 + dx * 0.4f;
		float c1y = i <= 1 ? y1 : y1 + (y2 - y1) * smooth;
		float c2x = x2 - (x3 == x2 ? dx * 0.4f : (x3 - x1) * smooth);
		float c2y = x3 == x2 ? y2 : y2 - (y3 - y1) * smooth;
		c1x = Math.max(0, Math.min(graphwidth, c1x));
		return new float[]{c1x, c1y, c2x, c2y};
	}
}
