/*
 * Draws each line-chart series point by point onto a Canvas, mapping data x and y into pixel
 * positions. Ordinary points are joined by straight segments, and a point whose x label contains
 * "(预)" gets a dashed cubic segment leading into it. Around this it draws point markers, x-axis
 * labels, optional value text above the points and an optional filled area under the line. While
 * drawing, it records each point's formatted value in x_value1 to x_value3 for series indexes 0 to
 * 2, keyed by the point's screen x. Touch highlighting takes two steps: getDrawToastArcParams
 * picks the visible point nearest a touch and sets isDrawArc, then the next drawRec draws one
 * vertical line there in clickLineColor and clears the flag.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LineGraph View.
 * This draws a line chart.
 */
public class ESFLineGraphView extends LineGraphView {
    /**
     * Fill paint for the area under the line; both constructors make it dark blue-gray at alpha
     * 128, about half transparent.
     */
    private final Paint paintBackground = new Paint();
    /**
     * Marker radius in pixels; drawSeries overwrites it with the series style radius on every
     * call, so the 3dp default holds only before the first draw.
     */
    private float dataPointsRadius = dip2px(3);
    private boolean drawBackground;
    private boolean drawValuesOnTop;
    private int valuesOnTopColor = Color.WHITE;
    /**
     * Shown values are computed as y / valuesOnTopUnitNum + valuesOnTopBaseNum and formatted with
     * valuesOnTopDecimalFormat; y = 1500 with unit 1000, base 0 and pattern "0.0" gives "1.5",
     * while the defaults show the raw y rounded to a whole number.
     */
    private double valuesOnTopBaseNum = 0.0d;
    private double valuesOnTopUnitNum = 1.0d;
    private String valuesOnTopDecimalFormat = "0";
    private String valuesOnTopUnitName;
    /**
     * Also sets how close to the top a value label may sit before drawSeries moves it below its
     * point.
     */
    private float valuesOnTopTextSize = 30;

    /**
     * Margin in pixels that isSubStr adds to a rectangle width when testing nearness to both chart
     * edges.
     */
    private float dis_recAndLine = dip2px(12);

    /**
     * Scratch map from point index to its screen {x, y}; drawSeries creates it fresh at the start
     * of each call and nulls it at the end.
     */
    private Map<Integer, float[]> PointMaps = null;
    /**
     * Maps a point's screen x, as String.valueOf of the float, to its formatted value; drawSeries
     * replaces the map for its own series index on each call, and series indexes above 2 are not
     * recorded.
     */
    private Map<String, String> x_value1 = null;
    private Map<String, String> x_value2 = null;
    private Map<String, String> x_value3 = null;

    private Paint pointLabelPaint;
    private Paint verLinePaint;
    private Paint horLabelPaint;

    /**
     * Color of the vertical highlight line that drawRec draws.
     */
    private int clickLineColor;
    private Paint trendPaint;

    /**
     * @param context
     * @param attrs
     */
    public ESFLineGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setAlpha must come after setColor, because setColor replaces the alpha as well; this
        // order keeps the fill at 128.
        paintBackground.setColor(Color.rgb(20, 40, 60));
        paintBackground.setStrokeWidth(4);
        paintBackground.setAlpha(128);

        pointLabelPaint = new Paint();
        verLinePaint = new Paint();
        horLabelPaint = new Paint();
        trendPaint = new Paint();


