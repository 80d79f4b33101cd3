/*
 * STAND-IN for the GraphView library (com.jjoe64.graphview): no registry serves it.
 * A named series of points with its drawing style; bitmap/suiteY mark a point with a picture.
 */
package com.jjoe64.graphview;

import android.graphics.Bitmap;

public class GraphViewSeries {
	public final String description;
	public final GraphViewSeriesStyle style;
	public final GraphViewDataInterface[] values;
	public Bitmap bitmap;
	public double suiteY;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
		this.description = description;
		this.style = style == null ? new GraphViewSeriesStyle() : style;
		this.values = values == null ? new GraphViewDataInterface[0] : values;
	}

	public static class GraphViewSeriesStyle {
		public int color = 0xff0077cc;
		public int thickness = 3;
		public int alpha = 255;
		public int radius = 6;
		public boolean isDrawPointer = true;

		public GraphViewSeriesStyle() {
		}

		public GraphViewSeriesStyle(int color, int thickness, int radius, boolean isDrawPointer) {
			this.color = color;
			this.thickness = thickness;
			this.radius = radius;
			this.isDrawPointer = isDrawPointer;
		}
	}
}
