/*
 * An ImageView that spins its image as a loading indicator. init builds an endless linear rotation
 * about the view's centre, one turn per 1200 ms, and starts it at once. Showing the view restarts
 * the spin, and hiding it clears the spin first.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class IMProgressBar extends ImageView
{	
	private Animation animation;

	public IMProgressBar(Context context) {
		super(context);
		init(context);
	}

	public IMProgressBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IMProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context)
	{
		animation=new RotateAnimation(0.0F, 360.0F, 
				Animation.RELATIVE_TO_SELF, 0.5F, 
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(1200);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		startAnimation(animation);

	}

	
	@Override
	public void setVisibility(int visibility) {
		// Until init has created the animation, visibility requests are ignored entirely,
		// including the base call.
		if(animation!=null)
		{
			if(visibility==View.VISIBLE)
			{
				super.setVisibility(visibility);
				startAnimation();
			}
			else
			{
				// Clears the animation before hiding, so the spin stops first.
				stopAnimation();
				super.setVisibility(visibility);
			}
		}
	} 



	/**
	 * 开启圆形动画
	 */
	public void startAnimation() {
		if(animation!=null)
		{
			startAnimation(animation);
		}
	}

	/**
	 * 清除动画
	 */
	public void stopAnimation() {
		if(animation!=null)
		{
			clearAnimation();
		}
	}

}
