/*
 * Draws an animated pie chart whose geometry comes from the screen's pixel size, not the view's
 * size. SetPieView stores the slice percentages, RGB colours and label strings, and onDraw draws
 * nothing until it has been called. Each slice's sweep angle comes from its percentage, and its
 * bounding square is recentred on a point that XChartCalc computes from the slice's middle angle.
 * setProgress starts a background thread that raises testpercent, and onDraw uses that value to
 * grow the slices on screen. A dark filled disc is drawn over the centre last.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;

public class SoufunPieChart extends View {

	/**
	 * 饼图各部分百分比（百分数）
	 */
	private float[] arrPer ;
	/**
	 * 饼图各部分颜色数组
	 */
	private int[][] arrColorRgb = null;
	/**
	 * 根据arrPer算出百分比的值（/100）
	 */
	private ArrayList<String> perList= new ArrayList<String>();
	
	/**
	 * Full display height and width in pixels, read once in each constructor; the centre and
	 * radius in onDraw derive from them.
	 */
	private int ScrHeight;
	private int ScrWidth;
	private Context mcontext;
	public SoufunPieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 取得屏幕尺寸。
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrHeight = dm.heightPixels;
		ScrWidth = dm.widthPixels;
		mcontext = context;
	}

	public SoufunPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 取得屏幕尺寸。
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrHeight = dm.heightPixels;
		ScrWidth = dm.widthPixels;
		mcontext = context;
	}

	public SoufunPieChart(Context context) {
		super(context);
		// 取得屏幕尺寸。
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrHeight = dm.heightPixels;
		ScrWidth = dm.widthPixels;
		mcontext = context;
	}
	/**
	 * 注意arrPer[]不应该返回float型，应该是截取到后两位，类型为String，否则时间的百分比四舍五入后保留两位与实际图上显示的不同
	 * @param context
	 * @param arrPer
	 * @param arrColorRgb
	 * @param perList
	 */
	public void SetPieView(Context context, float[] arrPer,
			int[][] arrColorRgb, ArrayList<String> perList) {
		this.arrPer = arrPer;
		this.arrColorRgb = arrColorRgb;
		this.perList = perList;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (arrPer == null) {
			return;  //还没有SetPieView（数据没加载过）时不画
		}
		//画布中心点坐标
		float cirX=ScrWidth/2-ScrWidth/4+Utils.dip2px(getContext(), 20.0f);
		// With a 1920-pixel-high screen, integer division gives cirY = 320 and radius = 274.
		float cirY=ScrHeight/6;
		//画笔中心点圆的半径
		float radius=ScrHeight/7;
		//求圆的左上角、右下角坐标。
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom =cirY + radius;
		//圆弧的矩形区域
		RectF arcRF1 = new RectF(arcLeft,arcTop,arcRight,arcBottom);
		float CurrPer = 0; // 当前百分比
		float Percentage = 0; // 当前百分比
		Paint PaintArc = new Paint();
		Paint PaintLabel = new Paint(); 
		PaintLabel.setColor(Color.WHITE);
		PaintLabel.setTextSize(Utils.dip2px(mcontext, 10.0f));
		PaintArc.setAntiAlias(true); //去锯齿
		PaintLabel.setAntiAlias(true);
		XChartCalc xcalc = new XChartCalc();
		
		for (int i = 0; i < arrPer.length; i++) { // 绘制饼图
			// Converts a percentage to degrees, rounded to two decimals, e.g. 12.345 gives 44.442,
			// then 44.44.
			Percentage = 360f * (arrPer[i] / 100f);
			Percentage = Math.round(Percentage * 100f) / 100f;
			PaintArc.setARGB(255,arrColorRgb[i][0],arrColorRgb[i][1], arrColorRgb[i][2]);
			// 计算中间标识点的XY坐标，标识点在饼图的中间位置
			xcalc.CalcArcEndPointXY(cirX, cirY, 0 , CurrPer + (Percentage/2));
			arcLeft = xcalc.getPosX() -radius; //算圆的左上角、右下角点的x，y轴坐标
			arcTop = xcalc.getPosY() - radius;
			arcRight = xcalc.getPosX() + radius;
			arcBottom = xcalc.getPosY() + radius;
			arcRF1 = new RectF(arcLeft,arcTop,arcRight,arcBottom);
			//当列表中无数据时，画空心圆代替
			if(arrPer.length==1&&"".equals(perList.get(0))){
				Paint p = new Paint();
				p.setColor(Color.parseColor("#2760C6"));
				p.setStyle(Paint.Style.STROKE);
				p.setAntiAlias(true); //去锯齿
				canvas.drawCircle(cirX, cirY, ScrHeight/17, p);
				canvas.drawCircle(cirX, cirY, ScrHeight/7, p);
				return;  //不绘制其他的东西
			}
			// testpercent is compared with this slice's own sweep, not the running total; a wider
			// slice is drawn only testpercent degrees wide, and postInvalidate queues another
			// frame so it keeps growing.
			if(testpercent<Percentage){
				canvas.drawArc(arcRF1, CurrPer, testpercent,true,PaintArc);
				postInvalidate(); //刷新界面
			}else{
				canvas.drawArc(arcRF1, CurrPer, Percentage,true,PaintArc);
				xcalc.CalcArcEndPointXY(xcalc.getPosX(), xcalc.getPosY(), radius-(radius/2/2), CurrPer + (Percentage/2));
				//不显示为0（即百分比低于5的，太小显示不下）的
				try {
					if(!"0.0%".equals(perList.get(i))){
						String show=perList.get(i);
						int index=show.indexOf(".");
						// Takes the digits before the dot, so "12.5%" gives 12; a label without a
						// dot makes substring throw, and the catch below skips that label.
						int showtext=Integer.parseInt(show.substring(0, index));//截取String到小数点前，然后转成int
						if(showtext>=5){//当小于5时，百分数太小显示不全
							// The x offset of 25 pixels moves the text left of the computed point.
							canvas.drawText(perList.get(i),
									xcalc.getPosX() - 25,
									xcalc.getPosY(), PaintLabel);//调整显示位置
						}
					}
				} catch (Exception e) {
				}
			}
			// The running total becomes the start angle of the next slice.
			CurrPer = CurrPer + Percentage; //累计百分比
			
		}
		
		//在中心画一个实心圆
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#022B58"));
		paint.setAntiAlias(true); //去锯齿
		canvas.drawCircle(cirX, cirY, ScrHeight/17, paint);
	}

	/**
	 * 线程中不断递增testpercent值，即每次画图画的角度不断增大，达到旋转的动画效果
	 */
	private DrawShadow mDrawShadow;
	private boolean isStop;
	private float testpercent;
	/**
	 * Stops any running animation thread before starting a new one, so only one thread raises
	 * testpercent at a time.
	 */
	public void setProgress(Integer progress) {
		if (testpercent > 359) {
			isStop = true;
		}
		if (mDrawShadow != null && mDrawShadow.isAlive()) {
			mDrawShadow.stopThread();
		}
		mDrawShadow = new DrawShadow();
		mDrawShadow.start();
	}
	private final class DrawShadow extends Thread {

		/**
		 * Volatile, so a stop requested from another thread is seen by the run loop.
		 */
		private volatile boolean stopped;

		public DrawShadow() {
			isStop = false;
		}

		@Override
		public void run() {
			try {
				// From 0 it adds 2 every 10 ms until the value passes 359, so 180 steps take about
				// 1.8 seconds.
				while (!stopped && testpercent <= 359) {
					try {
						testpercent = testpercent + 2f;
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
		}

		public void stopThread() {
			stopped = true;
		}

	}
}
