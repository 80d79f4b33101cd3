package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 带下划线指示条的选项卡：move(index, offset) 把指示条移到第 index 个按钮下面(再偏移 offset 像素)。
 */
public class MyRadioGroup extends RadioGroup {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    private int offset;

    public MyRadioGroup(Context context) {
        this(context, null);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2196f3"));
        setWillNotDraw(false);
    }

    /** 指示条移到第 index 个按钮下 */
    public void move(int index, int offset) {
        this.index = index;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        View child = getChildAt(index);
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(child.getLeft() + offset, getHeight() - height, child.getRight() + offset, getHeight(), paint);
    }
}
