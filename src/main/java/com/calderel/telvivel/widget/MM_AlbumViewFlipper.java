/*
 * A ViewFlipper that pages through a list of album images while keeping at most five page views
 * inflated, as a window over the list bounded by headerPosition and footPosition. setValues must
 * be called first: it builds the window around the requested image and shows it. showNext and
 * showPrevious move currentPostion and, away from the list ends, slide the window by adding a page
 * at one end and removing one at the other. onTouchEvent handles pinch zoom on the shown image
 * and, on release, moves a zoomed image so that no gap shows above or below it.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;

import java.util.List;

/**
 * @describe 大图
 */
public class MM_AlbumViewFlipper extends ViewFlipper {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private LinearLayout.LayoutParams lp;
	private List<TelviVel> mlist;
	/**
	 * List indexes of the first and last inflated pages and of the shown image; the shown child
	 * index is currentPostion - headerPosition.
	 */
	private int headerPosition, footPosition,currentPostion;// 临时记录当前的5张图
	private static final int MAX_CHILD_COUNT = 5;
	private static final int HALF_MAX_CHILD_COUNT = 2;
	private View AlbumView, ll_chat_pic_album_item_pb;
	private MM_Album_ImageView iv_chat_pic_album_item;
	private MM_Album_ImageView mmai_view;
	/**
	 * Finger distance at the first two-pointer move after a touch down; 0 means it is not yet
	 * recorded.
	 */
	float baseValue =0; //初始缩放值
	float originalScale = 0;//原本缩放值
	private final String TAG = "MM_AlbumViewFlipper";

	public MM_AlbumViewFlipper(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MM_AlbumViewFlipper(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		init();
	}
	
	private void init() {
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}
	
	

	/* 在进入时调用 */
	public void setValues(List<TelviVel> list, int Position) {//传入大图数组和要显示的大图位置
		this.mlist = list;
		// 当大于5个的时候处理
		int i;
		if (mlist.size() > MAX_CHILD_COUNT) {//大于5张
			// Centre a five-page window on Position and clamp it to the list: with 8 images and
			// Position 1 the window becomes 0..4, and with Position 7 it becomes 3..7.
			headerPosition = Position - HALF_MAX_CHILD_COUNT;
			footPosition = Position + HALF_MAX_CHILD_COUNT;
			if (headerPosition < 0) {//头小于0
				footPosition += Math.abs(headerPosition);
				headerPosition = 0;
			}
			if (footPosition > mlist.size() - 1) {//尾大于数组长度
				headerPosition -= (footPosition - mlist.size() + 1);
				footPosition = mlist.size() - 1;
			}
			for (i = 0; i < 5; i++) {// 把头到尾加进去,不多不少5张图
				addSetImageView(i + headerPosition, i);
			}

		} else {
			for (i = 0; i < mlist.size(); i++) {
				addSetImageView(i + headerPosition, i);
			}
		}
		// Converts the list position to a child index, so Position 7 with header 3 shows child 4.
		setDisplayedChild(Position - headerPosition);
		currentPostion = Position;
	}
	/**
	 * Inflates one page, binds the image at listPosition together with its progress view, and
	 * inserts the page at the given child index; the view fields are overwritten on each call.
	 */
	private void addSetImageView(int listPosition, int index) {
		AlbumView = this.layoutInflater.inflate(R.layout.telvivel_chat_pic_album_item, null);
		iv_chat_pic_album_item = (MM_Album_ImageView) AlbumView.findViewById(R.id.iv_chat_pic_album_item);
		ll_chat_pic_album_item_pb = (View) AlbumView.findViewById(R.id.ll_chat_pic_album_item_pb);
		iv_chat_pic_album_item.setAlbumImage(mlist.get(listPosition), ll_chat_pic_album_item_pb);
		addView(AlbumView, index, lp);
	}
	
	@Override
	public void showNext() {
		currentPostion++;
		if (mlist.size() > MAX_CHILD_COUNT) {//大于5张
			// At the end of the list the window stays put and the flipper just moves to the next
			// existing child.
			if (footPosition >= mlist.size() - 1) {//最后一张
				footPosition = mlist.size() - 1;
			} else if(currentPostion>2){// 5张中间代替
				footPosition++;
				headerPosition++;
				addSetImageView(footPosition,getChildCount());
				removeViewAt(0);
				setDisplayedChild(getDisplayedChild());
				return;
			}
		}
		super.showNext();
	}

	@Override
	public void showPrevious() {
		currentPostion--;
		if (mlist.size() > MAX_CHILD_COUNT) {//大于5张
			if (headerPosition <= 0) {//第一张
				headerPosition = 0;
			} else if(currentPostion<(mlist.size()-1-HALF_MAX_CHILD_COUNT)){// 5张中间代替
				headerPosition--;
				footPosition--;
				addSetImageView(headerPosition,0);
				removeViewAt((getChildCount()-1));
				setDisplayedChild(getDisplayedChild() - 1);
				return;
			}
		}
		super.showPrevious();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no page shown, for example before setValues, the event is consumed and nothing else
		// is done.
		if(getChildAt(getDisplayedChild())==null){
			return true;
		}
		mmai_view = (MM_Album_ImageView) getChildAt(getDisplayedChild()).findViewById(R.id.iv_chat_pic_album_item);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			baseValue = 0;
			originalScale = mmai_view.getScale();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			 float imageWidth = mmai_view.getImageWidth();
			 float imageHeight = mmai_view.getImageHeight();
			 float imageAllWidth = mmai_view.getScale() * imageWidth;
			 float imageAllHeight = mmai_view.getScale() * imageHeight;
			 // 获取图片缩放后的宽高
			 int width = (int) imageAllWidth;
			 int height = (int) imageAllHeight;
		     // An image that fits the screen in both directions needs no correction.
		     if (width <= ChatManager.screenWidth && height <= ChatManager.screenHeight){ // 当前图片的宽度<=设备宽度
		            return false;
		        }
		        // 获取图片矩阵
		        float[] v = new float[9];
		        Matrix m = mmai_view.getImageMatrix();
		        m.getValues(v);
		        // 为防止出现白边，做如下处理
		        float top = v[Matrix.MTRANS_Y]; //图片在y轴位置
		        float bottom = top + imageAllHeight; //图片下端在y轴位置
		        // If the top edge is below the screen top, for example top 50, the image is moved
		        // up by 50.
		        if (top > 0) { // 如果图片出现白边，将图片调整到顶端
		            	mmai_view.postTranslateDur(-top, 200);
		        }
		        // With screenHeight 1920, top -100 and a scaled height 1500, bottom is 1400, so
		        // the image is moved down by 520.
		        if (bottom < ChatManager.screenHeight) {// 如果图片出现白边，将图片调整到低端
		        		mmai_view.postTranslateDur(ChatManager.screenHeight - bottom, 200);
		        }
		        return false;
		default:
			return false;
		}
		// Only down and move events leave the switch to reach this point.
		if (event.getPointerCount() == 2) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				float value = (float) Math.sqrt(x * x + y * y);
				if (baseValue == 0) {
					baseValue = value;
				} else {
					// Zoom follows the change in finger distance: going from 300 to 450 gives 1.5
					// times originalScale, centred on pointer 0's coordinates.
					float scale = value / baseValue;
					mmai_view.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1)+ y);
				}
			}
			return true;
		}
		return false;
	}
}
