/*
 * Draws a ring (donut) chart whose slices come from normalised weights. Each slice can have a
 * label split on commas, joined to the ring by a bent leader line, and the slices grow from zero
 * in a timer-driven animation. setWeights stores the data and requests layout. onMeasure then
 * derives the radii, each slice's start and sweep angle, the label boxes and the leader paths,
 * which dispatchDraw reads as parallel lists. start launches a TimerTask that posts a runnable to
 * the view's Handler about every 15 ms from a background thread; the runnable raises the shared
 * progress fraction that scales every sweep, and calls stop once it reaches 1.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description :带文字标注的环形饼图
 */

public class CircleView extends View {

    /**
     * Size of label and centre text in sp, converted to pixels in init.
     */
    private static final float TEXT_SIZE = 12;
    private static final float lINE_PADDING = 4;
    /**
     * Gap between slices in degrees, used without dp conversion; each slice removes one gap from
     * the 360 degrees.
     */
    private static final float CIRCLE_SPACING = 4;
    private static final float INSIDE_CIRCLE_WIDTH = 0.8f;
    /**
     * Fraction of a full turn, multiplied by 360 in onMeasure; 0 is the 3 o'clock position, where
     * Canvas.drawArc measures from, and angles grow clockwise.
     */
    private float startAngle;
    private float[] weights = new float[0];
    private int[] colors = new int[0];
    private Paint circlePaint;
    private Paint textPaint;
    private Paint centerTextPaint;
    private Paint overCirclePaint;
    private Paint insideCirclePaint;
    private Paint pathPaint;
    private int radius;
    private int clipRadius;
    private RectF rectF = new RectF();
    private RectF insideRectF = new RectF();
    /**
     * One entry per slice: start angle, sweep angle, then x and y of the outer-edge point at the
     * slice's middle angle.
     */
    private List<Float[]> list = new ArrayList<>();
    /**
     * Animation fraction from 0 to 1 that multiplies every slice's sweep.
     */
    private float progress;
    private Timer timer;
    private PieTimerTask pieTimerTask;
    private float linePadding;
    private float textSize;
    private float circleSpacing;
    private String[] texts = new String[0];
    private int centerX, centerY;
    private int textColor;
    private float textOffsetY;
    private int insideCircle;
    private float insideCircleWidth;
    /**
     * Filled by analysisText in slice order, so index i of both lists matches texts[i].
     */
    private List<RectF> rectTextFs = new ArrayList<>();
    private List<Path> pathTextFs = new ArrayList<>();
    private TextPaint textMeasurPaint = new TextPaint();
    private String centerText;
    /**
     * 是否停止动画
     */
    public boolean isstart = false;


    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textSize = Utils.sp2px(context, TEXT_SIZE);
        textColor = getResources().getColor(R.color.black_text_cloud);
        circleSpacing = CIRCLE_SPACING;
        linePadding = Utils.dp2px(context, lINE_PADDING);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        overCirclePaint = new Paint();
        overCirclePaint.setAntiAlias(true);
        // Fills the disc of clipRadius, hollowing the pie into a ring.
        overCirclePaint.setColor(getResources().getColor(R.color.header_cloud_bg));

        insideCirclePaint = new Paint();
        insideCirclePaint.setAntiAlias(true);
        insideCircleWidth = Utils.dp2px(context, INSIDE_CIRCLE_WIDTH);
        insideCirclePaint.setColor(Color.WHITE);
        insideCirclePaint.setStrokeWidth(insideCircleWidth);
        insideCirclePaint.setStyle(Paint.Style.STROKE);
        insideCirclePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // top is negative above the baseline, so this is the distance from a line's top edge down
        // to its baseline.
        textOffsetY = -fm.top;


