package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.calderel.telvivel.widget.MM_FriendList_SideBar_V2;

/**
 * 城市列表右边的字母栏：按住或滑过一个字母时，在中间的TextView显示该字母并通知监听者跳到该字母的城市
 */
public class CityListSideBar extends MM_FriendList_SideBar_V2 {

	public CityListSideBar(Context context) {
		super(context);
		setColors();
	}

	public CityListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColors();
	}

	public CityListSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setColors();
	}

	private void setColors() {
		chosenColor = Color.parseColor("#008AFF");
		normalColor = Color.parseColor("#394043");
		typeface = Typeface.DEFAULT;
	}
}
