/*
 * Draws line series as smoothed Bézier curves with ring-shaped point markers, draws bar series as
 * rectangles, and draws a vertical highlight line at the data point nearest a touch. drawSeries
 * and drawSeriesBar map each value to pixels with the same X and Y formulas. Each of them records
 * formatted values, keyed by pixel X, into x_value1, x_value2 or x_value3 according to the series
 * index. getDrawToastArcParams must run before drawRec: it picks drawRec_index from xArrays and
 * sets isDrawArc, and drawRec consumes and clears that flag. PointMaps is rebuilt at the start of
 * each series draw and set to null at its end, so it only holds points during a draw call.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides drawing hooks of LineGraphView; paint, trendPaint, xArrays, the x_value maps,
 * PointMaps and the label paints used here are all inherited, not declared in this class.
 */
public class LineAndArcGraphView extends LineGraphView {

    /**
     * Rebuilt by initBasicParam on every drawSeries call from valuesOnTopDecimalFormat;
     * drawSeriesBar uses its own local instance instead.
     */
    private DecimalFormat df;
    /**
     * Recreated per series by initBasicParam, so its colour and width always match the series
     * currently being drawn.
     */
    private Paint linePaint;
    private Paint circlePaint;
    /**
     * Set to true by drawSeries as soon as any value has state "3"; nothing in this class sets it
     * back to false.
     */
    protected boolean isValiad;

    public LineAndArcGraphView(Context context, AttributeSet attrs) {
        super(context,attrs);
        oldMaxY = 0d;
    }

    public LineAndArcGraphView(Context context, String title, Paint.Align verticalLabelsAlign) {
        super(context,title, verticalLabelsAlign);
        oldMaxY = 0d;
    }

    /**
     * 初始化一些基本信息
     */
    private void initBasicParam(GraphViewSeries.GraphViewSeriesStyle graphViewSeriesStyle, int serindx) {
        // Reconfigures the shared paint and builds fresh line and ring paints for the series about
        // to be drawn, so styles never leak from the previous series.
        paint.setStrokeWidth(graphViewSeriesStyle.thickness);
        paint.setColor(graphViewSeriesStyle.color);
        paint.setAlpha(graphViewSeriesStyle.alpha);
        paint.setAntiAlias(true);

        // 画空心圆的画笔
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4f);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAlpha(graphViewSeriesStyle.alpha);
        circlePaint.setAntiAlias(true);

        // 画线的画笔
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(graphViewSeriesStyle.thickness);
        linePaint.setColor(graphViewSeriesStyle.color);
        linePaint.setAlpha(graphViewSeriesStyle.alpha);
        linePaint.setAntiAlias(true);

