package com.pelmetro.KFSCloud.view;

import android.text.Layout;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 布局完成后把 TextView 限制在 maxLines 行内，超出部分用省略号
 */
public class OnGlobalLayoutListenerByEllipSize implements ViewTreeObserver.OnGlobalLayoutListener {

	private final TextView mTextView;
	private final int mMaxLines;

	public OnGlobalLayoutListenerByEllipSize(TextView textView, int maxLines) {
		mTextView = textView;
		mMaxLines = maxLines <= 0 ? 1 : maxLines;
	}

	@Override
	public void onGlobalLayout() {
		mTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		Layout layout = mTextView.getLayout();
		if (layout == null || layout.getLineCount() <= mMaxLines) {
			return;
		}
		CharSequence text = mTextView.getText();
		int end = layout.getLineEnd(mMaxLines - 1);
		if (end > 1 && end <= text.length()) {
			mTextView.setText(TextUtils.concat(text.subSequence(0, end - 1), "..."));
		}
	}
}
