package com.calderel.telvivel.widget;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上手势：单击通知 OnViewTapListener，双击放大/还原，两指缩放，放大后拖动
 */
public class ImageViewAttacher implements View.OnTouchListener {

	/** 单击图片 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnViewTapListener viewTapListener;
	private float scale = 1f;

	public ImageViewAttacher(ImageView view) {
		imageView = view;
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					reset();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					apply();
				}
				return scale > 1f;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				imageView.performLongClick();
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		view.setOnTouchListener(this);
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	private void zoom(float factor, float x, float y) {
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		if (target == 1f) {
			reset();
			return;
		}
		if (scale == 1f) {
			matrix.set(imageView.getImageMatrix());
		}
		matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		apply();
	}

	private void reset() {
		matrix.reset();
		scale = 1f;
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	private void apply() {
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = scaleDetector.onTouchEvent(event);
		return gestureDetector.onTouchEvent(event) || handled;
	}
}
