/*
 * Draws an animated bar chart. SetParameters supplies a map from sort key to value, the axis
 * maximum and grid step, a suffix for the y labels, and one x label per bar. Each onDraw sorts the
 * keys in ascending order and draws the horizontal grid with its labels. It then spaces the bars
 * evenly after a 50dp left margin and scales each value against totalvalue to give the bar's top
 * y. setThread starts a background thread that moves a shared sweep line, temp, up 10 px every 10
 * ms and requests redraws. Bars are cut off at that line until it passes the top of the bar at
 * index max, when onDraw sets isStop and the thread ends.
 */
package com.pelmetro.KFSCloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BarChartView extends View {
    /**
     * Bar fill colours, chosen by bar index modulo four, so a fifth bar takes the first colour
     * again.
     */
    private static final int[] paintColors = new int[] { Color.parseColor("#26f1ea"),
            Color.parseColor("#e9305b"), Color.parseColor("#e2c109"), Color.parseColor("#1782f1") };
    public enum Mstyle {
        Line, Curve
    };

    private DrawHistogram drawHistogram;
    private boolean isStop;

    /**
     * Top-left corners of the bars in sorted key order; onDraw replaces this array with one sized
     * to the map.
     */
    private Point[] mPoints = new Point[100];
    HashMap<Double, Double> map;
    ArrayList<Double> dlk;
    /**
     * Plot height in pixels, fixed from the first drawn view height minus the bottom margin and
     * another 40 px; later size changes leave it unchanged.
     */
    int bheight = 0;
    int totalvalue = 120;
    int pjvalue = 20;
    String xstr, ystr = "";
    int margint = 40;
    int marginb = 40;
    private Context context;
    Boolean isylineshow;
    private ArrayList<String> strList;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context ct, AttributeSet arg) {
        super(ct, arg);
        context = ct;
    }

    public BarChartView(Context ct, AttributeSet arg, int theme) {
        super(ct, arg, theme);
        context = ct;
    }

    /**
     * Call before drawing with data: strList needs at least one label per map entry, and pv must
     * be nonzero and no larger than tpv, or the integer divisions in onDraw throw.
     */
    public void SetParameters(Context ct, HashMap<Double, Double> m, int tpv, int pv,
                              String xstr, String ystr,ArrayList<String> strList) {
        map = m;
        totalvalue = tpv;
        pjvalue = pv;
        this.xstr = xstr;
        this.ystr = ystr;
        this.context = ct;
        this.strList = strList;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dlk = getintfrommap(map);
        int height = getHeight();
        if (bheight == 0) {
            bheight = height - marginb - 40;
        }
        int width = getWidth();
        int blwidh = dip2px(context, 50);
        // Number of grid intervals; e.g. totalvalue 120 and pjvalue 20 give 6, so the loop draws 7
        // lines labelled 0, 20 … 120 plus ystr, bheight/6 px apart (integer division) upward from
        // margint + bheight.
        int pjsize = totalvalue / pjvalue;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.un_selecttextcolor));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < pjsize + 1; i++) {
            if (i == pjsize) {
                paint.setColor(getResources().getColor(R.color.un_selecttextcolor));
            }
            canvas.drawLine(blwidh - dip2px(context, 15),
                    bheight - bheight / pjsize * i + margint, width, bheight
                            - bheight / pjsize * i + margint, paint);
            drawyText((pjvalue * i) + ystr, blwidh / 2, bheight - bheight
                    / pjsize * i + dip2px(context, 3) + margint, canvas);
        }
        ArrayList<Integer> xlist = new ArrayList<Integer>();

        paint.setColor(Color.GRAY);
        if (dlk != null) {

            // Bar slots start at the left margin and split the rest of the width evenly; e.g.
            // width 1080, blwidh 100 and 4 bars give x = 100, 345, 590, 835.
            for (int i = 0; i < dlk.size(); i++) {
                xlist.add(blwidh + (((width - blwidh)) / dlk.size() * i));
            }

                mPoints = getpoints(dlk, map, xlist, totalvalue, bheight);

                paint.setColor(Color.BLUE);
                paint.setStyle(Paint.Style.FILL);

                // X labels are centred 17dp right of each bar's left edge, about the middle of a
                // 34–35dp bar, and sit 32 px below the baseline.
                for (int i = 0; i < mPoints.length; i++) {
                    drawyText(strList.get(i), mPoints[i].x+ dip2px(context, 17),
                            bheight + margint + 32, canvas);
                }

            Log.e("xlist","ondraw"+max);
            // Once the sweep line is above the top of the bar at index max, this flag ends the
            // animation thread; the frames after that draw every bar at full height.
            if(temp<mPoints[max].y){
                isStop=true;
            }
            for (int i = 0; i < mPoints.length; i++) {
                paint.setColor(paintColors[i % paintColors.length]);
                // Screen y grows downward, so a bar whose top lies above the sweep line is still
                // growing and is drawn from temp to the baseline, without its value label.
                if(temp>mPoints[i].y){
                    canvas.drawRect(
                            new RectF(mPoints[i].x,
                                    temp, mPoints[i].x + dip2px(context, 35),
                                    bheight + 40), paint);
                }else {
                    canvas.drawRect(
                            new RectF(mPoints[i].x,
                                    mPoints[i].y, mPoints[i].x + dip2px(context, 34),
                                    bheight + 40), paint);
                    // The value is drawn 20 px above the bar top, with ".0" removed so that 60.0
                    // shows as 60.
                    drawline(((map.get(dlk.get(i))) +"").replace(".0", ""), mPoints[i].x+ dip2px(context, 17),mPoints[i].y-20,canvas);
                }

            }

        }
    }

    /**
     * dp转px
     */
    public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel; e.g. 50dp at density 2.0 gives 100.5, cast to 100.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int max;

    /**
     * 取出map的键，按从小到大排序后返回
     */
    public ArrayList<Double> getintfrommap(HashMap<Double, Double> map) {

        Set<Map.Entry<Double, Double>> set;
        ArrayList<Double> dlk = new ArrayList<Double>();
        if (map == null) {

            dlk = null;
        } else {
            set = map.entrySet();
            Iterator<Map.Entry<Double, Double>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<Double, Double> mapentry = (Map.Entry<Double, Double>) it
                        .next();
                dlk.add(mapentry.getKey());
            }
            // Selection sort: each pass finds the smallest remaining key and swaps it into slot i,
            // so 3.0, 1.0, 2.0 becomes 1.0, 2.0, 3.0.
            int position = 0;
            for (int i = 0; i < dlk.size(); i++) {
                position = i;
                Double temp = dlk.get(i);
                for (int j = i + 1; j < dlk.size(); j++) {
                    if (dlk.get(j) < temp) {
                        temp = dlk.get(j);
                        position = j;
                    }
                }
                dlk.set(position, dlk.get(i));
                dlk.set(i, temp);
            }

        }

        return dlk;
    }

    private Point[] getpoints(ArrayList<Double> dlk,
                              HashMap<Double, Double> map, ArrayList<Integer> xlist, int max,
                              int h) {
        Point[] p = new Point[dlk.size()];
        for (int i = 0; i < dlk.size(); i++) {
            // Scales value/max to the plot height, measured down from the top; e.g. h 400, max 120
            // and value 60 give ph 200, so the bar top is at margint + 200.
            int ph = h - (int) (((double) h * ((double) (map.get(dlk.get(i)) / max))));
            p[i] = new Point(xlist.get(i), margint + ph);
        }

        return p;
    }

    private void drawyText(String texts, int textx, int texty, Canvas canvas) {
        Paint p = new Paint();

        p.setAlpha(255);
        p.setTextSize(Utils.sp2px(getContext(), 12));
        p.setColor(getResources().getColor(R.color.un_selecttextcolor));
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(texts, textx, texty, p);

    }

    /**
     * Restarts the grow animation: clears the stop flag, records which bar ends it, and starts a
     * new thread whose constructor resets temp to 300dp.
     */
    public void setThread(int mx) {
        isStop = false;
        max = mx;
        Log.e("xlist","thread"+max);
        if (drawHistogram != null && drawHistogram.isAlive()) {
            drawHistogram = null;
        }
        drawHistogram = new DrawHistogram(mPoints);
        drawHistogram.start();
    }

    /**
     * Y of the sweep line, written by the animation thread and read by onDraw; it starts at 300dp
     * and only decreases while animating.
     */
    private int temp;
    private final class DrawHistogram extends Thread {

        private int ph;
        private Point point;
        private Point[] points;

        public DrawHistogram(Point[] points) {
            this.ph = ph;
            this.point = point;
            this.points = points;
            temp = dip2px(context, 300);
        }

        public void run() {

            try {

                // The first condition stays true because temp only decreases, so the loop ends
                // only when onDraw or stopThread sets isStop; postInvalidate requests onDraw from
                // this background thread.
                while (temp < dip2px(context, 300)+1 && !isStop) {
                    temp = temp - 10;
                    postInvalidate();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

            }
        }

        public void stopThread() {
            isStop = true;
        }
    }
    /**
     * Needs setThread to have run first, since drawHistogram is null until then.
     */
    public void stopThread() {
        drawHistogram.stopThread();
    }

    private void drawline(String texts, int textx, int texty, Canvas canvas) {
        Paint p = new Paint();

        p.setTextSize(Utils.sp2px(getContext(), 12));
        p.setColor(Color.WHITE);
        Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        p.setTypeface(font);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(texts, textx, texty, p);

    }
}
