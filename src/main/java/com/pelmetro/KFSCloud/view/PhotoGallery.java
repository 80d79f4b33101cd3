/*
 * Makes a Gallery move one item per fling, ignoring the fling's speed, by replaying a left or
 * right D-pad key press. It reports taps and the direction of each fling to a listener that may be
 * left unset.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PhotoGallery extends Gallery {

    

	/**
	 * Stays null until the setter is called, so every callback checks it first.
	 */
	private IPhotoGalleryListener mListener;

	public void setPhotoGalleryListener(IPhotoGalleryListener listener) {
		mListener = listener;
	}

	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
     
	@Override
	  public boolean onSingleTapUp(MotionEvent e){
		if(mListener != null){
			mListener.handleAnim();
		}
		return super.onSingleTapUp(e);
	}
	
    @Override  
    public boolean  onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
     float velocityY)  
    {  
     boolean result;  
     //判断左右趋势  
     if(e2.getX() > e1.getX()){  
      if(mListener != null){
  		mListener.cancelLogic();
  	  }
      result = super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);  
     }else{  
      if(mListener != null){
    		mListener.handleLogic();
    	  }
      result = super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);  
     }  
     return result;  
    }  	

	/**
	 * handleLogic runs on forward flings, cancelLogic on backward flings, and handleAnim on taps.
	 */
	public interface IPhotoGalleryListener {//位置变换的时候进行一系列调整布局
		public void handleLogic();
		
		public void cancelLogic();
		public void handleAnim();
	}

}
