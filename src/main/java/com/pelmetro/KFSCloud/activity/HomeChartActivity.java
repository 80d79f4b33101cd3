/*
 * Loads three per-date count series (clue, Tel400, visit) from the project statistics endpoint and
 * animates them point by point on a hellocharts line chart. A span radio button or the refresh
 * click calls showlayout, which starts a GetProjectStatisticsDataTask with a span string. A
 * successful result replaces the three entity lists, rebuilds the X labels and calls
 * showChangeLineChart(0). showChangeLineChart, also reached from the four legend rows, scales the
 * Y axis with getMaxValue, then a Timer posts a step to the UI thread every 100 ms that adds one
 * point per series and redraws. The entity lists, point lists, maxValue, linePosition and isFinish
 * are shared by these steps, so getMaxValue must run before get5ChartNumber maps any point.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ProjectExtraEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class HomeChartActivity extends MainActivity {
    private LineChartView lcv_home;
    private Timer timer;
    /**
     * Points already revealed for each series. The animation step appends to them and builds each
     * Line over them, and they are cleared before every fetch and every redraw.
     */
    private List<PointValue> mClueValues = new CopyOnWriteArrayList<PointValue>();
    private List<PointValue> mTel400Values = new CopyOnWriteArrayList<PointValue>();
    private List<PointValue> mVisitValues = new CopyOnWriteArrayList<PointValue>();
    /**
     * Raw rows from the last successful response. ClueList sets the X axis length and labels, and
     * the other two lists are read at the same indices, so each needs at least ClueList.size()
     * entries. Every num string goes through Integer.parseInt, so a non-numeric value throws.
     */
    private List<ProjectExtraEntity.ListEntity> ClueList = new ArrayList<ProjectExtraEntity.ListEntity>();
    private List<ProjectExtraEntity.ListEntity> Tel400List = new ArrayList<ProjectExtraEntity.ListEntity>();
    private List<ProjectExtraEntity.ListEntity> VisitList = new ArrayList<ProjectExtraEntity.ListEntity>();

    /**
     * One label per ClueList index, holding its date. getAxisXLables only appends, so onPreExecute
     * clears it before each fetch.
     */
    private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

    private LineChartData lineData;
    /**
     * Set once every index has been drawn. The first tick of a later run clears it while
     * linePosition is still -1.
     */
    private boolean isFinish;
    private RadioGroup radiogroup;
    private RadioButton radiobt1, radiobt2, radiobt3;

    private Dialog mProcessDialog;
    private GetProjectStatisticsDataTask mGetProjectStatisticsDataTask;
    /**
     * Real-count top of the Y axis, set by getMaxValue. It is 45 or 5 plus a multiple of 8, so
     * (maxValue - 5) / 4 divides evenly.
     */
    private int maxValue = 0;
    private TextView color_1, color_2, color_3, color_0;
    private LinearLayout ll_0, ll_1, ll_2, ll_3;
    /**
     * Index of the next point to draw. At -1 the next tick draws nothing and only moves to 0.
     */
    private int linePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.home_h_line_layout);
        initView();
        registerLisener();
        // Starts the first fetch with the first span button selected.
        showlayout(1);
    }

    private void initView() {
        lcv_home = (LineChartView) findViewById(R.id.lcv_home);
        radiogroup = (RadioGroup) findViewById(R.id.radio_group);
        radiobt1 = (RadioButton) findViewById(R.id.radiobt1);
        radiobt2 = (RadioButton) findViewById(R.id.radiobt2);
        radiobt3 = (RadioButton) findViewById(R.id.radiobt3);
        color_1 = (TextView) findViewById(R.id.color_1);
        color_2 = (TextView) findViewById(R.id.color_2);
        color_3 = (TextView) findViewById(R.id.color_3);
        color_0 = (TextView) findViewById(R.id.color_0);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_0 = (LinearLayout) findViewById(R.id.ll_0);
        // Marks the combined legend entry as selected, which matches the type 0 chart drawn after
        // each fetch.
        setDotsColor(0);
    }

    /**
     * Resets all four legend icons to their normal drawable, then swaps in the selected drawable
     * for type: 0 combined, 1 clue, 2 Tel400, 3 visit. Any other value leaves all four unselected.
     */
    private void setDotsColor(int type) {
        color_1.setBackgroundResource(R.drawable.ic_clue);
        color_2.setBackgroundResource(R.drawable.ic_getcall);
        color_3.setBackgroundResource(R.drawable.ic_visit);
        color_0.setBackgroundResource(R.drawable.ic_total);
        switch (type) {
            case 0:
                color_0.setBackgroundResource(R.drawable.ic_total_select);
                break;
            case 1:
                color_1.setBackgroundResource(R.drawable.ic_clue_select);
                break;
            case 2:
                color_2.setBackgroundResource(R.drawable.ic_getcall_select);
                break;
            case 3:
                color_3.setBackgroundResource(R.drawable.ic_visit_select);
                break;
        }
    }

    private void registerLisener() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobt1:
                        showlayout(1);
                        break;
                    case R.id.radiobt2:
                        showlayout(2);
                        break;
                    case R.id.radiobt3:
                        showlayout(3);
                        break;
                }
            }
        });
        // Refresh reruns showlayout for whichever span button is checked. It falls back to the
        // first button when neither the second nor the third is checked.
        setOnRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radiogroup.getCheckedRadioButtonId() == R.id.radiobt3) {
                    showlayout(3);
                } else if (radiogroup.getCheckedRadioButtonId() == R.id.radiobt2) {
                    showlayout(2);
                } else {
                    showlayout(1);
                }
            }
        });
        // Each legend row highlights its own icon and replays the animation over the data already
        // loaded. No new request is sent.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDotsColor(1);
                showChangeLineChart(1);
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDotsColor(2);
                showChangeLineChart(2);
            }
        });
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDotsColor(3);
                showChangeLineChart(3);
            }
        });
        ll_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDotsColor(0);
                showChangeLineChart(0);
            }
        });
    }

    /**
     * Restyles the three span buttons so only checkID's button is highlighted, cancels a running
     * fetch and starts a new one. Button 1 sends span "30", 2 sends "7" and 3 sends "1"; any other
     * value only resets the styling.
     */
    private void showlayout(int checkID) {
        radiobt1.setBackgroundResource(R.drawable.alertdialog_btn_left_blue_n);
        radiobt2.setBackgroundResource(R.drawable.alertdialog_btn_middle_blue_n);
        radiobt3.setBackgroundResource(R.drawable.alertdialog_btn_right_blue_n);
        radiobt1.setTextColor(Color.parseColor("#939A9B"));
        radiobt2.setTextColor(Color.parseColor("#939A9B"));
        radiobt3.setTextColor(Color.parseColor("#939A9B"));
        switch (checkID) {
            case 1:
                radiobt1.setTextColor(getResources().getColor(R.color.header_cloud_bg));
                radiobt1.setChecked(true);
                radiobt1.setBackgroundResource(R.drawable.alertdialog_btn_left_blue_y);
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so an older
                // response is never applied over the newer span.
                if (mGetProjectStatisticsDataTask != null && mGetProjectStatisticsDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mGetProjectStatisticsDataTask.cancel(true);
                }
                mGetProjectStatisticsDataTask = new GetProjectStatisticsDataTask("30");
                mGetProjectStatisticsDataTask.execute();
                break;
            case 2:
                radiobt2.setTextColor(getResources().getColor(R.color.header_cloud_bg));
                radiobt2.setChecked(true);
                radiobt2.setBackgroundResource(R.drawable.alertdialog_btn_middle_blue_y);
                if (mGetProjectStatisticsDataTask != null && mGetProjectStatisticsDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mGetProjectStatisticsDataTask.cancel(true);
                }
                mGetProjectStatisticsDataTask = new GetProjectStatisticsDataTask("7");
                mGetProjectStatisticsDataTask.execute();
                break;
            case 3:
                radiobt3.setTextColor(getResources().getColor(R.color.header_cloud_bg));
                radiobt3.setChecked(true);
                radiobt3.setBackgroundResource(R.drawable.alertdialog_btn_right_blue_y);
                if (mGetProjectStatisticsDataTask != null && mGetProjectStatisticsDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mGetProjectStatisticsDataTask.cancel(true);
                }
                mGetProjectStatisticsDataTask = new GetProjectStatisticsDataTask("1");
                mGetProjectStatisticsDataTask.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Adds one label per ClueList row at x = index, using the row's date. It appends without
     * clearing, so the list must already be empty.
     */
    private void getAxisXLables() {
        for (int i = 0; i < ClueList.size(); i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(ClueList.get(i).date));
        }
    }

    /**
     * Takes the largest parsed num over the series shown for type (all three for type 0), then
     * rounds it up to the Y axis top. Empty lists leave it at 0, which becomes 45.
     */
    private void getMaxValue(int type) {
        maxValue = 0;
        switch (type) {
            case 0:
                for (int i = 0; i < ClueList.size(); i++) {
                    int value = Integer.parseInt(ClueList.get(i).num);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
                for (int i = 0; i < Tel400List.size(); i++) {
                    int value = Integer.parseInt(Tel400List.get(i).num);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
                for (int i = 0; i < VisitList.size(); i++) {
                    int value = Integer.parseInt(VisitList.get(i).num);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < ClueList.size(); i++) {
                    int value = Integer.parseInt(ClueList.get(i).num);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < Tel400List.size(); i++) {
                    int value = Integer.parseInt(Tel400List.get(i).num);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < VisitList.size(); i++) {
                    int value = Integer.parseInt(VisitList.get(i).num);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
                break;
            default:
                break;
        }
        // Example: a largest count of 30 gives 45. A count of 50 gives (1 + 45 / 8) * 8 + 5 = 6 *
        // 8 + 5 = 53, and 45 also gives 53, because the formula always steps past the current
        // multiple of 8.
        if (maxValue < 45) {
            maxValue = 45;
        } else {
            //向上取整,使 (maxValue - 5) 为 8 的倍数
            maxValue = (1 + ((maxValue - 5) / 8)) * 8 + 5;
        }
    }

    /**
     * Fixes the visible range in chart units, not raw counts. X runs from 0 to the last ClueList
     * index and y from 0 to (maxValue - 5) / 4 * 5, which is where get5ChartNumber puts maxValue.
     * With maxValue 53 the top is 12 * 5 = 60.
     */
    private Viewport initViewPort() {
        Viewport viewport = new Viewport();
        viewport.top = (maxValue - 5) / 4 * 5;
        viewport.bottom = 0;
        viewport.left = 0;
        viewport.right = ClueList.size() - 1;
        return viewport;
    }

    /**
     * Stops any running animation, rescales for type, clears the drawn points and restarts from
     * linePosition -1 on a new Timer. Type 0 draws all three series and types 1 to 3 draw one
     * each.
     */
    private void showChangeLineChart(final int type) {
        if (timer != null) {
            timer.cancel();
        }
        getMaxValue(type);
        mClueValues.clear();
        mTel400Values.clear();
        mVisitValues.clear();
        linePosition = -1;
        timer = new Timer();
        final Runnable step = new Runnable() { // 折线逐点画出：在主线程改图表
            @Override
            public void run() {
                // For n = ClueList.size() the ticks run like this: one tick at -1 that only
                // advances, then n ticks that each add point i and redraw. A final tick at
                // linePosition == n sets isFinish and cancels the timer. With an empty ClueList
                // nothing is drawn.
                if (!isFinish) {
                    if (linePosition > ClueList.size() - 1) {
                        isFinish = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                    } else {
                        if (linePosition == -1) {
                            isFinish = false;
                        } else {
                            List<Line> lines = new ArrayList<Line>();
                            // Points for all three series are added on every tick whatever the
                            // type; type only chooses which Lines enter the chart. Each value goes
                            // through get5ChartNumber, which depends on the maxValue set for this
                            // type.
                            mClueValues.add(new PointValue(linePosition, get5ChartNumber(Integer.parseInt(ClueList.get(linePosition).num))));
                            mTel400Values.add(new PointValue(linePosition, get5ChartNumber(Integer.parseInt(Tel400List.get(linePosition).num))));
                            mVisitValues.add(new PointValue(linePosition, get5ChartNumber(Integer.parseInt(VisitList.get(linePosition).num))));

                            // A fresh Line and LineChartData are built on each tick over the
                            // growing point lists. Points are hidden, so only the segments show.
                            Line ClueLine = new Line(mClueValues).setColor(Color.parseColor("#56A2F4"));
                            ClueLine.setShape(ValueShape.CIRCLE);
                            ClueLine.setCubic(false);
                            ClueLine.setFilled(false);
                            ClueLine.setHasLabels(false);
                            ClueLine.setHasLines(true);
                            ClueLine.setHasPoints(false);
                            ClueLine.setPointRadius(4);

                            Line Tel400Line = new Line(mTel400Values).setColor(Color.parseColor("#2BC1E7"));
                            Tel400Line.setShape(ValueShape.CIRCLE);
                            Tel400Line.setCubic(false);
                            Tel400Line.setFilled(false);
                            Tel400Line.setHasLabels(false);
                            Tel400Line.setHasLines(true);
                            Tel400Line.setHasPoints(false);
                            Tel400Line.setPointRadius(4);

                            Line VisitLine = new Line(mVisitValues).setColor(Color.parseColor("#B392FF"));
                            VisitLine.setShape(ValueShape.CIRCLE);
                            VisitLine.setCubic(false);
                            VisitLine.setFilled(false);
                            VisitLine.setHasLabels(false);
                            VisitLine.setHasLines(true);
                            VisitLine.setHasPoints(false);
                            VisitLine.setPointRadius(4);
                            // Any type other than 0 to 3 leaves lines empty.
                            switch (type) {
                                case 0:
                                    lines.add(ClueLine);
                                    lines.add(Tel400Line);
                                    lines.add(VisitLine);
                                    break;
                                case 1:
                                    lines.add(ClueLine);
                                    break;
                                case 2:
                                    lines.add(Tel400Line);
                                    break;
                                case 3:
                                    lines.add(VisitLine);
                                    break;
                                default:

                                    break;
                            }
                            lineData = new LineChartData();
                            lineData.setLines(lines);
                            Axis axisX = new Axis();
                            axisX.setHasTiltedLabels(false);
                            // 设置字体颜色
                            axisX.setTextColor(Color.parseColor("#8D9496"));
                            axisX.setTextSize(10);
                            axisX.setValues(mAxisXValues);
                            lineData.setAxisXBottom(axisX);
                            // 把X轴放到底部
                            axisX.setHasLines(false);// x 轴分割线

                            Axis axisY = new Axis();
                            axisY.setHasLines(true);
                            axisY.setHasSeparationLine(false);
                            axisY.setTextSize(10);
                            // 设置字体颜色
                            axisY.setTextColor(Color.parseColor("#8D9496"));
                            axisY.setLineColor(Color.parseColor("#BDC3C4"));
                            List<AxisValue> axisValues = new ArrayList<>();
                            // Six ticks sit at chart y = 0 and at k * (maxValue - 5) / 4 for k = 1
                            // to 5. The first step covers counts 0 to 5 and each later step covers
                            // (maxValue - 5) / 4 counts, matching get5ChartNumber. With maxValue
                            // 45 the positions 0, 10, 20, 30, 40, 50 are labelled 0, 5, 15, 25,
                            // 35, 45.
                            for (int i = 0; i < 6; i++) {
                                if (i == 0) {
                                    AxisValue av = new AxisValue(0);
                                    av.setLabel("0");
                                    axisValues.add(av);
                                } else if (i == 1) {
                                    AxisValue av = new AxisValue((maxValue - 5) / 4 * 1);
                                    av.setLabel("5");
                                    axisValues.add(av);
                                } else {
                                    AxisValue av = new AxisValue((maxValue - 5) / 4 * i);
                                    av.setLabel((5 + (maxValue - 5) / 4 * (i - 1)) + "");
                                    axisValues.add(av);
                                }
                            }
                            axisY.setValues(axisValues);
                            lineData.setAxisYLeft(axisY);

                            lcv_home.setLineChartData(lineData);
                            lcv_home.setVisibility(View.VISIBLE);
                            lcv_home.setZoomType(ZoomType.HORIZONTAL);
                            lcv_home.setClickable(false);
                            // The maximum and current viewports are both set to initViewPort's
                            // fixed range, so the axes stay at full size while only some points
                            // exist.
                            Viewport viewport = initViewPort();
                            lcv_home.setMaximumViewport(viewport);
                            lcv_home.setCurrentViewport(viewport);
                        }
                        linePosition++;
                    }
                } else {
                    // Reached on the first tick after a completed animation. It clears isFinish
                    // and moves to 0 so the next tick starts drawing; a finished run at any other
                    // position does nothing.
                    if (linePosition == -1) {
                        isFinish = false;
                        linePosition++;
                    }
                }
            }
        };
        // The TimerTask runs on the Timer's own thread and only posts step to the UI thread, where
        // every chart and list change happens. The first tick fires at once, then one every 100
        // ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(step);
            }
        }, 0, 100);
    }

    /**
     * Maps a raw count to chart y on a split scale. Counts 0 to 5 are stretched over the first
     * axis step of (maxValue - 5) / 4 units, and each count above 5 adds one unit. With maxValue
     * 45, 3 gives 40 * 3 / 20 = 6, 5 gives 10 and 20 gives 10 + 15 = 25. Integer division
     * truncates: with maxValue 53, 3 gives 144 / 20 = 7.
     */
    public int get5ChartNumber(int num) {
        if (num <= 5) {
            return (maxValue - 5) * num / 20;
        } else {
            return (maxValue - 5) / 4 + num - 5;
        }
    }

    /**
     * Dismisses the progress dialog and stops the animation timer before the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches statistics for one span string in the background. Unless cancelled, it then replaces
     * the chart data on the UI thread.
     */
    private class GetProjectStatisticsDataTask extends AsyncTask<Void, Void, ProjectExtraEntity> {
        protected String type;

        protected GetProjectStatisticsDataTask(String type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Preparation happens only when the network check passes. A progress dialog is shown
            // unless one is already showing or the activity is finishing, and the animation, point
            // lists and X labels are reset.
            if (Utils.isNetworkAvailable(HomeChartActivity.this)) {
                if (mProcessDialog == null || !mProcessDialog.isShowing()) {
                    if (!isFinishing()) {
                        mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
                        mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Dismissing the progress dialog cancels this task.
                                cancel(true);
                            }
                        });
                    }
                }
                // The running animation stops before onPostExecute replaces the lists it reads.
                if (timer != null) {
                    timer.cancel();
                }
                mClueValues.clear();
                mTel400Values.clear();
                mVisitValues.clear();
                mAxisXValues.clear();
                linePosition = -1;
                setDotsColor(0);
            }
        }

        @Override
        protected ProjectExtraEntity doInBackground(Void... params) {
            ProjectExtraEntity result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("newcode", mApp.getUserInfo().NewCode);
                map.put("span", type);
                try {
                    result = HttpApi.HttpGet("DeveloperApi/ProjectStatistics/GetData", map, ProjectExtraEntity.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getAllErrorGone();
        }

        @Override
        protected void onPostExecute(ProjectExtraEntity result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                if (result != null) {
                    if ("100".equals(result.status)) {
                        ClueList = result.ClueList;
                        Tel400List = result.Tel400List;
                        VisitList = result.VisitList;
                        getAxisXLables();
                        showChangeLineChart(0);
                    } else {
                        if (!StringUtils.isNullOrEmpty(result.message)) {
                            Utils.toast(mContext, result.message);
                        } else {
                            Utils.toast(mContext, "网络连接失败,请稍后再试");
                        }
                    }
                } else {
                    Utils.toast(mContext, "网络连接失败,请稍后再试");
                }
            }
        }
    }

}
