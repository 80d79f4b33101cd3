/*
 * Keeps the line and bar drawing of LineAndArcGraphView but drops the touch marker: drawRec draws
 * nothing and only clears isDrawArc, so a touch leaves no vertical line.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

public class MixLineBarGraphView extends LineAndArcGraphView{

	public MixLineBarGraphView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public MixLineBarGraphView(Context context, String title, Paint.Align verticalLabelsAlign) {
		super(context, title, verticalLabelsAlign);
	}
	
	@Override
	public void drawRec(Canvas canvas, float graphheight, float border, List<GraphViewSeries> allSeries, float graphwidth) {
		if(isDrawArc){
    	}
    	isDrawArc=false;
		
	}


}
