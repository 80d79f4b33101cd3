package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右边的字母栏：按住或滑过一个字母时，在中间的 TextView 显示该字母并通知监听者跳转
 */
public class MM_FriendList_SideBar_V2 extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private int choose = -1;
	private final Paint paint = new Paint();
	/** 选中、未选中字母的颜色和字体（城市列表的字母栏用另一套） */
	protected int chosenColor = Color.parseColor("#3399ff");
	protected int normalColor = Color.parseColor("#666666");
	protected Typeface typeface = Typeface.DEFAULT_BOLD;

	public MM_FriendList_SideBar_V2(Context context) {
		super(context);
	}

	public MM_FriendList_SideBar_V2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MM_FriendList_SideBar_V2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		mTextDialog = textView;
	}

	public void setRightCharacter(String[] characters) {
		if (characters != null && characters.length > 0) {
			letters = characters;
			invalidate();
		}
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (letters.length == 0 || height == 0) {
			return;
		}
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.reset();
			paint.setColor(i == choose ? chosenColor : normalColor);
			paint.setTypeface(typeface);
			paint.setAntiAlias(true);
			paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight();
		int c = height <= 0 ? 0 : (int) (event.getY() / height * letters.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		if (c != choose && c >= 0 && c < letters.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
