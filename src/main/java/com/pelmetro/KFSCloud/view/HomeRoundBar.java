package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * 置业顾问首页的圆形进度条：外环为到访率（随动画增长），内环（白色）为成交率，中间显示百分比
 */
public class HomeRoundBar extends View {

	private Paint paint;
	/** 中间文字大小 */
	private float textSize = 36;
	/** 圆环宽度 */
	private float roundWidth = 10;
	/** 外环当前进度（动画中） */
	private float progress;
	/** 外环的目标百分比 */
	private float percent;
	/** 内环（白色）百分比 */
	private float percentWhite;
	/** 是否显示中间的百分比 */
	private boolean textIsDisplayable = true;

	private int roundColor = Color.parseColor("#3A8BE8");
	private int roundProgressColor = Color.parseColor("#FFB400");
	private int whiteColor = Color.WHITE;

	public HomeRoundBar(Context context) {
		this(context, null);
	}

	public HomeRoundBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeRoundBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	/**
	 * 设置进度（可在非UI线程调用）
	 *
	 * @param progress     外环当前进度
	 * @param percent      外环目标百分比
	 * @param percentWhite 内环百分比
	 * @param showText     是否显示中间的百分比文字
	 */
	public synchronized void setProgress(float progress, float percent, float percentWhite, boolean showText) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 100) {
			progress = 100;
		}
		this.progress = progress;
		this.percent = percent;
		this.percentWhite = Math.max(0, Math.min(100, percentWhite));
		this.textIsDisplayable = showText;
		postInvalidate();
	}

	private static float round(float value) {
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = Math.min(getWidth(), getHeight()) / 2;
		if (centre <= 0) {
			return;
		}
		float radius = centre - roundWidth * 2;
		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);
		// 外环进度：到访率
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setColor(roundProgressColor);
		canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
		// 内环：成交率（外环动画结束后显示）
		if (progress >= percent && percentWhite > 0) {
			float inner = radius - roundWidth * 2;
			RectF innerOval = new RectF(centre - inner, centre - inner, centre + inner, centre + inner);
			paint.setColor(whiteColor);
			canvas.drawArc(innerOval, -90, 360 * percentWhite / 100, false, paint);
		}
		// 中间的百分比
		if (textIsDisplayable) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(whiteColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			String text = round(progress) + "%";
			float textWidth = paint.measureText(text);
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
	}
}
