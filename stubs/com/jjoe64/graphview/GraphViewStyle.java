/*
 * STAND-IN for the GraphView library (com.jjoe64.graphview): no registry serves it.
 * Colours and text size of the labels and the grid.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {
	private int horizontalLabelsColor = Color.parseColor("#888888");
	private int verticalLabelsColor = Color.parseColor("#888888");
	private int gridColor = Color.parseColor("#e0e0e0");
	private float textSize;

	public GraphViewStyle(float textSize) {
		this.textSize = textSize;
	}

	public int getHorizontalLabelsColor() {
		return horizontalLabelsColor;
	}

	public int getVerticalLabelsColor() {
		return verticalLabelsColor;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public float getTextSize() {
		return textSize;
	}
}
