/*
 * Shows chat pictures full screen in a flipper, moving between them with horizontal flings and
 * keeping an "index/count" title. onCreate reads the chat message from the intent, makes sure the
 * shared screen size is known, builds the views and the gesture detector, and then loads a list
 * holding only that one message. Touches go to the flipper first and reach the fling detector only
 * when the flipper does not consume them.
 */
package com.calderel.telvivel.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.widget.MM_AlbumViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class ChatPicShowActivity extends BaseActivity {
	
	private GestureDetector detector; // 手势检测
	private MM_AlbumViewFlipper vf_chat_pic_album;
	private List<TelviVel> dataList = new ArrayList<TelviVel>();
	private TelviVel mChat;
	/**
	 * Zero-based index of the shown picture; it is kept within 0 to listSize-1 by onFling.
	 */
	private int selection = 0;
	private int listSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("zrc", "initView");
		initData();
		initView();
		registerListener();
		// The list holds only the intent's message, so listSize is 1 and a fling changes nothing
		// except resetting selection.
		dataList.add(mChat);
		fillDataToView(dataList);
	}

	private void initData() {
		mChat = (TelviVel) getIntent().getSerializableExtra("chat");
		// The screen size is measured only when ChatManager has no positive width or height, and
		// it is stored there for other code to use.
		if(ChatManager.screenWidth<=0 || ChatManager.screenHeight<=0){
    		DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric); 	
    		ChatManager.screenWidth = metric.widthPixels;
    		ChatManager.screenHeight = metric.heightPixels;
    	}
	}
	
	private void initView() {
		setView(R.layout.telvivel_chat_pic_album_layout);
		vf_chat_pic_album = (MM_AlbumViewFlipper) findViewById(R.id.vf_chat_pic_album);
	}

	private void fillDataToView(List<TelviVel> dataList) {
		vf_chat_pic_album.setValues(dataList, selection);
		listSize = dataList.size();
		// With one picture the title reads "1/1".
		setTitle(selection + 1 + "/" + listSize);
	}

	private void registerListener() {
		// The detector must exist before any touch arrives, because onTouchEvent calls it without
		// a null check.
		detector = new GestureDetector(new ChatFlingGestureDetector());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean dealResult = vf_chat_pic_album.onTouchEvent(event);
		return dealResult ? true : detector.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only onFling acts; the other callbacks return false or do nothing.
	 */
	private class ChatFlingGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Positive when the finger moves left; for example, 300 to 200 gives 100, which is
			// over 80 and shows the next picture.
			float distance_x = e1.getX() - e2.getX();
			if (distance_x > 80) { // 向左滑动
				selection++;
				// On the last picture the increment is undone, so no animation runs and the title
				// stays as it was.
				if (selection > listSize - 1) {
					selection = listSize - 1;
				} else {
					vf_chat_pic_album.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.telvivel_push_left_in));
					vf_chat_pic_album.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.telvivel_push_left_out));
					vf_chat_pic_album.showNext();
					setTitle(selection + 1 + "/" + listSize);
				}
			} else if (distance_x < -80) {// 向右滑动
				selection--;
				// On the first picture the decrement is undone in the same way.
				if (selection < 0) {
					selection = 0;
				} else {
					vf_chat_pic_album.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.telvivel_push_right_in));
					vf_chat_pic_album.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.telvivel_push_right_out));
					vf_chat_pic_album.showPrevious();
					setTitle(selection + 1 + "/" + listSize);
				}
			}
			// Returning false tells the detector the fling was not consumed, even when the picture
			// changed.
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

	}
	
}
