/*
 * Draws a horizontal bar maxLength × value px long, filled with a two-colour gradient and clipped
 * to a rounded strip 7.5 dp tall. init and reDraw both rebuild the paint, the straight line path,
 * the clip outline and the measured length, and set the flag without which onDraw draws nothing.
 * init also runs a two-second animator whose 0–1 fraction sets how much of the line onDraw draws
 * each frame. reDraw sets isReDraw, so onDraw draws the whole measured length at once.
 */
package com.pelmetro.KFSCloud.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pelmetro.KFSCloud.utils.Utils;

public class HorizontalChartView extends View
{
    private Context     mContext;
    /*进度条Paint*/
    private Paint       mPaint;
    private Path        mPath;      //线条的path
    /**
     * Reused output path that onDraw empties and refills with the visible piece of mPath on every
     * frame.
     */
    private Path        mDst;
    /**
     * Rounded-rectangle outline used as the canvas clip, which gives the wide stroke its visible
     * shape.
     */
    private Path        mContent;
    /*PathMeasure动画*/
    private PathMeasure mPathMeasure;
    /**
     * The path is measured force-closed, so the return stroke counts too: a 300 px line measures
     * 600.
     */
    private float       mLength;
    /**
     * Fraction from 0 to 1 written by init's animator and read by onDraw.
     */
    private float       mAnimatorValue;
    /*是否执行画*/
    private boolean     isInit = false;
    /**
     * Once reDraw sets this, onDraw always draws the full length. init does not reset it.
     */
    private boolean     isReDraw = false;

    public HorizontalChartView(Context context)
    {
        super(context);
        mContext = context;
    }
    public HorizontalChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public void init(String color_start, String color_end, float value ,int maxLength)
    {
        isInit = true;
        /*进度条*/
        mPathMeasure = new PathMeasure();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // The 200 px stroke is centred on y = 0. The clip keeps only the band from 0 to the
        // rectangle's height.
        mPaint.setStrokeWidth(200);
        mPaint.setAntiAlias(true);

        //线性渲染
        LinearGradient lg = new LinearGradient(0, 0, maxLength * value, 0,
                new int[] { Color.parseColor(color_start), Color.parseColor(color_end) }, null, Shader.TileMode.CLAMP);
        // The gradient runs from x = 0 to the bar's end, so both colours show at any bar length.
        // Color.parseColor throws IllegalArgumentException on an unparseable colour string.
        mPaint.setShader(lg);

        //绘制initPath的内容
        mPath = new Path();
        mPath.moveTo(0,0);
        mPath.lineTo(maxLength * value, 0);

        mContent = new Path();
        mContent.addRoundRect(new RectF(0, 0, maxLength * value, Utils.dip2px(7.5f)), 50f, 50f, Path.Direction.CW);

        //计算path的length
        mPathMeasure.setPath(mPath,true);
        // Example: value 0.5 and maxLength 600 give a line to x = 300, measured as 600.
        mLength = mPathMeasure.getLength();

        mDst = new Path();


        // Each update stores the fraction and calls invalidate, which triggers onDraw. Over 2000
        // ms the drawn stop grows from 0 to mLength.
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mAnimatorValue = (float) animation.getAnimatedValue();

                invalidate();
            }
        });
        mValueAnimator.setDuration(2000);
        mValueAnimator.start();
    }
    public void reDraw(String color_start, String color_end, float value ,int maxLength)
    {
        isInit = true;
        isReDraw = true;
        // reDraw starts no animator, so mAnimatorValue keeps its last value. The isReDraw branch
        // of onDraw ignores it.
        mPathMeasure = new PathMeasure();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(200);
        mPaint.setAntiAlias(true);
        //线性渲染
        LinearGradient lg = new LinearGradient(0, 0, value * maxLength, 0,
                new int[] { Color.parseColor(color_start), Color.parseColor(color_end) }, null, Shader.TileMode.CLAMP);
        mPaint.setShader(lg);
        //绘制initPath的内容
        mPath = new Path();
        mPath.moveTo(0,0);
        mPath.lineTo(maxLength * value, 0);
        mContent = new Path();
        mContent.addRoundRect(new RectF(0, 0, maxLength * value, Utils.dip2px(7.5f)), 50f, 50f, Path.Direction.CW);

        //计算path的length
        mPathMeasure.setPath(mPath,true);
        mLength = mPathMeasure.getLength();
        mDst = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(isInit)
        {
            if (!isReDraw) {
                canvas.clipPath(mContent);
                //绘制渐变色
                mDst.reset(); //清除Dst
                // Puts a starting point at the origin before getSegment appends the cut-out piece.
                mDst.lineTo(0, 0);
                // Example: mLength 600 at fraction 0.25 gives stop 150, so the bar reaches x =
                // 150. At 0.5 it reaches the line's end at x = 300.
                float stop = mLength * mAnimatorValue;
                /*利用pathMeasure截取Path*/
                mPathMeasure.getSegment(0, stop, mDst, true);
                /*绘制*/
                canvas.drawPath(mDst, mPaint);
            }else {
                canvas.clipPath(mContent);
                //绘制渐变色
                mDst.reset(); //清除Dst
                mDst.lineTo(0, 0);
                // Draws the whole measured length, including the closing stroke back to the
                // origin.
                float stop = mLength * 1;
                /*利用pathMeasure截取Path*/
                mPathMeasure.getSegment(0, stop, mDst, true);
                /*绘制*/
                canvas.drawPath(mDst, mPaint);
            }
        }
    }



}
