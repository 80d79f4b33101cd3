/*
 * Draws a ring chart from per-slice percentage strings, an RGB triple per slice and two lines of
 * centre text, all supplied by SetPieView. onMeasure keeps the smaller side as the diameter.
 * onDraw lays the slices clockwise from the 3 o'clock direction, each starting where the last
 * ended, then covers the middle with a dark disc and writes the centre text on it. setProgress
 * starts a thread that raises testpercent by 2 degrees every 10 ms up to a target. Any slice wider
 * than testpercent is drawn with only that sweep, and onDraw keeps requesting frames while such a
 * slice remains.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CapitalPieChart extends View{

        private int width;
        private int height;
        private int Measurement; //测量宽度，取View宽度与高度中的小值
        private String[] arrPer; //各个扇形所占百分比
        private int[][] arrColorRgb = null; //各个扇形中心点RGB色
		private	boolean isStop;
        private String name, number;
        private Context mContext;

        public CapitalPieChart(Context context) {
                super(context);
                disableHardwareAccelerated();
        }

        public CapitalPieChart(Context context, AttributeSet attrs) {
                super(context, attrs);
                disableHardwareAccelerated();
        }

        public CapitalPieChart(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                disableHardwareAccelerated();
        }

        /**
         * 设置饼图参数包括各区域的颜色，比例
         * @param arrPer 各个扇形所占百分比
         * @param arrColorRgb 各个扇形中心点RGB色
         */
        public void SetPieView(Context c,String[] arrPer, int[][] arrColorRgb, String name, String number){
            // Call before the first draw: onDraw reads all four fields without null checks, and
            // arrColorRgb needs a row of three 0–255 values for each percentage string.
            this.mContext=c;
            this.arrPer=arrPer;
            this.arrColorRgb=arrColorRgb;
            this.name=name;
            this.number=number;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        	super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        	
        	this.width = MeasureSpec.getSize(widthMeasureSpec); //测量出View的宽度
            this.height = MeasureSpec.getSize(heightMeasureSpec); //测量出View的高度
            
    	    if(width > height){ //取长度与高度中的小值作为 测量值
    	        this.Measurement=height;
    	    }else{
    	        this.Measurement=width;
    	        }
            }

        @Override
        public void onDraw(Canvas gc) {
                float cirX = width / 2; //中心点X坐标
                float cirY = height / 2; //中心点Y坐标
                // The outer radius is half the smaller side and the hole a fifth of it; e.g. a 500
                // px side gives 250 and 100, so pencentRadius is 175.
                float radius= Measurement / 2; //半径
                float middleRadius=Measurement / 5;
                float arcLeft = cirX - radius; //扇形区左边坐标
                float arcTop = cirY - radius; //扇形区顶部坐标
                float arcRight = cirX + radius; //扇形区右边坐标
                float arcBottom = cirY + radius; //扇形区底部坐标

                Paint PaintArc = new Paint(); //扇形画笔
                PaintArc.setAntiAlias(true); //设置抗点模糊
                Paint PaintLabel = new Paint();//文字画笔
                PaintLabel.setStyle(Paint.Style.FILL);
                PaintLabel.setColor(Color.WHITE);
                PaintLabel.setAntiAlias(true);
                XChartCalc xcalc = new XChartCalc(); //中心点坐标计算类
                float CurrPer = 0; //当前所占百分比
                float Percentage; //扇形所占百分比
                float pencentRadius=(float)(radius+middleRadius)/2;
                float widthArc=(float)((radius-middleRadius)/Math.sqrt(2));//求扇形弧宽，由于扇形会外扩成正方形，所以外扩部分的边长即为弧宽
                for (int i = 0; i < arrPer.length; i++) {
                	// Converts a percentage to sweep degrees rounded to two decimals; e.g.
                	// "12.345" gives 44.442, stored as 44.44.
                	Percentage = 360 * (Float.parseFloat(arrPer[i]) / 100);
					int temp=Math.round(Percentage*100);
					Percentage=(float) temp/100;
                    PaintArc.setARGB(255,arrColorRgb[i][0],arrColorRgb[i][1],arrColorRgb[i][2]); //缺省ALPHA值
					xcalc.CalcArcEndPointXY(cirX,cirY,0,CurrPer+Percentage/2); //返回中心点坐标
                    RectF arcRF1 = new RectF(arcLeft,arcTop,arcRight,arcBottom); //定义椭圆工具
                    // testpercent is compared with each slice's own sweep, not the running total,
                    // so every slice grows at once from its fixed start angle; postInvalidate asks
                    // for another frame while any slice is still partial.
                    if(testpercent< Percentage)
                    {
                    	gc.drawArc(arcRF1,CurrPer,testpercent,true,PaintArc); //根据椭圆边框画扇形
						postInvalidate();
                    }else if (Percentage > 0) //小于等于0不绘制
                    {
                        gc.drawArc(arcRF1,CurrPer,Percentage,true,PaintArc); //根据椭圆边框画扇形

                        // The label point comes from XChartCalc using the slice's middle angle and
                        // pencentRadius, the average of the outer radius and the hole radius.
                        xcalc.CalcArcEndPointXY(xcalc.getPosX(),xcalc.getPosY(),pencentRadius,CurrPer+Percentage/2); //返回中心点坐标

                        //写扇形文字
                        if(!(Float.parseFloat(arrPer[i])<5))
                        {

	        			String pencentStr=arrPer[i] + "%";
	        			PaintLabel.setTextSize((float)(widthArc/3));
	        			float pencentWidth=PaintLabel.measureText(pencentStr);
	        			float pencentHeight=PaintLabel.getFontMetrics().descent-PaintLabel.getFontMetrics().ascent;
	        			gc.drawText(pencentStr,xcalc.getPosX() - (float)(pencentWidth/2),xcalc.getPosY()+(float)(pencentHeight/3),PaintLabel);
                        }
                    }
                    // CurrPer advances by the full slice even while the slice is drawn partially,
                    // which keeps each start angle fixed during the animation.
                    CurrPer += Percentage;  //累计当前百分比总值
                    
                    final Paint paint = new Paint();
					paint.setColor(Color.parseColor("#022B58"));
					paint.setAntiAlias(true);
					// The disc drawn over the slice centres on each pass turns the pie into a
					// ring.
					gc.drawCircle(cirX, cirY, middleRadius, paint);
                    }
                
                //写中间文字
        		float fontSize=(float)(middleRadius/3);
        		// Font size is a third of the hole radius; name's baseline sits half a line above
        		// the centre and number's a full line below it.
        		PaintLabel.setColor(Color.WHITE);
        		PaintLabel.setTextSize(fontSize);
        		float nameWidth=PaintLabel.measureText(name);
                float nameheight=PaintLabel.getFontMetrics().descent-PaintLabel.getFontMetrics().ascent;
        		PaintLabel.setAntiAlias(true);
        		gc.drawText(name,cirX - (float)(nameWidth/2),cirY-(float)(nameheight/2),PaintLabel);
        		PaintLabel.setTextSize(fontSize);
        		float numberWidth=PaintLabel.measureText(number);   
        		float numberheight=PaintLabel.getFontMetrics().descent-PaintLabel.getFontMetrics().ascent;
        		PaintLabel.setAntiAlias(true);
        		gc.drawText(number,cirX - (float)(numberWidth/2),cirY+numberheight ,PaintLabel); 
                }

        /**
         * Starts a new fill thread toward angle j after stopping any running one; testpercent is
         * not reset, so a later call continues from the angle already reached.
         */
        public void setProgress(Integer j) {
    		mTarget = j;
    		if (testpercent >j-1){
    			isStop = true;
    		 }
    		if (mDrawShadow != null && mDrawShadow.isAlive()) {

    			mDrawShadow.stopThread();

    		}
    		mDrawShadow = new DrawShadow();
    		mDrawShadow.start();
    	} 
	private DrawShadow mDrawShadow;

	private volatile int mTarget;

	/**
	 * Volatile because the fill thread writes this value while onDraw reads it on the UI thread.
	 */
	private volatile float testpercent;
	private final class DrawShadow extends Thread {
		private volatile boolean stopped;

		public DrawShadow() {
			isStop =false;
		}

		public void run() {
			try {
				// Raises the sweep by 2 degrees per 10 ms until it exceeds mTarget - 1; e.g.
				// target 360 ends at 360 after 180 steps, about 1.8 s. This thread never
				// invalidates, so frames come from onDraw's postInvalidate.
				while(!stopped && testpercent <= mTarget - 1) {
					try {
						testpercent = testpercent + 2;
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			} catch (Exception e) {
			}
		}
		public void stopThread() {
			stopped=true;
		}
	}
	
    /**
     * Switches to a software layer only on API 11 or later, and only when the view is not hardware
     * accelerated.
     */
    protected void disableHardwareAccelerated() {
        if (this.supportHardwareAccelerated() && !this.isHardwareAccelerated()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public boolean supportHardwareAccelerated() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        } else {
            return true;
        }
    }

}
