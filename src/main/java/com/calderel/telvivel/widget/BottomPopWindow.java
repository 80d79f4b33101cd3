/*
 * Shows a full-width bottom popup with two action buttons and a cancel button over a translucent
 * black background. The caller's click listener handles both action buttons, and cancel dismisses.
 * A touch released above the pop_layout panel also dismisses. Up to three varargs strings relabel
 * the buttons. On one device brand, isMeiZu first computes extra bottom padding in pxHeight.
 */
package com.calderel.telvivel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.comment.manage.ChatManager;

public class BottomPopWindow extends PopupWindow {
	private TextView btn_take_photo, btn_pick_photo;
	private View divider1_pick_video,divider1_take_video;
	private TextView btn_cancel;
    private View mMenuView;
    @SuppressWarnings("deprecation")
	public BottomPopWindow(Activity context, View.OnClickListener itemsOnClick,
                           String... flag) {
        super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
                R.layout.telvivel_chat_video_bottom_pop, null);
        // pxHeight is 0 from its field initializer, which runs before this body. isMeiZu is what
        // sets the padding value, so it must run before setPadding reads it.
        if(isMeiZu())
        mMenuView.setPadding(0, 0, 0, pxHeight);
        btn_take_photo =  (TextView) mMenuView
                .findViewById(R.id.btn_take_video);
        divider1_take_video=mMenuView.findViewById(R.id.divider1_take_video);
        btn_pick_photo = (TextView) mMenuView
                .findViewById(R.id.btn_pick_video);
        divider1_pick_video=mMenuView.findViewById(R.id.divider1_pick_video);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        // The cases have no break, so every supplied label is set. With 2 strings, case 2 sets the
        // pick button to flag[1] and falls into case 1 for flag[0], leaving cancel's layout text.
        // With none or more than three, no case matches and all layout texts stay.
        switch (flag.length)
        {
            case 3:
                 btn_cancel.setText(flag[2]);
            case 2:
                 btn_pick_photo.setText(flag[1]);
            case 1:
                 btn_take_photo.setText(flag[0]);
        }

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.telvivel_AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Touches are always consumed. On ACTION_UP with y above the panel's top, for example y
		// 120 with top 300, the popup closes.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

    private int pxHeight=0;
    public boolean isMeiZu(){
        if(Build.BRAND.equals("Meizu")){
            // Converts 48 dp to pixels with rounding: density 3.0 gives 144.5, which is truncated
            // to 144.
            pxHeight = (int) (ChatManager.density * (48) + 0.5f);
            return true;
        }
        return false;
    }


}
