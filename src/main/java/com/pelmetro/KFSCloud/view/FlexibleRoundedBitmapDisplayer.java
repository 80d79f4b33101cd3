package com.pelmetro.KFSCloud.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 图片圆角显示：可分别指定四个角是否为圆角
 */
public class FlexibleRoundedBitmapDisplayer {
	public static final int CORNER_TOP_LEFT = 1;
	public static final int CORNER_TOP_RIGHT = 1 << 1;
	public static final int CORNER_BOTTOM_LEFT = 1 << 2;
	public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

	/**
	 * 铺满整个区域的圆角图片；corners为圆角的位置（CORNER_*之和，15为四个角）
	 */
	public static class FlexibleRoundedDrawable extends Drawable {
		private final Bitmap bitmap;
		private final int cornerRadius;
		private final int corners;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF rect = new RectF();

		public FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int corners) {
			this.bitmap = bitmap;
			this.cornerRadius = cornerRadius;
			this.corners = corners;
			if (bitmap != null) {
				paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			}
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			rect.set(0, 0, bounds.width(), bounds.height());
			if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				Matrix matrix = new Matrix();
				matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
				paint.getShader().setLocalMatrix(matrix);
			}
		}

		@Override
		public void draw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			canvas.save();
			canvas.translate(getBounds().left, getBounds().top);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			// 不要圆角的角用直角补上
			float w = rect.width(), h = rect.height(), r = cornerRadius;
			if ((corners & CORNER_TOP_LEFT) == 0) {
				canvas.drawRect(0, 0, r, r, paint);
			}
			if ((corners & CORNER_TOP_RIGHT) == 0) {
				canvas.drawRect(w - r, 0, w, r, paint);
			}
			if ((corners & CORNER_BOTTOM_LEFT) == 0) {
				canvas.drawRect(0, h - r, r, h, paint);
			}
			if ((corners & CORNER_BOTTOM_RIGHT) == 0) {
				canvas.drawRect(w - r, h - r, w, h, paint);
			}
			canvas.restore();
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
