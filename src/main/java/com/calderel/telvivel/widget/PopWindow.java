/*
 * Shows a fixed-size, non-focusable popup with two images and a prompt line that reflect the state
 * of a voice recording. The constructor inflates the layout, keeps its views in public fields and
 * sets size, animation and a transparent background. Each changeImg method then sets the left
 * image's background, shows or hides the right image and sets the prompt: too short, slide up to
 * cancel, release to cancel, or timed out.
 */
package com.calderel.telvivel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soufun.chat.comment.R;

public class PopWindow extends PopupWindow {

	private View mMenuView;
	public TextView tv_tishi;

	/**
	 * Static, so it holds the drawable last fetched by changVoice across all instances.
	 */
	public static AnimationDrawable animationDrawable;

	public ImageView im_left;
	public ImageView im_right;

	public PopWindow(Activity context, View.OnClickListener itemsOnClick, int w, int h) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.telvivel_call_agent_center_pop, null);
		im_left = (ImageView) mMenuView.findViewById(R.id.im_left);
		im_right = (ImageView) mMenuView.findViewById(R.id.im_right);
		// The right image starts with this drawable, which changVoice later reads back.
		im_right.setImageResource(R.drawable.telvivel_switchimage);
		tv_tishi = (TextView) mMenuView.findViewById(R.id.tv_tishi);
		this.setContentView(mMenuView);
		this.setWidth(w);
		this.setHeight(h);
		// Not focusable, so the window behind keeps input focus while the popup shows.
		this.setFocusable(false);
		this.setAnimationStyle(R.style.telvivel_AnimBottom);

		// A fully transparent color (alpha 0), so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);

	}

	public void changVoice(int voice) {
		// The cast only succeeds if im_right's current drawable is an AnimationDrawable.
		animationDrawable = (AnimationDrawable) im_right.getDrawable();
	}

	public void changeImg() {
		im_left.setBackgroundResource(R.drawable.telvivel_res_time_err);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("录入时间过短");
	}
	/**
	 * Only this state shows the right image again after the other states hid it.
	 */
	public void changeImg1() {
		im_left.setBackgroundResource(R.drawable.telvivel_res_pop_say);
		im_right.setVisibility(View.VISIBLE);
		tv_tishi.setText("手指上滑 取消发送");
	}
	public void changeImg2() {
		im_left.setBackgroundResource(R.drawable.telvivel_res_say_cancle);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("松开手指 取消发送");
	}
	public void changeImg3() {
		im_left.setBackgroundResource(R.drawable.telvivel_res_time_err);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("录入时间超时");
	}
	
}
