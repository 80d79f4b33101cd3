/*
 * Wraps a title-bar view and configures its children by id: it shows buttons and text, sets labels
 * and attaches click listeners. Every method does nothing when the wrapped view is null. Most
 * methods show or label one child and attach the listener to another, and only the shown child is
 * checked for presence.
 */
package com.pelmetro.KFSCloud.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;

public class LayoutActivityTitle
{
	protected SouFunApplication app;
	private View titleLayout;

	public LayoutActivityTitle(View v)
	{
		titleLayout = v;
	}

	/**
	 * Shows ivTitleBtnback and gives it and left_button the same listener, but only if
	 * ivTitleBtnback is found.
	 */
	public void backSlid(OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			View backLayout;
			backLayout = (View)titleLayout.findViewById(R.id.ivTitleBtnback);
			View backBtn = titleLayout.findViewById(R.id.left_button);
			if (backLayout !=null)
			{
				backLayout.setVisibility(View.VISIBLE);
				backLayout.setOnClickListener(listener);
				backBtn.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Same as backSlid, but shows ivTitleBtnLeft.
	 */
	public void backSlidMain(OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			View backLayout;
			backLayout = (View)titleLayout.findViewById(R.id.ivTitleBtnLeft);
			View backBtn = titleLayout.findViewById(R.id.left_button);
			if (backLayout !=null)
			{
				backLayout.setVisibility(View.VISIBLE);
				backLayout.setOnClickListener(listener);
				backBtn.setOnClickListener(listener);
			}
		}
	}

	/**
	 * The text is set on tv_left_text before the presence check, so it is written even if
	 * ivTitleBtnback is missing.
	 */
	public void backSlidMain(String nametext, OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			View backLayout;
			backLayout = (View)titleLayout.findViewById(R.id.ivTitleBtnback);
			TextView backBtn = (TextView) titleLayout.findViewById(R.id.tv_left_text);
			backBtn.setText(nametext);
			if (backLayout !=null)
			{
				backLayout.setVisibility(View.VISIBLE);
				backBtn.setVisibility(View.VISIBLE);
				backLayout.setOnClickListener(listener);
				backBtn.setOnClickListener(listener);
			}
		}
	}

	/**
	 * This variant makes no presence checks and leaves ivTitleBtnLeft's visibility unchanged. It
	 * clears tv_left_text's text and places the drawable on the text's right side with 10 px left
	 * padding.
	 */
	public void backSlidMain(int nameimgId, OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			View backLayout;
			backLayout = (View)titleLayout.findViewById(R.id.ivTitleBtnLeft);
			TextView backBtn = (TextView) titleLayout.findViewById(R.id.tv_left_text);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setText("");
			backBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, nameimgId, 0);
			backBtn.setPadding(10,0,0,0);
			backLayout.setOnClickListener(listener);
			backBtn.setOnClickListener(listener);
		}
	}

	/**
	 * GONE removes left_button from layout, so its space is freed.
	 */
	public void hideLeftButton()
	{
		if(titleLayout !=null)
		{
			View backBtn = titleLayout.findViewById(R.id.left_button);
			if (backBtn != null)
			{
				backBtn.setVisibility(View.GONE);
			}
		}
	}

	//添加其他功能
	public void captialHelp(OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			View capBtn = titleLayout.findViewById(R.id.slid_plus);
			View captialHelp =titleLayout.findViewById(R.id.right_button);
			if (capBtn !=null)
			{
				capBtn.setVisibility(View.VISIBLE);
				captialHelp.setOnClickListener(listener);
			}
		}
	}

	//显示header并设置右侧按钮点击
	public void header(OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			View capBtn = titleLayout.findViewById(R.id.header);
			View captialHelp =titleLayout.findViewById(R.id.right_button);
			if (capBtn !=null)
			{
				capBtn.setVisibility(View.VISIBLE);
				captialHelp.setOnClickListener(listener);
			}
		}
	}
	//添加标题栏的内容
	public void slideCentertext(int resid)
	{
		if(titleLayout !=null)
		{
			TextView title_txt = (TextView) titleLayout
					.findViewById(R.id.slid_center_title);
			if (title_txt !=null)
			{
				title_txt.setVisibility(View.VISIBLE);
				title_txt.setText(resid);
			}
		}
	}

	public void slideCentertext(String resid)
	{
		if(titleLayout !=null)
		{
			TextView title_txt = (TextView) titleLayout
					.findViewById(R.id.slid_center_title);
			if (title_txt !=null)
			{
				title_txt.setVisibility(View.VISIBLE);
				title_txt.setText(resid);
			}
		}
	}

	/**
	 * The listener goes on slid_right_text itself.
	 */
	public void slideRighttext(int resid, OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			Button title_txt = (Button) titleLayout.
					findViewById(R.id.slid_right_text);
			if (title_txt !=null)
			{
				title_txt.setVisibility(View.VISIBLE);
				title_txt.setText(resid);
				title_txt.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Unlike the int overload, the listener goes on right_button rather than on slid_right_text.
	 */
	public void slideRighttext(String resid, OnClickListener listener)
	{
		if(titleLayout !=null)
		{
			Button title_txt = (Button) titleLayout. findViewById(R.id.slid_right_text);
			View captialHelp =titleLayout.findViewById(R.id.right_button);
			if (title_txt !=null)
			{
				title_txt.setVisibility(View.VISIBLE);
				title_txt.setText(resid);
				captialHelp.setOnClickListener(listener);
			}
		}
	}
	
	
	//标题栏底部的线隐藏
	public void enableTitleline()
	{
		if(titleLayout !=null)
		{
			View capBtn = titleLayout.findViewById(R.id.title_line);
			if (capBtn !=null)
			{
				capBtn.setVisibility(View.INVISIBLE);
			}
		}
		
	}


}