        oldMaxY = 0;
    }

    /**
     * @param context
     * @param title
     */
    public ESFLineGraphView(Context context, String title, Paint.Align verticalAlign) {
        // Paint setup matches the attribute constructor, so a change to one should be copied to
        // the other.
        super(context, title, verticalAlign);
        paintBackground.setColor(Color.rgb(20, 40, 60));
        paintBackground.setStrokeWidth(4);
        paintBackground.setAlpha(128);

        pointLabelPaint = new Paint();
        verLinePaint = new Paint();
        horLabelPaint = new Paint();
        trendPaint = new Paint();


        oldMaxY = 0;
    }


    /**
     * 判断 x 是否同时靠近图表的开头和结尾
     *
     * @param loc_x
     * @param rec_width
     * @param graphwidth
     * @return
     */
    private boolean isSubStr(float loc_x, float rec_width, float graphwidth) {
        boolean isSub = false;
        // True only when loc_x is within dis_recAndLine + rec_width of the left edge 0 and also of
        // the right edge graphwidth; with a 12px margin, rec_width 50 and graphwidth 100, loc_x 50
        // gives 50 <= 62 on both sides, so true.
        if (loc_x <= dis_recAndLine + rec_width && graphwidth - loc_x <= dis_recAndLine + rec_width) {
            isSub = true;
        }
        return isSub;
    }

    /**
     * 点击一条线时
     *
     * @param canvas
     * @param graphheight
     * @param border
     * @param graphSeries
     * @param graphwidth
     */
    @Override
    public void drawRec(Canvas canvas, float graphheight, float border,
                        List<GraphViewSeries> graphSeries, float graphwidth) {
        // Draws only after getDrawToastArcParams has set isDrawArc; the line runs from the bottom
        // edge, graphheight + border, up to border at the chosen point's x.
        if (isDrawArc) {
            Paint linepaint = new Paint();
            linepaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linepaint.setStrokeWidth(3);
            linepaint.setColor(clickLineColor);

            float loc_x = xArrays[drawRec_index];
            canvas.drawLine(loc_x, graphheight - border + 2 * border, loc_x, border, linepaint);

        }
        // Cleared on every call, so one touch yields the highlight on one draw pass; later passes
        // do not draw it again until another touch.
        isDrawArc = false;
    }

    /**
     * 获取矩形参数
     *
     * @param touch_x
     * @param graphwidth
     */
    @Override
    public void getDrawToastArcParams(float touch_x, float graphwidth) {
        if (xArrays != null && xArrays.length > 0) {
            //比较离哪个点最近
            float mindiff = 1000;
            for (int i = 0; i < xArrays.length; i++) {

                // Only points inside 0..graphwidth are candidates, so points scrolled out of view
                // can't be picked; on a tie the earlier index wins because the comparison is
                // strict.
                if (xArrays[i] >= 0 && xArrays[i] <= graphwidth) {
                    float diff = Math.abs(touch_x - xArrays[i]);
                    if (diff < mindiff) {
                        mindiff = diff;
                        drawRec_index = i;
                    }
                }
            }
            // Set whenever xArrays has entries, even if no candidate matched.
            isDrawArc = true;


        }
    }

    /**
     * draw the line data series
     *
     * @param canvas
     */
    @Override
    public void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, double viewportSize, boolean scalable, GraphViewSeries series, double maxX, int serindx) {
        // draw data
        GraphViewSeries.GraphViewSeriesStyle style = series.style;
        Bitmap bitmap = series.bitmap;
        double suiteY = series.suiteY;

        dataPointsRadius = style.radius;
        // Guards the divisions by diffX below; a series with a zero x range is laid out as if the
        // range were 1.
        if (diffX == 0) {
            diffX = 1;
        }
        // With graphwidth 600 and diffX 6: offset = 200/6 - 1 ≈ 32.33 and xScale = 600 - 50 = 550,
        // so valX 0 lands at screen x ≈ 33.33 and valX 6 at 550 × 18/19 + 1 + 32.33 ≈ 554.4,
        // leaving margins at both ends.
        float offset = ((graphwidth / 3f) / (float) diffX - 1);
        float xScale = graphwidth - ((graphwidth / 2f) / (float) diffX);

        double lastEndY = 0;
        double lastEndX = 0;

        float pointLabelX = 0, pointLabelY = 0;

        // values
        paint.setStrokeWidth(style.thickness);
        paint.setColor(style.color);
        paint.setAlpha(style.alpha);
        paint.setAntiAlias(true);

        Paint line_paint = new Paint();
        line_paint.setStyle(Paint.Style.STROKE);
        line_paint.setStrokeWidth(style.thickness);
        line_paint.setColor(style.color);
        line_paint.setAlpha(style.alpha);
        line_paint.setAntiAlias(true);

        Paint circle_paint = new Paint();
        circle_paint.setStyle(Paint.Style.STROKE);
        circle_paint.setStrokeWidth(4);
        circle_paint.setColor(Color.WHITE);
        circle_paint.setAlpha(style.alpha);
        circle_paint.setAntiAlias(true);

        Path backgroundPath = null;
        if (drawBackground) {
            backgroundPath = new Path();
        }
        float firstX = 0;

        if (serindx == 0) {
            x_value1 = new HashMap<String, String>();
        } else if (serindx == 1) {
            x_value2 = new HashMap<String, String>();
        } else if (serindx == 2) {
            x_value3 = new HashMap<String, String>();
        }

        Path path = new Path();
        PointMaps = new HashMap<Integer, float[]>();
        DecimalFormat df = new DecimalFormat(valuesOnTopDecimalFormat);


        // The plot height shrinks by dis_peryMin here; the x labels below add dis_peryMin back so
        // they keep their place at the bottom.
        if (manualSetZeroLayble) {
            graphheight -= dis_peryMin;
        }

        for (int i = 0; i < values.length; i++) {

            // minY maps to screen y graphheight + border (bottom) and minY + diffY maps to screen
            // y border (top), since the screen y is border - y + graphheight.
            double valY = values[i].getY() - minY;
            double ratY = valY / diffY;
            double y = graphheight * ratY;

            double valX = values[i].getX().getKey() - minX;
            double ratX = (valX * 3) / ((3 * diffX + 1));
            double x = xScale * ratX;
            float endX = 0, endY = 0;
            // From the second point on, end* is the previous point and start* the current one, so
            // each pass draws the segment ending at point i and the marker of point i - 1.
            if (i > 0) {

                endX = (float) lastEndX + 1 + offset;
                endY = (float) (border - lastEndY) + graphheight;

                float startX = (float) x + 1 + offset;
                float startY = (float) (border - y) + graphheight;
                /**
                 * 计算点
                 */
                float x3 = 0f, y3 = 0f;
                // x3/y3 is the next point, or the current one for the last point; together with
                // the previous and current points it feeds getCtrlPoint.
                if (i < values.length - 1) {
                    double valY1 = values[i + 1].getY() - minY;
                    double ratY1 = valY1 / diffY;
                    double y1 = graphheight * ratY1;

                    double valX1 = values[i + 1].getX().getKey() - minX;
                    double ratX1 = (valX1 * 3) / ((3 * diffX + 1));
                    double x2 = xScale * ratX1;
                    x3 = (float) x2 + 1 + offset;
                    y3 = (float) (border - y1) + graphheight;
                } else {
                    x3 = startX;
                    y3 = startY;
                }


                // A "(预)" x label marks the segment into this point as a dashed cubic curve
                // instead of a straight line.
                if (values[i].getX().getValue().contains("(预)")) {
                    trendPaint.setColor(style.color);
                    trendPaint.setStrokeWidth(style.thickness);
                    trendPaint.setAntiAlias(true);
                    trendPaint.setFilterBitmap(true);
                    // Here the bitmap is centred at the y of suiteY but shifted left by xScale /
                    // diffX, about 91.7px for xScale 550 and diffX 6; a suiteY of exactly 0 skips
                    // it.
                    if (bitmap != null && 0 != suiteY) {

                        double suitevalY = suiteY - minY;
                        double suiteratY = suitevalY / diffY;
                        double suitey = graphheight * suiteratY;
                        float suiteY1 = (float) (border - suitey) + graphheight;

                        canvas.drawBitmap(bitmap, startX - (float) (xScale / diffX) - bitmap.getWidth() / 2f, suiteY1 - bitmap.getHeight() / 2f, trendPaint);
                    }
                    trendPaint.setStyle(Paint.Style.STROKE);
                    DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                    trendPaint.setPathEffect(effects);
                    Path trendPath = new Path();
                    trendPath.moveTo(endX, endY);
                    // The curve runs from the previous to the current point, using the two control
                    // points returned by getCtrlPoint.
                    float[] controlPoint = getCtrlPoint(endX, endY, startX, startY, x3, y3, i, xScale);
                    trendPath.cubicTo(controlPoint[0], controlPoint[1], controlPoint[2], controlPoint[3], startX, startY);
                    canvas.drawPath(trendPath, trendPaint);

                    Paint circlepaint = new Paint();
                    circlepaint.setAlpha(0);
                    circlepaint.setColor(Color.parseColor("#ACCEFD"));
                    circlepaint.setStyle(Paint.Style.STROKE);
                    circlepaint.setStrokeWidth(2f);
                    circlepaint.setAntiAlias(true);

                    Paint circlepaint1 = new Paint();
                    circlepaint1.setAlpha(0);
                    circlepaint1.setColor(Color.WHITE);
                    circlepaint1.setStyle(Paint.Style.FILL_AND_STROKE);
                    circlepaint1.setStrokeWidth(2f);
                    circlepaint1.setAntiAlias(true);

                    // The previous point gets a white filled ring, a light-blue outline at radius
                    // + 4, and then a dot in the series paint.
                    if (style.isDrawPointer) {
                        canvas.drawCircle(endX, endY, dataPointsRadius + 4, circlepaint1);
                        canvas.drawCircle(endX, endY, dataPointsRadius + 4, circlepaint);
                        canvas.drawCircle(endX, endY, dataPointsRadius, paint);
                    }
                    double valY2 = values[i - 1].getY() / valuesOnTopUnitNum + valuesOnTopBaseNum;
                    if (serindx == 0) {
                        x_value1.put(String.valueOf(endX), df.format(valY2));
                    } else if (serindx == 1) {
                        x_value2.put(String.valueOf(endX), df.format(valY2));
                    } else if (serindx == 2) {
                        x_value3.put(String.valueOf(endX), df.format(valY2));
                    }
                    // The final point is drawn with trendPaint after its dash effect is removed
                    // and its style set to FILL.
                    if (i == values.length - 1) {
                        trendPaint.setPathEffect(null);
                        trendPaint.setStyle(Paint.Style.FILL);
                        if (style.isDrawPointer) {
                            canvas.drawCircle(startX, startY, dataPointsRadius, circle_paint);
                            canvas.drawCircle(startX, startY, dataPointsRadius, trendPaint);
                        }
                        valY2 = values[i].getY() / valuesOnTopUnitNum + valuesOnTopBaseNum;
                        if (serindx == 0) {
                            x_value1.put(String.valueOf(startX), df.format(valY2));
                        } else if (serindx == 1) {
                            x_value2.put(String.valueOf(startX), df.format(valY2));
                        } else if (serindx == 2) {
                            x_value3.put(String.valueOf(startX), df.format(valY2));
                        }
                    }
                    float[] PointValues = new float[2];
                    PointValues[0] = startX;
                    PointValues[1] = startY;
                    PointMaps.put(i, PointValues);

                } else {

                    // Points that share a screen x draw no segment.
                    if (endX != startX) {
                        getCtrlPoint(endX, endY, startX, startY, x3, y3, i, xScale);
                        path.reset();
                        path.moveTo(endX, endY);
                        // If the previous point's state is "3", no line is added to the path, so
                        // nothing visible joins it to this point.
                        if (!values[i - 1].getState().equals("3")) {
                            path.lineTo(startX, startY);
                            canvas.drawPath(path, line_paint);
                        }
                        canvas.drawPath(path, line_paint);
                    }


                    // State "4" on the previous point hides its marker.
                    if (style.isDrawPointer && !values[i - 1].getState().equals("4")) {
                        canvas.drawCircle(endX, endY, dataPointsRadius, circle_paint);
                        canvas.drawCircle(endX, endY, dataPointsRadius, paint);
                    }
                    //数据显示
                    double valY2 = values[i - 1].getY() / valuesOnTopUnitNum + valuesOnTopBaseNum;
                    // Records the previous point's value under its screen x; the last point is
                    // recorded separately below, since no later pass sees it as end*.
                    if (serindx == 0) {
                        x_value1.put(String.valueOf(endX), df.format(valY2));
                    } else if (serindx == 1) {
                        x_value2.put(String.valueOf(endX), df.format(valY2));
                    } else if (serindx == 2) {
                        x_value3.put(String.valueOf(endX), df.format(valY2));
                    }
                    if (i == values.length - 1) {

                        if (style.isDrawPointer) {
                            canvas.drawCircle(startX, startY, dataPointsRadius, circle_paint);
                            canvas.drawCircle(startX, startY, dataPointsRadius, paint);
                        }
                        valY2 = values[i].getY() / valuesOnTopUnitNum + valuesOnTopBaseNum;
                        if (serindx == 0) {
                            x_value1.put(String.valueOf(startX), df.format(valY2));
                        } else if (serindx == 1) {
                            x_value2.put(String.valueOf(startX), df.format(valY2));
                        } else if (serindx == 2) {
                            x_value3.put(String.valueOf(startX), df.format(valY2));
                        }
                    }
                    float[] PointValues = new float[2];
                    PointValues[0] = startX;
                    PointValues[1] = startY;
                    PointMaps.put(i, PointValues);
                    // Only the point whose x key equals maxX gets the bitmap, centred on its own x
                    // and on the y of suiteY.
                    if (values[i].getX().getKey() == maxX) {
                        if (bitmap != null && 0 != suiteY) {
                            double value = suiteY - minY;
                            double ratio = value / diffY;
                            double y1 = graphheight * ratio;

                            float sy = (float) (border - y1) + graphheight;
                            canvas.drawBitmap(bitmap, startX - bitmap.getWidth() / 2f, sy - bitmap.getHeight() / 2f, paint);
                        }
                    }
                }
                if (backgroundPath != null) {
                    // The area path starts at point 0 (end* when i is 1) and follows each current
                    // point.
                    if (i == 1) {
                        firstX = endX;
                        backgroundPath.moveTo(endX, endY);
                    }

                    // draw to the next point
                    backgroundPath.lineTo(startX, startY);
                }

                pointLabelX = startX;
                pointLabelY = startY;

            } else {
                // With viewportSize 0 the first point is placed at x = xScale instead of its
                // mapped position.
                if (0 == viewportSize) {
                    endX = xScale;
                } else {
                    endX = (float) x + 1 + offset;
                }
                endY = (float) (border - y) + graphheight;
                // start point
                if (i == values.length - 1) {
                    // A series with a single point draws its marker and records its value here,
                    // because no later pass handles it.
                    if (i == 0) {
                        pointLabelX = endX;
                        pointLabelY = endY;
                    }
                    if (style.isDrawPointer) {
                        canvas.drawCircle(endX, endY, dataPointsRadius, circle_paint);
                        canvas.drawCircle(endX, endY, dataPointsRadius, paint);
                    }
                    double valY2 = values[i].getY() / valuesOnTopUnitNum + valuesOnTopBaseNum;
                    if (serindx == 0) {
                        x_value1.put(String.valueOf(endX), df.format(valY2));
                    } else if (serindx == 1) {
                        x_value2.put(String.valueOf(endX), df.format(valY2));
                    } else if (serindx == 2) {
                        x_value3.put(String.valueOf(endX), df.format(valY2));
                    }

                } else {
                    // With more points, point 0 only records its position and label anchor; its
                    // marker is drawn on the next pass, when it becomes end*.
                    float[] PointValues = new float[2];
                    PointValues[0] = endX;
                    PointValues[1] = endY;
                    PointMaps.put(i, PointValues);
                    pointLabelX = endX;
                    pointLabelY = endY;
                }
            }
            horLabelPaint.setTextAlign(Paint.Align.CENTER);
            // Forecast points get the literal tag "预测" 15px above their label anchor.
            if (values[i].getX().getValue().contains("(预)")) {
                canvas.drawText("预测", pointLabelX, pointLabelY - 15, horLabelPaint);
            }
            horLabelPaint.setColor(graphViewStyle.getHorizontalLabelsColor());
            horLabelPaint.setTextSize(graphViewStyle.getTextSize());
            if (!isNullOrEmpty(values[i].getX().getValue())) {
                String val = values[i].getX().getValue();
                // Labels sit below the plot at graphheight + border + text size + dis_bottom, plus
                // dis_peryMin when the plot was shortened above.
                if (manualSetZeroLayble) {
                    canvas.drawText(val, pointLabelX, graphheight + dis_peryMin + border + graphViewStyle.getTextSize() + dis_bottom, horLabelPaint);
                } else {
                    canvas.drawText(val, pointLabelX, graphheight + border + graphViewStyle.getTextSize() + dis_bottom, horLabelPaint);
                }
            }
            if (drawValuesOnTop) {
                // The value is raised by radius + 4; if that puts it at or above border + text
                // size, it moves below the point instead. For example, radius 3, text 30, border
                // 20 and y 40 give 33, which is <= 50, so y becomes 33 + 14 + 30 = 77.
                pointLabelY -= dataPointsRadius + 4;
                if (pointLabelY <= border + valuesOnTopTextSize) {
                    pointLabelY += 2 * (dataPointsRadius + 4) + valuesOnTopTextSize;
                }

                pointLabelPaint.setTextAlign(Paint.Align.CENTER);
                // Centre alignment is the default. When scalable, the label at index viewportSize
                // + 1 aligns right, and index 0 aligns left if its x key is 0. Otherwise the last
                // label aligns right and the first aligns left, and a lone point ends up
                // left-aligned because that check runs second.
                if (scalable) {
                    if (i == viewportSize + 1) {
                        pointLabelPaint.setTextAlign(Paint.Align.RIGHT);
                    }
                    if (i == 0 && values[0].getX().getKey() == 0) {
                        pointLabelPaint.setTextAlign(Paint.Align.LEFT);
                    }
                } else {
                    if (i == values.length - 1) {
                        pointLabelPaint.setTextAlign(Paint.Align.RIGHT);
                    }
                    if (i == 0) {
                        pointLabelPaint.setTextAlign(Paint.Align.LEFT);
                    }
                }
                pointLabelPaint.setColor(valuesOnTopColor);
                pointLabelPaint.setTextSize(valuesOnTopTextSize);

                double valY2 = values[i].getY() / valuesOnTopUnitNum + valuesOnTopBaseNum;
                canvas.drawText(df.format(valY2) + valuesOnTopUnitName, pointLabelX, pointLabelY, pointLabelPaint);
            }

            // Stores the unshifted mapped x and y, which the next pass converts to screen
            // coordinates as end*.
            lastEndY = y;
            lastEndX = x;

        }

        if (backgroundPath != null) {
            //fill bg
            double endX = lastEndX;
            // Closes the area by dropping to the bottom edge below lastEndX, running back to
            // firstX, and filling with paintBackground.
            backgroundPath.lineTo((float) endX, (float) graphheight + border);
            backgroundPath.lineTo(firstX, (float) graphheight + border);
            backgroundPath.close();
            canvas.drawPath(backgroundPath, paintBackground);

        }
        PointMaps = null;
    }


    @Override
    public void setClickLineColor(int clickLineColor) {
        this.clickLineColor = clickLineColor;
    }
}
