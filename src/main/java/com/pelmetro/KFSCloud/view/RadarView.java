/*
 * Draws a rotating radar sweep and, as it turns, reveals up to three project names from the
 * attached data at fixed spots around the centre. start() runs a timer task that, every 15 ms,
 * posts a runnable to the view's handler. The runnable advances the shared angle counter start by
 * 3 and invalidates, and onDraw reads that counter to pick which labels show and when to move to
 * the next batch. stop(), also run on detach, ends that loop and drops pending posts.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ProjectExtraEntity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This view generate a beautiful radar view And you can custom it.
 */

public class RadarView extends FrameLayout {

	private Timer timer;
	private Context mContext;
	private int viewSize = 800;
	private Paint mPaintCircle;
	private Paint mPaintLine;
	private Paint mPaintSector;
	private Paint mPaintPoint;
	private Paint textPaint;
	private float textOffsetY;
	public boolean isstart = false;
	/**
	 * Label offsets from the centre, set by initPaint from viewSize; for the default 800 the
	 * points are (-300,-80), (80,-133) and (-200,200), 133 coming from integer division.
	 */
	private int[] point_x = new int[3];
	private int[] point_y = new int[3];
	private Shader mShader;
	private Matrix matrix = new Matrix();
	/**
	 * Index of the first project in the current batch; it grows by 3 after each full cycle so the
	 * next three names are taken.
	 */
	private int showPostion;

	/**
	 * View's direction.
	 */
	public @interface RADAR_DIRECTION {
	}

	/**
	 * Draw radar clock_wise
	 */
	public static final int CLOCK_WISE = 1;

	/**
	 * Draw radar anti_clock_wise
	 */
	public static final int ANTI_CLOCK_WISE = -1;

	/**
	 * Default direction
	 */
	private static final int DEFAULT_DIERCTION = CLOCK_WISE;

	public RadarView(Context context) {
		super(context);
		this.mContext = context;
		initPaint();
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initPaint();
	}

	private void initPaint() {
		setBackgroundColor(Color.TRANSPARENT);
		mPaintLine = new Paint();
		mPaintLine.setStrokeWidth(1);
		mPaintLine.setAntiAlias(true);
		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setColor(Color.parseColor("#3F9CFF"));
		mPaintCircle = new Paint();
		mPaintCircle.setStrokeWidth(5);
		mPaintCircle.setAntiAlias(true);
		mPaintCircle.setStyle(Paint.Style.FILL);
		mPaintCircle.setColor(getResources().getColor(R.color.header_cloud_bg));
		mPaintSector = new Paint();
		mPaintSector.setColor(Color.parseColor("#17268c"));
		mPaintSector.setAntiAlias(true);
		// The gradient is centred on the view and runs from colour 0 (transparent) to light blue
		// around the circle, so the rotating disc looks like a fading beam.
		mShader = new SweepGradient(viewSize / 2, viewSize / 2, 0,
				Color.parseColor("#BDDDFE"));
		mPaintSector.setShader(mShader);
		mPaintPoint = new Paint();
		mPaintPoint.setColor(Color.parseColor("#3F9CFF"));
		mPaintPoint.setStyle(Paint.Style.FILL);
		textPaint = new Paint();
		textPaint.setTextSize(28);
		textPaint.setColor(Color.parseColor("#3F9CFF"));
		textPaint.setAntiAlias(true);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Distance from the top of the text to its baseline; onDraw adds half of it to roughly
		// centre a label on its dot.
		textOffsetY = -fm.top;
		point_x[0] = -viewSize * 3 / 8;
		point_y[0] = -viewSize / 10;

		point_x[1] = viewSize / 10;
		point_y[1] = -viewSize / 6;

		point_x[2] = -viewSize / 4;
		point_y[2] = viewSize / 4;
	}

	private ProjectExtraEntity mData;

	public void setDatas(ProjectExtraEntity result) {
		mData = result;
	}

	public void setViewSize(int viewSize) {
		this.viewSize = viewSize;
		setMeasuredDimension(this.viewSize, this.viewSize);// 设置View大小
		// Paints, the gradient centre and the label offsets all derive from viewSize, so they are
		// rebuilt after a size change.
		initPaint();// 设置画笔
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 通过重新设置测量模式和大小 设置View大小
		setMeasuredDimension(this.viewSize, this.viewSize);
	}

	public void start() {
		isstart = false;
		timer = new Timer();
		radarTimerTask = new RadarTimerTask();
		timer.schedule(radarTimerTask, 100);
	}

	public void stop() {
		if (radarTimerTask != null) {
			radarTimerTask.close();
			radarTimerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	private int start = 0;
	/** 每次执行旋转3度并重绘 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			start = start + 3;
			matrix = new Matrix();
			// A fresh rotation about the centre each tick, with direction setting the sign: after
			// 10 ticks start is 30, so the turn is 30 or -30 degrees.
			matrix.preRotate(direction * start, viewSize / 2, viewSize / 2);
			RadarView.this.invalidate();
		}
	};
	/**
	 * Bound to the looper of the thread that builds the view; the timer thread posts here so
	 * rotation and invalidate run on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 3; i++) {
			// Labels appear one by one: index 0 once start passes 100 (tick 34), index 1 after 600
			// (tick 201), index 2 after 1100 (tick 367), each only if the list is long enough.
			if (start > 100 + i * 500) {
				if(mData != null && mData.JPProjList != null && mData.JPProjList.size() > i){
					canvas.drawCircle(viewSize / 2 + point_x[i], viewSize / 2
							+ point_y[i] + 5, 10, mPaintPoint);
					// Wraps around the list: with five projects and showPostion 3, the labels are
					// projects 3, 4 and 0.
					canvas.drawText(mData.JPProjList.get((showPostion + i) % (mData.JPProjList.size())).ProjName,
							viewSize / 2 + point_x[i] + 30,  viewSize / 2
									+ point_y[i] + (textOffsetY / 2), textPaint);
				}
			}
		}
		// 1800 degrees is five full turns; the cycle then restarts, hiding every label, and the
		// next batch of names is chosen.
		if (start > 1800) {
			start = 0;
			showPostion += 3;
			if (showPostion > 3333) {
				showPostion = 0;
			}
		}
		// The rotation is applied only after the labels are drawn, so names stay upright and fixed
		// while the disc turns.
		canvas.concat(matrix);
		canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2,
				mPaintSector);
		super.onDraw(canvas);
	}

	/**
	 * View's direction,is clock_wise or anti_clock_wise
	 */
	private int direction = DEFAULT_DIERCTION;

	/**
	 * Set view's direction if a wrong option, will throw
	 * IllegalArgumentException
	 * 
	 * @param direction
	 */
	public void setDirection(@RADAR_DIRECTION int direction) {
		if (direction != CLOCK_WISE && direction != ANTI_CLOCK_WISE) {
			throw new IllegalArgumentException(
					"Use @RADAR_DIRECTION constants only!");
		}
		this.direction = direction;
	}

	private RadarTimerTask radarTimerTask;

	public class RadarTimerTask extends TimerTask {

		public void close() {
			isstart = true;
		}

		@Override
		public void run() {
			// Runs on the timer thread until close() sets isstart; the second check stops posting
			// when the stop came during the sleep.
			while (!isstart) {
				try {
					Thread.sleep(15);
					if (!isstart) {
						handler.post(runnable);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
