/*
 * Draws a round gauge: an outer ring whose arc spans progress/value, an inner arc or pie slice
 * that spans progress/max, a percentage rounded down to one decimal, and a fixed caption above it.
 * Colours, max, style and the text flag come from XML attributes in the constructor. onDraw
 * recomputes roundWidth and textSize from fixed dip sizes on every pass. setProgress stores a
 * clamped progress together with value and posts a redraw, and the synchronized accessors share
 * progress and max across threads.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.Utils;

import java.math.BigDecimal;

public class RoundProgressBar extends View {

	private Paint paint;
	private Context context;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private float max;
	private float progress;
	/**
	 * This is the denominator for the outer ring only. It is set only through setProgress.
	 */
	private float value;
	private boolean textIsDisplayable;
	private int style;

	/**
	 * These values match the integer read from the style attribute and decide which branch onDraw
	 * takes.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// 圆环的颜色
		roundColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, Color.RED);
		// 圆环进度的颜色
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// 中间进度百分比的字符串的颜色
		textColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_textColor, Color.WHITE);
		// 中间进度百分比的字符串的字体
		textSize = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 54);
		// 圆环的宽度
		roundWidth = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth,
				Utils.dip2px(context, 5));
		// 最大进度
		max = mTypedArray.getFloat(R.styleable.RoundProgressBar_max, 100);
		// 是否显示中间的进度
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		// 设置进度的显示风格
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		mTypedArray.recycle();
	}

	/**
	 * new BigDecimal(float) keeps the float's exact binary value before rounding. For example,
	 * 33.333332 with scale 1 and ROUND_DOWN becomes 33.3.
	 */
	public static float round(float value, int scale, int roundingMode) {
		BigDecimal bd = new BigDecimal(value);
		float d = bd.setScale(scale, roundingMode).floatValue();
		return d;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		roundWidth = Utils.dip2px(context, 5) - 0.5f;
		textSize = Utils.dip2px(context, 27) - 0.5f;

		// The same value is used as the y coordinate, so the gauge is laid out in a square of side
		// getWidth().
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// The stroke is roundWidth*3 wide and centred on the radius, so 1.5*roundWidth is
		// subtracted to keep the ring inside the view. For example, width 200 and roundWidth 14.5
		// give centre 100 and radius 78, and the stroke spans 56.25 to 99.75.
		int radius = (int) (centre - roundWidth * 3 / 2); // 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth * 3); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		RectF woval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);
		if (value > 0) {
			// The arc always ends at 270° (the top) and starts sweep degrees earlier. For example,
			// progress 25 and value 100 give start 180 and sweep 90. A negative value draws no
			// outer ring.
			canvas.drawArc(woval, 270 - (float) 360 * progress / value,
					(float) 360 * progress / value, false, paint);
		} else if (value == 0) {
			// A value of 0 draws the full ring.
			canvas.drawArc(woval, -90, 360, false, paint);
		}
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// For example, progress 1 and max 3 give 33.333332, shown as 33.3%. A max of 0 shows 0.0%.
		float percent = max == 0 ? 0 : round(progress / max * 100, 1, BigDecimal.ROUND_DOWN);
		float downTextWidth = paint.measureText(percent + "%");
		// The percentage is drawn only in STROKE style. The caption below is drawn in both styles.
		if (textIsDisplayable && style == STROKE) {
			canvas.drawText(percent + "%", centre - downTextWidth / 2, centre
					+ textSize / 2, paint); // 画出进度百分比
		}

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize / 2.0f);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		float upTextWidth = paint.measureText("占资金总额的");
		// The caption's baseline sits at centre - textSize/3, above the percentage, whose baseline
		// is at centre + textSize/2.
		canvas.drawText("占资金总额的", centre - upTextWidth / 2, centre - textSize
				/ 3, paint); // 画出百分比上方的说明文字

		// 画扇形
		paint.setStrokeWidth(roundWidth * 2);
		paint.setColor(roundProgressColor); // 设置进度的颜色
		// The oval is inset by 3*roundWidth on each side, so the inner arc sits inside the outer
		// ring.
		RectF oval = new RectF(centre - radius + roundWidth * 3, centre - radius
				+ roundWidth * 3, centre + radius - roundWidth * 3, centre + radius
				- roundWidth * 3); // 用于定义的圆弧的形状和大小的界限
		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// With useCenter true the arc is a pie slice. Zero progress skips drawing entirely.
			if (progress != 0)
				canvas.drawArc(oval, -90, 360 * progress / max, true, paint); // 根据进度画圆弧
			break;
		}
		}
	}

	public synchronized float getMax() {
		return max;
	}

	/**
	 * A negative max is rejected. The current progress is not re-clamped and no redraw is posted.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * value is stored unclamped. progress is clamped to [0, max], and a NaN progress fails every
	 * comparison and is not stored. postInvalidate lets this be called off the UI thread.
	 */
	public synchronized void setProgress(float progress, float value) {
		this.value = value;
		if (progress < 0) {
			progress = 0.0f;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * The colour setters do not invalidate, so a new colour shows only at the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
