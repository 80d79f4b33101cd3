package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：给定方向、粗细(px)和颜色
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

	private final Paint mPaint;
	private final int mDividerHeight;
	private final int mOrientation;

	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("请输入正确的参数！");
		}
		mOrientation = orientation;
		mDividerHeight = dividerHeight;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childSize = parent.getChildCount();
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			int left = parent.getPaddingLeft();
			int right = parent.getMeasuredWidth() - parent.getPaddingRight();
			for (int i = 0; i < childSize; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int top = child.getBottom() + params.bottomMargin;
				c.drawRect(left, top, right, top + mDividerHeight, mPaint);
			}
		} else {
			int top = parent.getPaddingTop();
			int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
			for (int i = 0; i < childSize; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int left = child.getRight() + params.rightMargin;
				c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
			}
		}
	}
}
