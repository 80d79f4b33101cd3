package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.soufun.chat.comment.R;

/**
 * 聊天图片浏览（ChatPicShowActivity）里的一张图：自己发的显示本地文件，收到的显示图片地址；
 * 按矩阵缩放、平移
 */
public class MM_Album_ImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private float scale = 1f;

	public MM_Album_ImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MM_Album_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setAlbumImage(TelviVel chat, View progress) {
		String uri = null;
		if (chat.isComMsg != null && chat.isComMsg == 0 && !TelviVelStringUtils.isNullOrEmpty(chat.dataname)) {
			uri = "file://" + chat.dataname;
		} else if (!TelviVelStringUtils.isNullOrEmpty(chat.message) && !"fail".equals(chat.message)) {
			uri = chat.message;
		}
		if (uri == null) {
			setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
		} else {
			ImageUtils.displayImage(uri, this, R.drawable.telvivel_chat_not_load_or_upload);
		}
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	public float getScale() {
		return scale;
	}

	public float getImageWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	public float getImageHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight();
	}

	/** 以 (x, y) 为中心缩放到 target 倍 */
	public void zoomTo(float target, float x, float y) {
		if (target <= 0) {
			return;
		}
		matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		setImageMatrix(matrix);
	}

	/** 在 durationMs 毫秒内竖直平移 dy */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long start = System.currentTimeMillis();
		handler.post(new Runnable() {
			float done = 0;

			@Override
			public void run() {
				float t = Math.min(1f, (System.currentTimeMillis() - start) / durationMs);
				float step = dy * t - done;
				done += step;
				matrix.postTranslate(0, step);
				setImageMatrix(matrix);
				if (t < 1f) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
}
