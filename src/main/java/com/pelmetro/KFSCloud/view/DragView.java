/*
 * Hosts a full-size background view with a floating button on top that can be dragged, always
 * clamped inside the bounds, and that slides to the nearer side edge after a drag.
 * dispatchTouchEvent carries each gesture through shared fields: ACTION_DOWN inside mButtonRect
 * starts it, ACTION_MOVE moves the rect and re-lays out the second child, and ACTION_UP either
 * lets a short press through as a click or docks the button. setButtonRect is the one place that
 * clamps and stores the position, for layout, dragging and the docking animation.
 */
package com.pelmetro.KFSCloud.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * 可拖拽的视图
 *
 */
public class DragView extends ViewGroup {

	/**
	 * Compared with the larger of the x and y movement, so moving 11 px on one axis alone already
	 * ends the click.
	 */
	private static final float BUTTON_CLICK_DISTANCE = 10; // 可点击的触发距离
	private static final float BUTTON_INIT_X_PERCENTAGE = 1.0f; // 初始的x位置
	private static final float BUTTON_INIT_Y_PERCENTAGE = 0.8f; // 初始的y位置
	private View mViewChild1, mViewChild2;
	private RectF mButtonRect; // 可移动视图的坐标
	private int mButtonWidth, mButtonHeight; // 可移动视图宽高
	private int mWidth, mHeight; // 当前控件宽高
	private float d_x, d_y; // 当前手指坐标
	private boolean isButtonMove, isButtonClick; // 是否可以移动，是否点击
	private float mButtonCenterOffsetX, mButtonCenterOffsetY; // 移动控件和点击坐标的差值

	public DragView(Context context) {
		this(context, null);
	}

	public DragView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mButtonRect = new RectF();