        // Only series indexes 0, 1 and 2 get a fresh value map; for any other index no map is
        // reset, and the later puts in drawSeries are skipped as well.
        if (serindx==0) {
            x_value1 = new HashMap<String, String>();
        } else if (serindx==1) {
            x_value2 = new HashMap<String, String>();
        } else if (serindx==2) {
            x_value3 = new HashMap<String, String>();
        }
        df = new DecimalFormat(valuesOnTopDecimalFormat);

    }

    @Override
    public void drawRec(Canvas canvas, float graphheight, float border, List<GraphViewSeries> allSeries, float graphwidth) {
        // The highlight line is drawn only for the one draw that follows a touch, because the flag
        // is cleared unconditionally afterwards.
        if(isDrawArc){
            final Paint linepaint = new Paint();
            linepaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linepaint.setStrokeWidth(3f);		//设置线宽
            linepaint.setColor(clickLineColor);
            // drawRec_index must be a valid index into xArrays; getDrawToastArcParams only ever
            // assigns indexes from that array's range.
            float l= xArrays[drawRec_index];
            // The Y range runs from border + graphheight (2*border + graphheight - border
            // simplified) up to border, so the line spans the full plot height.
            canvas.drawLine(l, 2*border+graphheight-border, l, border, linepaint);
        }
        isDrawArc=false;
    }


    /**
     * Picks the data point whose X is nearest to the touch and arms drawRec.
     */
    @Override
    public void getDrawToastArcParams(float touchX, float graphwidth) {
        if(xArrays != null && xArrays.length>0){
            // Starting at 1000 means points more than 1000 px away are never chosen; if no point
            // qualifies, drawRec_index keeps its old value while isDrawArc is still set.
            float mindiff = 1000;
            for(int i=0; i<xArrays.length; i++){
                // Only points inside [0, graphwidth] count, so points scrolled out of view are
                // ignored. Example: xArrays {10, 60, 110}, touch 70, width 200 gives diffs 60, 10,
                // 40 and selects index 1; the strict < keeps the earlier index on ties.
                if(xArrays[i] >= 0 && xArrays[i] <= graphwidth){ //过滤掉负数检测
                    float diff = Math.abs(touchX - xArrays[i]);
                    if(diff < mindiff){
                        mindiff = diff;
                        drawRec_index = i;
                    }
                }
            }
            isDrawArc=true;
        }
    }

    /**
     * Draws one line series. Iteration i draws the segment from point i-1 to point i, using point
     * i+1 for the curve control points. The marker and value of point i-1 are drawn in that same
     * iteration, and the last point is handled in the final iteration.
     */
    @Override
    public void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, double viewportSize, boolean scalable, GraphViewSeries series, double maxX, int serindx) {

        // 获取加点线的参数、
        GraphViewSeries.GraphViewSeriesStyle graphViewSeriesStyle = series.style;
        dataPointsRadius = graphViewSeriesStyle.radius;
        initBasicParam(graphViewSeriesStyle, serindx);

        Bitmap bitmap = series.bitmap;
        double suiteY = series.suiteY;

        // Guards the divisions by diffX below against zero.
        if (diffX == 0) {
            diffX = 1;
        }
        // Example: graphwidth 600 and diffX 4 give offsetX = 600/12 - 1 = 49, and the next line
        // shrinks the width by 600/8 to 525.
        float offsetX = (1 / (3 * (float) diffX)) * graphwidth - 1;
        graphwidth -= (1 / (2 * (float) diffX)) * graphwidth;
        double lastEndX = 0;
        double lastEndY = 0;
        // 当前点的位置，用于画标签和数值
        float pointLabelX = 0;
        float pointLabelY = 0;
        // 渐变色
        Path bgPath = null;
        if (drawBackground) {
            bgPath = new Path();
        }
        float firstX =0;
        final Path linePath = new Path();
        // Fresh map per call; it is filled with each point's pixel position and discarded at the
        // end of the method.
        PointMaps = new HashMap<Integer, float[]>();

        // Lowers the usable plot height; the same amounts are added back to the X-label baseline
        // further down, so labels follow the shifted axis.
        if (manualSetZeroLayble) {
            graphheight -= dis_peryMin;

        }
        if (moveUp) {
            graphheight -= dis_peryMin * 0.3;

        }

        //从第1条数据开始循环
        for (int i = 0; i < values.length; i++) {

            if (values[i].getState().equals("3")) {
                isValiad = true;
            }
            //该条数据Y值的差值
            double valY = values[i].getY() - minY;
            double ratY = valY / diffY;
            double y = graphheight * ratY;
            //该条数据X值的差值
            double valX = values[i].getX().getKey() - minX;
            // The 3/(3*diffX + 1) scale leaves room after the last point. Example: valX 4 with
            // diffX 4 and the reduced width 525 gives 12/13 × 525 ≈ 484.6, plus offsetX + 1 = 50,
            // so about 534.6 px.
            double ratX = 3 * valX / (3 * diffX + 1);
            double x = graphwidth * ratX;

            float startX = 0;
            float startY = 0;
            //存在上一个点的时候才画线
            if (i > 0) {


                // startX 为上一个点的坐标
                startX = (float) lastEndX + offsetX + 1;
                startY = (float) (border - lastEndY) + graphheight;

                // endX 为当前点的坐标

                float endX = (float) x + offsetX + 1;
                float endY = (float) (border - y) + graphheight;

                double nextXValue;
                double nextYValue;
                float nextX;
                float nextY;
                //如果不是最后一个点
                if (i < values.length - 1 && !values[i+1].getState().equals("4")) {
                    //y=当前值-minY/带标的最小间隔（既y轴纵向的差值）*图表显示的高
                    nextYValue = values[i + 1].getY() - minY;
                    ratY = nextYValue / diffY;
                    nextYValue = graphheight * ratY;
                    nextY = (float) (border - nextYValue) + graphheight;

                    //这里要注意为什么有个3
                    nextXValue = values[i + 1].getX().getKey() - minX;
                    ratX = 3 * nextXValue / (3 * diffX + 1);
                    nextXValue = graphwidth * ratX;
                    nextX = (float) nextXValue + offsetX + 1;
                } else {
                    nextX = endX;
                    nextY = endY;
                }

                // Values whose X label contains "(预)" are drawn as forecast segments with the
                // dashed trendPaint instead of the solid linePaint.
                if (values[i].getX().getValue().contains("(预)")) {

                    trendPaint.setColor(graphViewSeriesStyle.color);
                    trendPaint.setStrokeWidth(graphViewSeriesStyle.thickness);
                    trendPaint.setAntiAlias(true);
                    trendPaint.setFilterBitmap(true);

                    // The series bitmap is drawn at the suiteY level only when a bitmap is set and
                    // suiteY is non-zero, shifted left by one X-unit width (graphwidth/diffX) from
                    // the end point.
                    if (bitmap != null && 0 != suiteY) {

                        valY = suiteY - minY;
                        ratY = valY / diffY;
                        double suiteYValue = graphheight * ratY;
                        float suiteEndY = (float) (border - suiteYValue) + graphheight;

                        canvas.drawBitmap(bitmap, endX - (float) (graphwidth / (diffX)) - bitmap.getWidth() / 2f,
                                suiteEndY - bitmap.getHeight() / 2f, trendPaint);
                    }

                    //这个是画虚线的
                    trendPaint.setStyle(Paint.Style.STROKE);                                    //设置画笔的类型
                    // The dash effect stays on trendPaint for later forecast segments; it is only
                    // cleared when this branch handles the last value.
                    PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);//10为虚线间距长度，可根据自己需要设置
                    trendPaint.setPathEffect(effects);                                    //设置画笔的虚线效果
                    Path linpath = new Path();                                            //创建轨迹
                    linpath.moveTo(startX, startY);                                        //上一个点是画线的起点
                    float[] ctrlPoint = getCtrlPoint(startX, startY, endX, endY, nextX, nextY, i, graphwidth);
                    linpath.cubicTo(ctrlPoint[0], ctrlPoint[1], ctrlPoint[2], ctrlPoint[3], endX, endY);//生成贝塞尔轨迹
                    canvas.drawPath(linpath, trendPaint);                                    //绘制


                    Paint healthPaint = new Paint();//创建画笔
                    healthPaint.setAlpha(0);//透明度
                    healthPaint.setColor(Color.parseColor("#ACCEFD"));
                    healthPaint.setStyle(Paint.Style.STROKE);                //设置空心
                    healthPaint.setStrokeWidth(2f);                    //设置线宽
                    healthPaint.setAntiAlias(true);

                    Paint healthFillPaint = new Paint();//创建画笔

                    healthFillPaint.setAlpha(0);//透明度
                    healthFillPaint.setColor(Color.WHITE);
                    healthFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    healthFillPaint.setStrokeWidth(2f);//设置线宽
                    healthFillPaint.setAntiAlias(true);

                    // The start point gets a ring of radius + 4 (filled, then outlined) around an
                    // inner dot in the series colour.
                    if (graphViewSeriesStyle.isDrawPointer) {
                        canvas.drawCircle(startX, startY, dataPointsRadius + 4, healthFillPaint);
                        canvas.drawCircle(startX, startY, dataPointsRadius + 4, healthPaint);
                        canvas.drawCircle(startX, startY, dataPointsRadius, paint);
                    }

                    // The displayed value is y / valuesOnTopUnitNum + valuesOnTopBaseNum. Example:
                    // y 1500, unit 1000, base 0 gives 1.5 before df formatting; it is keyed by the
                    // pixel X string, so two points on the same pixel X overwrite each other.
                    double rateY = (values[i - 1].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                    if (serindx == 0) {
                        x_value1.put(String.valueOf(startX), df.format(rateY));
                    } else if (serindx == 1) {
                        x_value2.put(String.valueOf(startX), df.format(rateY));
                    } else if (serindx == 2) {
                        x_value3.put(String.valueOf(startX), df.format(rateY));
                    }

                    // No later iteration exists for the last value, so its marker and its value
                    // entry are produced here.
                    if (i == values.length - 1) {

                        trendPaint.setPathEffect(null);
                        trendPaint.setStyle(Paint.Style.FILL);

                        if (graphViewSeriesStyle.isDrawPointer) {
                            canvas.drawCircle(endX, endY, dataPointsRadius, circlePaint);
                            canvas.drawCircle(endX, endY, dataPointsRadius, trendPaint);
                        }

                        double rateY1 = (values[i].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                        if (serindx == 0) {
                            x_value1.put(String.valueOf(endX), df.format(rateY1));
                        } else if (serindx == 1) {
                            x_value2.put(String.valueOf(endX), df.format(rateY1));
                        } else if (serindx == 2) {
                            x_value3.put(String.valueOf(endX), df.format(rateY1));
                        }
                    }

                    // Records the end pixel of point i; the first point is recorded in the i == 0
                    // branch.
                    float[] floats = new float[2];
                    floats[0] = endX;
                    floats[1] = endY;
                    PointMaps.put(i, floats);


                } else {

                    // A zero-width segment (same pixel X) draws no line at all.
                    if (startX != endX) {
                        float[] ctrlPoint = getCtrlPoint(startX, startY, endX, endY, nextX, nextY, i, graphwidth);
                        linePath.reset();
                        linePath.moveTo(startX, startY);
                        // When the previous value has state "3" or "4", the path holds only a
                        // moveTo, so drawing it leaves no visible line, while markers and values
                        // are still handled below.
                        if (values[i - 1].getState().equals("3") || values[i - 1].getState().equals("4")) {//无效的数据
                            //不走线

                        } else {
                            // Level segments use a straight lineTo; only sloped segments get the
                            // Bézier curve.
                            if (startY != endY) {
                                //如果不在一条线上 就画曲线
                                linePath.cubicTo(ctrlPoint[0], ctrlPoint[1], ctrlPoint[2], ctrlPoint[3], endX, endY);//生成贝塞尔轨迹
                            } else {
                                linePath.lineTo(endX, endY);
                            }
                        }
                        canvas.drawPath(linePath, linePaint);
                    }


                    // 画标准点
                    if (graphViewSeriesStyle.isDrawPointer && !values[i - 1].getState().equals("4")) {
                        canvas.drawCircle(startX, startY, dataPointsRadius, circlePaint);
                        canvas.drawCircle(startX, startY, dataPointsRadius, paint);
                    }

                    //设置上面的值
                    double rateY = (values[i - 1].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                    if (serindx == 0) {
                        x_value1.put(String.valueOf(startX), df.format(rateY));
                    } else if (serindx == 1) {
                        x_value2.put(String.valueOf(startX), df.format(rateY));
                    } else if (serindx == 2) {
                        x_value3.put(String.valueOf(startX), df.format(rateY));
                    }

                    if (i == values.length - 1) {        //最后一个点
                        // 画标准点
                        if (graphViewSeriesStyle.isDrawPointer && !values[i].getState().equals("4")) {
                            canvas.drawCircle(endX, endY, dataPointsRadius, circlePaint);
                            canvas.drawCircle(endX, endY, dataPointsRadius, paint);
                        }

                        //设置上面的值
                        double rateY1 = (values[i].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                        if (serindx == 0) {
                            x_value1.put(String.valueOf(endX), df.format(rateY1));
                        } else if (serindx == 1) {
                            x_value2.put(String.valueOf(endX), df.format(rateY1));
                        } else if (serindx == 2) {
                            x_value3.put(String.valueOf(endX), df.format(rateY1));
                        }
                    }

                    float[] floats = new float[2];
                    floats[0] = endX;
                    floats[1] = endY;
                    PointMaps.put(i, floats);

                    // The bitmap is placed above the point whose X key equals maxX, at the height
                    // given by suiteY rather than by the point's own value.
                    if (values[i].getX().getKey() == maxX) {

                        if (bitmap != null && 0 != suiteY) {

                            valY = suiteY - minY;
                            ratY = valY / diffY;
                            double suiteYValue = graphheight * ratY;
                            float suiteEndY = (float) (border - suiteYValue) + graphheight;

                            canvas.drawBitmap(bitmap, endX - bitmap.getWidth() / 2f,
                                    suiteEndY - bitmap.getHeight() / 2f, paint);

                        }
                    }
                }

                // The background fill path starts at the first point when i == 1 and adds a
                // straight edge to each end point; it is closed down to the baseline after the
                // loop.
                if (bgPath != null) {
                    if (i == 1) {
                        firstX = startX;// 标记第一个点位置，后续进行合并路径
                        bgPath.moveTo(startX, startY);
                    }

                    bgPath.lineTo(endX, endY);
                }
                // The label position follows the point just drawn, which is the current point i.
                pointLabelX = endX;
                pointLabelY = endY;
            } else {    //第1个点
                // First value: with viewportSize 0 it is pinned to the right edge of the reduced
                // width instead of its computed X.
                float endX;
                if (0 == viewportSize) {
                    endX = graphwidth;
                } else {
                    endX = (float) x + offsetX + 1;
                }

                float endY = (float) (border - y) + graphheight;

                // A single-value series never reaches the i > 0 branch, so its only marker and
                // value are drawn here.
                if (i == values.length - 1) {

                    pointLabelX = endX;
                    pointLabelY = endY;

                    // 画标准点
                    if (graphViewSeriesStyle.isDrawPointer) {
                        canvas.drawCircle(endX, endY, dataPointsRadius, circlePaint);
                        canvas.drawCircle(endX, endY, dataPointsRadius, paint);
                    }

                    double rateY = (values[i].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                    if (serindx == 0) {
                        x_value1.put(String.valueOf(endX), df.format(rateY));
                    } else if (serindx == 1) {
                        x_value2.put(String.valueOf(endX), df.format(rateY));
                    } else if (serindx == 2) {
                        x_value3.put(String.valueOf(endX), df.format(rateY));
                    }

                } else {

                    // With more values, the first point's marker is drawn on the next iteration as
                    // that segment's start point, so only its position is recorded here.
                    float[] floats = new float[2];
                    floats[0] = endX;
                    floats[1] = endY;
                    PointMaps.put(i, floats);
                    pointLabelX = endX;
                    pointLabelY = endY;
                }

            }

            // 初始化文字
            horLabelPaint.setTextAlign(Paint.Align.CENTER);

            float X;
            float Y;
            // Forecast values get a "预测" caption 15 px above the point.
            if (values[i].getX().getValue().contains("(预)")) {
                //画预测
                canvas.drawText("预测", pointLabelX, pointLabelY - 15, horLabelPaint);

            }

            horLabelPaint.setColor(graphViewStyle.getHorizontalLabelsColor());
            horLabelPaint.setTextSize(graphViewStyle.getTextSize());
            // 只画非空的标签
            if (!isNullOrEmpty(values[i].getX().getValue())) {

                //画X轴值
                X = pointLabelX;
                Y = graphheight + border + graphViewStyle.getTextSize() + dis_bottom;

                if (manualSetZeroLayble) {
                    Y += dis_peryMin;
                }
                if (moveUp) {
                    Y += dis_peryMin * 0.3;
                }
                String LabelName = values[i].getX().getValue();
                canvas.drawText(LabelName, X, Y, horLabelPaint);
            }

            //画线上的点上
            if (drawValuesOnTop) {
                // The value text is placed above the marker; if that would reach the top margin,
                // it is flipped below. Example: radius 6, text size 20, border 20, pointLabelY 45
                // gives 35, which is at most 40, so it moves to 35 + 20 + 20 = 75.
                pointLabelY -= dataPointsRadius + 4;
                if (pointLabelY <= valuesOnTopTextSize + border) {
                    pointLabelY += 2 * (dataPointsRadius + 4) + valuesOnTopTextSize;
                }
                pointLabelPaint.setTextAlign(Paint.Align.CENTER);

                // 靠边处理
                if (scalable) {
                    if (i == 1 + viewportSize) {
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
                double rateY = (values[i].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                canvas.drawText(df.format(rateY) + valuesOnTopUnitName, pointLabelX, pointLabelY, pointLabelPaint);
            }

            // Stores raw pixel offsets, not screen coordinates, because the next iteration
            // reapplies offsetX and border when rebuilding the start point.
            lastEndY = y;
            lastEndX = x;

        }
        if (bgPath != null) {
            // Closes the fill along the baseline from the last point back to the first point's X.
            bgPath.lineTo((float) lastEndX, graphheight + border);
            bgPath.lineTo(firstX, graphheight + border);
            bgPath.close();

            canvas.drawPath(bgPath, paintBackground);
        }

        // Dropped after drawing, so the point map is only populated while a series is being drawn.
        PointMaps = null;

    }

    /**
     * Draws one bar series. Every value, including the first, gets a rectangle of barWidth centred
     * on its X, reaching from its Y down to the baseline, and its formatted value is stored under
     * that X.
     */
    @Override
    public void drawSeriesBar(Canvas canvas, GraphViewDataInterface[] values, float graphwidth,
                              float graphheight, float border, double minX, double minY, double diffX,
                              double diffY, float horstart, double viewportSize, boolean scalable,
                              GraphViewSeries series, double maxX, int serindx) {

        // The baseline, border + graphheight, is the bottom edge of every bar.
        float Y = 2 * border + graphheight - border;
        GraphViewSeries.GraphViewSeriesStyle graphViewSeriesStyle = series.style;
        Bitmap bitmap = series.bitmap;
        double suiteY = series.suiteY;

        if (diffX == 0) {
            diffX = 1;
        }
        // Same X scaling as drawSeries, so bars line up with line series on the same axis.
        float offsetX = (1 / (3 * (float) diffX)) * graphwidth - 1;
        graphwidth -= (1 / (2 * (float) diffX)) * graphwidth;

        // 开启抗锯齿功能
        paint.setStrokeWidth(graphViewSeriesStyle.thickness);
        paint.setColor(graphViewSeriesStyle.color);
        paint.setAlpha(graphViewSeriesStyle.alpha);
        paint.setAntiAlias(true);

        final Paint linepaint = new Paint();
        linepaint.setStyle(Paint.Style.STROKE);
        linepaint.setStrokeWidth(graphViewSeriesStyle.thickness);                                //设置线宽
        linepaint.setColor(graphViewSeriesStyle.color);
        linepaint.setAlpha(graphViewSeriesStyle.alpha);
        linepaint.setAntiAlias(true);

        final Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3f);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAlpha(graphViewSeriesStyle.alpha);
        circlePaint.setAntiAlias(true);

        // 路径
        Path drawPath = new Path();

        double lastEndY = 0;
        double lastEndX = 0;

        // Resets the value map for series indexes 0 to 2 only, as initBasicParam does for line
        // series.
        if (serindx == 0) {
            x_value1 = new HashMap<String, String>();
        } else if (serindx == 1) {
            x_value2 = new HashMap<String, String>();
        } else if (serindx == 2) {
            x_value3 = new HashMap<String, String>();
        }
        PointMaps = new HashMap<Integer, float[]>();

        DecimalFormat df = new DecimalFormat(valuesOnTopDecimalFormat);
        for (int i = 0; i < values.length; i++) {

            double valY = values[i].getY() - minY;
            double ratY = valY / diffY;
            double y = graphheight * ratY;

            double valX = values[i].getX().getKey() - minX;
            double ratX = 3 * valX / (3 * diffX + 1);
            double x = graphwidth * ratX;
            float startX = 0;
            float startY = 0;
            float endX = 0;
            float endY = 0;
            // Both branches draw the same bar; they differ only in that the first value is pinned
            // to graphwidth when viewportSize is 0.
            if (i > 0) {
                // startX 为上一个点的坐标
                startX = (float) lastEndX + offsetX + 1;
                startY = (float) (border - lastEndY) + graphheight;
                // endX 为当前点的坐标
                endX = (float) x + offsetX + 1;
                endY = (float) (border - y) + graphheight;

                // A value below minY gives endY under the baseline, so the rectangle's top and
                // bottom are swapped.
                float leftTopX = endX - barWidth / 2f;
                float leftTopY = endY;
                float righBottomX = endX + barWidth / 2f;
                float righBottomY = Y;


                canvas.drawRect(leftTopX, leftTopY, righBottomX, righBottomY, paint);
                double rateY = (values[i].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                if (serindx == 0) {
                    x_value1.put(String.valueOf(endX), df.format(rateY));
                } else if (serindx == 1) {
                    x_value2.put(String.valueOf(endX), df.format(rateY));
                } else if (serindx == 2) {
                    x_value3.put(String.valueOf(endX), df.format(rateY));
                }

            } else {
                if (0 == viewportSize) {
                    endX = graphwidth;
                } else {
                    endX = (float) x + offsetX + 1;
                }
                endY = (float) (border - y) + graphheight;

                float leftTopX = endX - barWidth / 2f;
                float leftTopY = endY;
                float righBottomX = endX + barWidth / 2f;
                float righBottomY = Y;

                canvas.drawRect(leftTopX, leftTopY, righBottomX, righBottomY, paint);
                double rateY = (values[i].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                if (serindx == 0) {
                    x_value1.put(String.valueOf(endX), df.format(rateY));
                } else if (serindx == 1) {
                    x_value2.put(String.valueOf(endX), df.format(rateY));
                } else if (serindx == 2) {
                    x_value3.put(String.valueOf(endX), df.format(rateY));
                }
            }

            horLabelPaint.setTextAlign(Paint.Align.CENTER);
            float horlableX;
            float horlableY;
            if (values[i].getX().getValue().contains("(预)")) {
                //画预测
                canvas.drawText("预测", endX, endY - 15, horLabelPaint);


            }

            horLabelPaint.setColor(graphViewStyle.getHorizontalLabelsColor());
            horLabelPaint.setTextSize(graphViewStyle.getTextSize());
            // 只画非空的标签
            if (!isNullOrEmpty(values[i].getX().getValue())) {

                horlableX = endX;
                // Unlike drawSeries, the label baseline here ignores the dis_peryMin adjustments.
                horlableY = graphheight + border + graphViewStyle.getTextSize() + dis_bottom;

                canvas.drawText(values[i].getX().getValue(), horlableX, horlableY, horLabelPaint);
            }

            if (drawValuesOnTop) {
                endY = endY - (dataPointsRadius + 4);//将数值插入到点的上方
                //如果高度小于数值除坐标系统高度
                if (isNullOrEmpty(fromPage) && endY <= valuesOnTopTextSize + border) {
                    endY += 2 * (dataPointsRadius + 4) + valuesOnTopTextSize;
                }

                pointLabelPaint.setTextAlign(Paint.Align.CENTER);
                pointLabelPaint.setColor(valuesOnTopColor);
                pointLabelPaint.setTextSize(valuesOnTopTextSize);
                double rateY = (values[i].getY() / valuesOnTopUnitNum) + valuesOnTopBaseNum;
                canvas.drawText(df.format(rateY) + valuesOnTopUnitName, endX, endY, pointLabelPaint);

            }
            // Kept for symmetry with drawSeries; in this method the previous point's values are
            // not read, since each bar depends only on its own value.
            lastEndY = y;
            lastEndX = x;
        }

        PointMaps = null;

    }
}
