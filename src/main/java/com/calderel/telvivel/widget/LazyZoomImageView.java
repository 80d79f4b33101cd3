package com.calderel.telvivel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView：可缩放，单击回调（手势由 ImageViewAttacher 处理）
 */
public class LazyZoomImageView extends ImageView {
	private final ImageViewAttacher attacher;

	public LazyZoomImageView(Context context) {
		this(context, null);
	}

	public LazyZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		attacher = new ImageViewAttacher(this);
	}

	public void setOnViewTapListener(ImageViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}
}
