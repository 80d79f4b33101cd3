/*
 * A Gallery that reports taps and flings to an optional listener. On a fling it picks the scroll
 * direction itself, then moves one item by passing a D-pad key to Gallery.onKeyDown.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 带需求的 滚动组件
 */
public class ImageGallery extends Gallery //gallery  带回调接口的
{
		/**
		 * May be null. Each call site checks it before use.
		 */
		private IPhotoGalleryListener mListener;
	    public void setPhotoGalleryListener(IPhotoGalleryListener listener) 
	    {
	        mListener = listener;
	    }

		@Override
		public boolean onSingleTapUp(MotionEvent e) 
		{
			if(mListener !=null)
			{
				// handleAnim runs before Gallery's own tap handling.
				mListener.handleAnim();
			}
			return super.onSingleTapUp(e);
		}
		public ImageGallery(Context context, AttributeSet attrs, int defStyle) 
		{
			super(context, attrs, defStyle);
		}
	
		public ImageGallery(Context context, AttributeSet attrs) 
		{
			super(context, attrs);
		}
		public ImageGallery(Context context) 
		{
			super(context);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			// Only flings with more than 5 px of vertical travel move the gallery. Other flings
			// return true, which consumes them without scrolling.
			if(Math.abs(e2.getY() - e1.getY()) > 5)
			{
				if(e2.getX() > e1.getX())
				{
					if(mListener!=null)
					{
						mListener.cancelLogic();
					}
					// A rightward drag calls cancelLogic and sends key code 21 (D-pad left).
					return super.onKeyDown(21, null);
				} 
				else if(e2.getX() < e1.getX())
				{
					if(mListener!=null)
					{
						mListener.handleLogic();
					}
					// A leftward drag calls handleLogic and sends key code 22 (D-pad right).
					return super.onKeyDown(22, null);
				}
				// Reached only when both events have the same x, so nothing moves.
				return false;
			}
			return true;
		}
		
		public interface IPhotoGalleryListener 
		{
			void handleLogic();
			void handleAnim();
			void cancelLogic();
		}
	
}
