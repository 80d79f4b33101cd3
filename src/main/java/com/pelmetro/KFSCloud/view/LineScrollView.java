package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelmetro.KFSCloud.entity.ProjectExtraEntity;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.List;

/**
 * 首页"最新线索"：一行一条，自下而上轮播滚动
 */
public class LineScrollView extends ViewFlipper {

	/** 每行停留的时间 */
	private static final int FLIP_INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	public LineScrollView(Context context) {
		this(context, null);
	}

	public LineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(FLIP_INTERVAL);
		TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * 设置要滚动显示的线索
	 */
	public void setLines(List<ProjectExtraEntity.LastCluesEntity> lines) {
		stopFlipping();
		removeAllViews();
		if (lines == null) {
			return;
		}
		for (ProjectExtraEntity.LastCluesEntity line : lines) {
			TextView tv = new TextView(getContext());
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setText(format(line));
			addView(tv);
		}
		if (lines.size() > 1) {
			startFlipping();
		}
	}

	private String format(ProjectExtraEntity.LastCluesEntity line) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(line.ClueTime)) {
			sb.append(line.ClueTime).append("  ");
		}
		if (!StringUtils.isNullOrEmpty(line.CustomerPhone)) {
			sb.append(line.CustomerPhone).append("  ");
		}
		if (!StringUtils.isNullOrEmpty(line.ClueFrom)) {
			sb.append("来自").append(line.ClueFrom);
		}
		return sb.toString().trim();
	}
}
