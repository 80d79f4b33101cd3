package com.calderel.telvivel.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击、不带下划线的文字（颜色由 ForegroundColorSpan 给出）
 */
public abstract class NolineColorSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