		try {
			// Goes two superclasses up from the runtime class, which for a DragView is View; if
			// the lookup fails the field stays null and ACTION_UP skips setting the flag.
			mHasPerformedLongPressField = getClass().getSuperclass().getSuperclass().getDeclaredField("mHasPerformedLongPress");
			mHasPerformedLongPressField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取控件设置
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Expects at least two children from XML: the first is the background, the second the
		// draggable button.
		mViewChild1 = getChildAt(0);
		mViewChild2 = getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			final int childWidthMeasureSpec;
			// MATCH_PARENT children get exactly this view's measured size; others go through
			// getChildMeasureSpec with no padding.
			if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
			} else {
				childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
			}
			final int childHeightMeasureSpec;
			if (lp.height == LayoutParams.MATCH_PARENT) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
			} else {
				childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
			}
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// 获取当前控件的大小
		mWidth = right - left;
		mHeight = bottom - top;

		// 只在第一次或者控件大小改变以后去设置控件的位置
		if (changed && mWidth > 0 && mHeight > 0) {
			mButtonWidth = mViewChild2.getMeasuredWidth();
			mButtonHeight = mViewChild2.getMeasuredHeight();

			// 设置可移动视图的位置
			float b_InitX = mWidth * BUTTON_INIT_X_PERCENTAGE;
			float b_InitY = mHeight * BUTTON_INIT_Y_PERCENTAGE;

			// Offsets are cleared first because setButtonRect adds them to the center it is given.
			restButton();
			setButtonRect(b_InitX, b_InitY);
		}

		// 在第一个视图中填充内容
		mViewChild1.layout(0, 0, mWidth, mHeight);
		// 在第二个视图中填充内容
		mViewChild2.layout((int) mButtonRect.left, (int) mButtonRect.top, (int) mButtonRect.right, (int) mButtonRect.bottom);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: // 当点击的时候判断是否可以移动
			{
				d_x = ev.getX();
				d_y = ev.getY();

				if (mButtonRect.contains(d_x, d_y)) {
					isButtonClick = true;
					isButtonMove = true;
					// The offset keeps the grab point under the finger: grabbing 20 px left of
					// center stores 20, so each move puts the center 20 px right of the finger.
					mButtonCenterOffsetX = mButtonRect.centerX() - d_x;
					mButtonCenterOffsetY = mButtonRect.centerY() - d_y;
				} else {
					isButtonMove = false;
				}
			}
			break;

			case MotionEvent.ACTION_MOVE: // 当移动按钮的时候就移动指定的view
			{
				if (isButtonMove) {
					float m_x = ev.getX();
					float m_y = ev.getY();

					setButtonRect(m_x, m_y);
					mViewChild2.layout((int) mButtonRect.left, (int) mButtonRect.top, (int) mButtonRect.right, (int) mButtonRect.bottom);

					float offsetX = Math.abs(m_x - d_x);
					float offsetY = Math.abs(m_y - d_y);
					if ((offsetX > offsetY ? offsetX : offsetY) > BUTTON_CLICK_DISTANCE) {
						isButtonClick = false;
					}

					// Returning here skips super, so children see no move events while the button
					// is being dragged.
					return result;
				}
			}
			break;

			case MotionEvent.ACTION_UP: // 当离开的时候
			{
				if (isButtonMove) {
					// 如果不是点击事件就修改标识
					try {
						// After a drag the button is marked as having long-pressed, so its release
						// is not taken as a tap.
						if (mHasPerformedLongPressField != null && !isButtonClick) {
							mHasPerformedLongPressField.set(mViewChild2, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!isButtonClick) {
						// Zeroed before docking because dockedButton passes bare centers to
						// setButtonRect.
						mButtonCenterOffsetX = 0;
						mButtonCenterOffsetY = 0;
						dockedButton();
					}
					restButton();
					// 返回立即执行而不更新result
					return super.dispatchTouchEvent(ev);
				} else {
					restButton();
				}
			}
			break;

			case MotionEvent.ACTION_CANCEL: // 事件取消
			{
				restButton();
			}
			break;
		}

		result = super.dispatchTouchEvent(ev);
		return result;
	}

	private void setButtonRect(float x, float y) {
		float centerX = x + mButtonCenterOffsetX;
		float centerY = y + mButtonCenterOffsetY;
		// Integer division: a 121 px button counts as 60 px on each side of its center.
		if (centerX < mButtonWidth / 2) {
			centerX = mButtonWidth / 2;
		}
		if (centerX > mWidth - mButtonWidth / 2) {
			centerX = mWidth - mButtonWidth / 2;
		}
		if (centerY < mButtonHeight / 2) {
			centerY = mButtonHeight / 2;
		}
		if (centerY > mHeight - mButtonHeight / 2) {
			centerY = mHeight - mButtonHeight / 2;
		}

		float l_button = centerX - mButtonWidth / 2;
		float t_button = centerY - mButtonHeight / 2;
		float r_button = centerX + mButtonWidth / 2;
		float b_button = centerY + mButtonHeight / 2;
		mButtonRect.set(l_button, t_button, r_button, b_button);
	}

	private void restButton() {
		mButtonCenterOffsetX = 0;
		mButtonCenterOffsetY = 0;
		isButtonMove = false;
		isButtonClick = false;
	}

	private void dockedButton() { // 设置对齐动画
		float left = -mButtonRect.left;
		float right = mWidth - mButtonRect.right;
		final float startX = mButtonRect.centerX();
		final float startY = mButtonRect.centerY();
		// The shorter move wins and a tie goes right. Example: in a 1080 px view a rect from 300
		// to 420 gives -300 against 660, so the center slides from 360 to 60 while y stays fixed.
		final float distance = Math.abs(left) < Math.abs(right) ? left : right;
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// End and cancel both place the button at its final spot, so an interrupted
				// animation still leaves it docked.
				setButtonRect(startX + distance, startY);
				mViewChild2.layout((int) mButtonRect.left, (int) mButtonRect.top,
						(int) mButtonRect.right, (int) mButtonRect.bottom);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				setButtonRect(startX + distance, startY);
				mViewChild2.layout((int) mButtonRect.left, (int) mButtonRect.top,
						(int) mButtonRect.right, (int) mButtonRect.bottom);
			}
		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float fraction = (float) animator.getAnimatedValue();
				setButtonRect(startX + distance * fraction, startY);
				mViewChild2.layout((int) mButtonRect.left, (int) mButtonRect.top,
						(int) mButtonRect.right, (int) mButtonRect.bottom);
			}
		});
		valueAnimator.setDuration(200L);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.start();
	}

	/**
	 * Set once in init, and null when the reflective lookup failed.
	 */
	private Field mHasPerformedLongPressField;
}
