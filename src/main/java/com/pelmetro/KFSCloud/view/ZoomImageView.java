package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按控件大小居中显示，双指缩放（1到4倍），双击放大/还原，放大后可拖动
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private float mInitScale = 1f;
	private boolean mInitialized;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				zoom(scale > mInitScale * 1.01f ? mInitScale / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() <= mInitScale * 1.01f) {
					return false;
				}
				mMatrix.postTranslate(-dx, -dy);
				keepInBounds();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mInitialized = false;
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mInitialized = false;
		fitCenter();
	}

	/** 图片按控件大小居中 */
	private void fitCenter() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (mInitialized || d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, w, h),
				Matrix.ScaleToFit.CENTER);
		mInitScale = getScale();
		setImageMatrix(mMatrix);
		mInitialized = true;
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float px, float py) {
		float scale = getScale();
		float target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE, scale * factor));
		mMatrix.postScale(target / scale, target / scale, px, py);
		keepInBounds();
		setImageMatrix(mMatrix);
	}

	/** 不让图片边缘离开控件（图片比控件小时居中） */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		int w = getWidth(), h = getHeight();
		if (rect.width() <= w) {
			dx = w / 2f - rect.centerX();
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = h / 2f - rect.centerY();
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (getScale() > mInitScale * 1.01f && getParent() != null) {
			// 放大时由图片拖动，不让ViewPager翻页
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