        centerTextPaint = new Paint();
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setColor(Color.parseColor("#a4c0e7"));
        centerTextPaint.setAntiAlias(true);

        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.black_text_cloud));
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(Utils.dp2px(context, 1));
        pathPaint.setStyle(Paint.Style.STROKE);

        textMeasurPaint.setTextSize(textSize);
    }

    /**
     * 设置开始角度位置
     *
     * @param start 开始位置，按整圈的比例计算
     */
    public void setStartPostion(float start) {
        // Only stored; it takes effect when onMeasure next runs, for example after the
        // requestLayout in setWeights.
        startAngle = start;
    }

    /**
     * 设置数据及颜色
     */
    public void setWeights(float[] weights, int[] colors, String[] texts) {
        // Keeps the previous chart when there are more weights than colours, since dispatchDraw
        // indexes colors by slice.
        if (weights == null || colors == null || weights.length > colors.length) {
            return;
        }
        float sum = 0;
        for (int i = 0; i < weights.length; i++) {
            //总数
            sum += weights[i];
        }

        this.weights = new float[weights.length];
        for (int i = 0; i < weights.length; i++) {

            // Example: weights {2, 1, 1} sum to 4 and become {0.5, 0.25, 0.25}.
            this.weights[i] = weights[i] / sum;
        }

        this.colors = colors;
        // Labels are kept only with one per weight; otherwise no label boxes or leader lines are
        // built.
        if (texts != null && texts.length == weights.length) {
            this.texts = texts;
        } else {
            this.texts = new String[0];
        }
        // 扇区和文字在onMeasure里算，已布局过的要重新布局
        requestLayout();
    }

    /**
     * 设置内圆圈颜色
     */
    public void setInsideCircleColor(int color) {
        insideCirclePaint.setColor(color);
    }

    /**
     * 设置中央文字
     */
    public void setCenterText(String center_text) {
        // Read at the next draw; nothing here triggers a redraw.
        centerText = center_text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;
        //以最短边的四分之一为半径
        radius = width < height ? width / 4 : height / 4;
        // Example: a 400x600 view gives radius 100, clipRadius 75 and insideCircle 68, so the
        // coloured band spans 75 to 100 px from the centre.
        clipRadius = (int) (radius * 0.75f);
        insideCircle = (int) (radius * 0.68f);
        rectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        insideRectF.set(centerX - clipRadius, centerY - clipRadius, centerX + clipRadius, centerY + clipRadius);

        // Rebuilt on each measure so repeated layouts do not pile up entries.
        list.clear();
        rectTextFs.clear();
        pathTextFs.clear();
        if (weights.length > 0 && weights.length <= colors.length) {
            float total = 360f;
            //总角度去掉圆弧间隔
            total -= weights.length * circleSpacing;
            float angle = startAngle * 360;
            //当前角度
            float currentAngle = angle;
            for (int i = 0; i < weights.length; i++) {
                Float[] info = new Float[4];
                //开始角度
                info[0] = currentAngle;
                //扫过角度
                info[1] = weights[i] * total;
                //中间角度
                angle = currentAngle + info[1] / 2;
                currentAngle = currentAngle + info[1] + circleSpacing;
                // Brings the middle angle back into 0..360 once so the quadrant branches apply.
                if (angle > 360) {
                    angle -= 360;
                }
                //1~90度 4~180度 3~270度 2~360度
                if (angle <= 90) {
                    info[2] = (float) (centerX + Math.sin(convertAngle(90 - angle)) * radius);
                    info[3] = (float) (centerY + Math.sin(convertAngle(angle)) * radius);
                } else if (angle <= 180) {
                    info[2] = (float) (centerX - Math.sin(convertAngle(angle - 90)) * radius);
                    info[3] = (float) (centerY + Math.sin(convertAngle(180 - angle)) * radius);
                } else if (angle <= 270) {
                    info[2] = (float) (centerX - Math.sin(convertAngle(270 - angle)) * radius);
                    info[3] = (float) (centerY - Math.sin(convertAngle(angle - 180)) * radius);
                } else {
                    info[2] = (float) (centerX + Math.sin(convertAngle(angle - 270)) * radius);
                    info[3] = (float) (centerY - Math.sin(convertAngle(360 - angle)) * radius);
                }

                if (texts != null && texts.length > 0) {
                    analysisText(info[2], info[3], i);
                }

                list.add(info);
            }
        }
    }

    /**
     * 角度转弧度
     */
    private float convertAngle(float angle) {
        return (float) (angle * Math.PI / 180);
    }

    /**
     * 解析文本所在矩形及指引线
     *
     * @param pointX 线起始点
     * @param pointY 线起始点
     * @param index  文字索引值
     */
    private void analysisText(float pointX, float pointY, int index) {
        int width = 0;
        int height = 0;
        String text = texts[index];
        String[] strs;
        // "a,b" becomes two lines, while "a,b." and "a" stay single lines.
        if (text.endsWith(".") || !text.contains(",")) {
            strs = new String[]{text};
        } else {
            strs = text.split(",");
        }
        for (String str : strs) {
            BoringLayout.Metrics metrics = BoringLayout.isBoring(str, textMeasurPaint);
            // The box is as tall as all lines stacked and as wide as the widest line.
            height += metrics.bottom - metrics.top;
            width = Math.max(metrics.width, width);
        }
        float left, linePointX, lineLeftPointX, lineBreakPointX, top, linePointY, topY;
        if (pointX <= centerX) {
            //左侧
            left = (pointX - width) / 2;
            // The leader starts radius/16 inward from the edge point, inside the coloured band,
            // and ends linePadding past the box's near side; its bend sits a quarter of the way
            // across.
            linePointX = pointX + radius * 0.25f / 4;
            lineLeftPointX = left + width + linePadding;
            lineBreakPointX = linePointX + (lineLeftPointX - linePointX) / 4;
        } else {
            // Mirror case: the box starts halfway between pointX and the view's right edge.
            left = pointX + (getMeasuredWidth() - pointX) / 2;
            linePointX = pointX - radius * 0.25f / 4;
            lineLeftPointX = left - linePadding;
            lineBreakPointX = linePointX + (lineLeftPointX - linePointX) / 4;
        }
        if (pointY <= centerY) {
            // Upper half: the box sits above the point, separated by a quarter of its height
            // (integer division); pointY 150 and height 40 give top 100 and a middle at 120.
            top = pointY - height - height / 4;
            linePointY = pointY + radius * 0.25f / 4;
            topY = top + height / 2;
        } else {
            // Lower half: the box sits the same quarter-height gap below the point.
            top = pointY + height / 4;
            linePointY = pointY - radius * 0.25f / 4;
            topY = top + height / 2;
        }
        RectF rectTextF = new RectF(left, top, left + width, top + height);
        rectTextFs.add(rectTextF);

        // Diagonal from the ring to the bend at the box's vertical middle, then horizontal to the
        // box.
        Path path = new Path();
        path.moveTo(linePointX, linePointY);
        path.lineTo(lineBreakPointX, topY);
        path.lineTo(lineLeftPointX, topY);
        pathTextFs.add(path);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        if (list.size() > 0) {
            // A lone slice is drawn from 0 degrees over 360·progress, ignoring start angle and
            // gap, so it closes into a full ring.
            if (list.size() == 1) {
                Float[] info = list.get(0);
                circlePaint.setColor(colors[0]);
                canvas.drawArc(rectF, 0, 360 * progress / 1, true, circlePaint);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Float[] info = list.get(i);
                    circlePaint.setColor(colors[i]);
                    // All slices grow at the same time, each from its own start angle.
                    canvas.drawArc(rectF, info[0], info[1] * progress / 1, true, circlePaint);
                }
            }
        }

        canvas.drawArc(insideRectF, 0, 360, true, overCirclePaint);

        canvas.restore();
        //画内圆圈
        canvas.drawCircle(centerX, centerY, insideCircle, insideCirclePaint);

        if (!StringUtils.isNullOrEmpty(centerText)) {
            //画中间文字
            float textWidth = centerTextPaint.measureText(centerText);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centred horizontally by measured width; the baseline sits half the font's top
            // distance below centre, roughly centring the text vertically.
            canvas.drawText(centerText, centerX - textWidth / 2, centerY - fm.top / 2, centerTextPaint);
        }


        if (rectTextFs.size() > 0) {
            for (int i = 0; i < rectTextFs.size(); i++) {
                Path path = pathTextFs.get(i);
                canvas.drawPath(path, pathPaint);
                RectF rectTextF = rectTextFs.get(i);
                String text = texts[i];
                String[] strs;
                // Same split rule as analysisText, so the lines match the measured box.
                if (text.endsWith(".") || !text.contains(",")) {
                    strs = new String[]{text};
                } else {
                    strs = text.split(",");
                }
                float nextHeight = rectTextF.top;
                for (int i1 = 0; i1 < strs.length; i1++) {
                    String str = strs[i1];
                    BoringLayout.Metrics metrics = BoringLayout.isBoring(str, textMeasurPaint);
                    float drawX;
                    // Right-hand labels are left-aligned and left-hand ones right-aligned, so text
                    // sits at the leader line's end.
                    if (rectTextF.left > centerX) {
                        //右边
                        drawX = rectTextF.left;
                    } else {
                        drawX = rectTextF.left + rectTextF.width() - metrics.width;
                    }


                    // Draws at the line's top plus the baseline offset, then moves down by one
                    // line height.
                    canvas.drawText(str, drawX, textOffsetY + nextHeight, textPaint);
                    nextHeight = nextHeight + metrics.bottom - metrics.top;
                }
            }
        }

    }

    /**
     * 开始动画
     */
    public void start() {
        // The flag is cleared before the task runs so its loop keeps going; the first tick comes
        // after 100 ms.
        isstart = false;
        timer = new Timer();
        progress = 0;
        pieTimerTask = new PieTimerTask();
        timer.schedule(pieTimerTask, 100);
    }

    /**
     * 停止动画
     */
    public void stop() {
        // close makes the loop exit after its current sleep, the cancels stop the timer, and
        // removeCallbacks drops ticks already queued but not yet run.
        if (pieTimerTask != null) {
            pieTimerTask.close();
            pieTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the background loop from posting frames to a detached view.
        stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Built without a Looper argument, so it binds to the constructing thread's looper; the
     * runnable runs there, not on the timer thread.
     */
    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //递增进度，满后停止动画
            if (progress < 1) {
                // At 0.02 per tick the chart fills in about 50 ticks, roughly 750 ms at 15 ms
                // each.
                progress = progress + 0.02f;
            } else {
                // Clamps to exactly 1, so the last frame shows complete slices.
                progress = 1;
                stop();
            }
            invalidate();
        }
    };

    /**
     * timertask定时类
     */
    public class PieTimerTask extends TimerTask {

        public void close() {
            isstart = true;
        }

        @Override
        public void run() {
            // Runs on the Timer's background thread; the flag is rechecked after each sleep so
            // nothing is posted once stop has been called.
            while (!isstart) {
                try {
                    Thread.sleep(15);
                    if (!isstart) {
                        handler.post(runnable);
                    }
                } catch (InterruptedException e) {
                    // An interruption is only printed; the loop continues until isstart becomes
                    // true.
                    e.printStackTrace();
                }
            }
        }
    }
}
