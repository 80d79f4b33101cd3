/*
 * Draws a horizontal indicator: the whole view is filled with the unchosen color, and a bar one
 * column wide in the chosen color is drawn at curPosition. The bar width comes from the view width
 * once layout has run. setCurIndex starts a Scroller that runs a value from 0 to 10000.
 * computeScroll turns each step into a fraction that moves curPosition from its start toward the
 * target column, and commits curIndex when the scroll finishes.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

/**
 * 滚动条控件
 */
public class BarScrollerView extends View {

    private int curIndex = 0;

    private int columnCount = 3;

    /**
     * Width of one column in pixels; it stays 0 until layout or the first draw sets it, and
     * curPosition is always placed at multiples of it when not animating.
     */
    private float chooseBarLength;

    private int chooseColor = Color.BLUE;

    private int unChooseColor = Color.RED;

    private Paint paint = new Paint();

    public BarScrollerView(Context context) {
        this(context, null);
    }

    public BarScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setColor(chooseColor);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The listener removes itself first, so this runs once; getWidth() / columnCount
                // is integer division before widening, so a 1000 px view with 3 columns gives 333,
                // not 333.33.
                chooseBarLength = getWidth() / columnCount;
                setCurIndexOnlyValue(curIndex);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() < 0) {
            return;
        }
        // Covers a draw that comes before the layout listener fires, so the bar is not drawn
        // zero-wide; the index is reapplied so curPosition matches the new length.
        if (chooseBarLength == 0) {
            chooseBarLength = getWidth() / columnCount;
            setCurIndexOnlyValue(curIndex);
        }
        canvas.drawColor(unChooseColor);
        canvas.drawRect(curPosition, 0, curPosition + chooseBarLength, getHeight(), paint);
    }

    /**
     * 动画持续时间
     */
    private int duration = 800;

    private Scroller scroller = new Scroller(getContext());

    private float percent = 0f;

    private int targetIndex = 0;

    /**
     * -1 marks that this animation's distance is not yet known; setCurIndex resets it and the
     * first computeScroll tick fills it in.
     */
    private float needMoveTotal = -1;

    private float tempPostion;

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller runs from 0 to 10000, so this gives a 0..1 fraction, for example 0.5 at
            // 5000.
            percent = (scroller.getCurrX() + 0.0f) / 10000;
            if (needMoveTotal == -1) {
                // Distance and start are captured once per animation: from index 0 to 2 with a 333
                // px bar the distance is 666, and halfway curPosition is 0 + 666 * 0.5 = 333.
                needMoveTotal = (targetIndex * chooseBarLength - curPosition);
                tempPostion = curPosition;
            }

            curPosition = tempPostion + needMoveTotal * percent;

            // curIndex changes only here, so getCurIndex reports the old column while the bar is
            // still moving.
            if (scroller.isFinished()) {
                percent = 0;
                curIndex = targetIndex;
            }
            postInvalidate();
        }
    }

    private float curPosition;

    /**
     * Jumps straight to a column with no animation, setting current and target index together.
     */
    public void setCurIndexOnlyValue(int targIndex) {
        this.curIndex = targIndex;
        this.targetIndex = targIndex;
        curPosition = chooseBarLength * curIndex;
        postInvalidate();
    }

    /**
     * 执行动画刷新位置
     *
     * @param targIndex
     */
    public void setCurIndex(int targIndex) {
        this.targetIndex = targIndex;
        // Before the view has a width no animation starts and only targetIndex changes, so
        // curIndex and the drawn bar stay put.
        if (getWidth() > 0) {
            needMoveTotal = -1;
            scroller.startScroll(0, 0, 10000, 0, duration);
            postInvalidate();
        }
    }

    /**
     * 当前位置
     *
     * @return
     */
    public int getCurIndex() {
        return curIndex;
    }

    /**
     * 设置时间
     *
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The bar width is derived from this only at first layout, or during a draw while it is still
     * 0, so later changes do not resize the bar.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setChooseColor(int chooseColor) {
        this.chooseColor = chooseColor;
        paint.setColor(chooseColor);
    }

    /**
     * Read on every draw, so it shows on the next redraw.
     */
    public void setUnChooseColor(int unChooseColor) {
        this.unChooseColor = unChooseColor;
    }

}
