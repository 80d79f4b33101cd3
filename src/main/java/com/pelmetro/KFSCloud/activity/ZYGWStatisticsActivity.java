/*
 * Shows one agent's clue statistics: six summary figures, a total, and a line chart of daily clue
 * counts for a month picked from a scrollable strip of month labels. Loading runs as a chain of
 * AsyncTasks. getMonth fetches the list of months and builds the strip, then starts GetDataTask.
 * GetDataTask fills the summary figures and then starts GetPointTask. GetPointTask fetches the
 * daily counts for the month in the shared field date, and a Timer then draws the line one point
 * per tick. The three tasks share a single progress dialog through mDialog, which each dismiss
 * listener resets to null so the next task can show a new one.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.AgentEffectEntity;
import com.pelmetro.KFSCloud.entity.CooperationPeriodDate;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.ZygwClueEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.FootDateScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ZYGWStatisticsActivity extends MainActivity {
	private TextView tv_num_1, tv_name_1, tv_num_2, tv_name_2, tv_num_3,
			tv_name_3, tv_num_4, tv_name_4, tv_num_5, tv_name_5, tv_num_6,
			tv_name_6, tv_total;
	private LineChartView lineChart;
	private LineChartData lineData;
	private LinearLayout ll_withOutData, ll_content, linearLayoutTemp;
	private Button btn_againUpload;
	/**
	 * Points already drawn by the animation; each timer tick appends one point and rebuilds the
	 * Line from this same list.
	 */
	private List<PointValue> mPointValues = new CopyOnWriteArrayList<PointValue>();
	/**
	 * X-axis labels built from mChartDatas; cleared in GetPointTask.onPreExecute before each
	 * reload.
	 */
	private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
	private FootDateScrollView horizontalScrollView;
	// 当前屏幕的宽度
	private int screentWidth = 0;
	/**
	 * Month labels returned by the server, followed by one extra "当月" entry for the current month.
	 */
	private List<String> monthList;
	private String username, userid;
	/**
	 * Month sent to the daily-count request, with dots replaced by dashes; the value "newcode"
	 * means the current month, and GetPointTask sends today's date instead.
	 */
	private String date = "newcode";

	/**
	 * The label currently highlighted in the month strip; the scroll-to-centre runnables read its
	 * position.
	 */
	private TextView viewTemp;

	/**
	 * Daily counts for the selected month, filled only in GetPointTask.onPostExecute.
	 */
	public List<ZygwClueEntity.DateData> mChartDatas = new ArrayList<ZygwClueEntity.DateData>();
	private GetPointTask pointTask = null;
	/**
	 * maxValue is the rounded top of the Y axis; linePosition is the index of the next point to
	 * draw.
	 */
	private int maxValue = 0, linePosition = 0;
	private List<AgentEffectEntity.ItemTitle> mTitles;
	private Timer timer;
	private TimerTask task;
	/**
	 * Set to true to make any queued animation step return at once; GetPointTask resets it to
	 * false before a reload.
	 */
	private boolean isFinish;
	/**
	 * Shared by all three tasks; a task shows a new dialog only when no earlier task left one
	 * open.
	 */
	Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.chart_layout);
		fetchIntent();
		setTitle(username + "线索统计");
		initView();
		// Starts the getMonth, GetDataTask, GetPointTask chain; initView must run first, because
		// the tasks touch the views.
		getMonthList();
	}

	private void fetchIntent() {
		username = getIntent().getStringExtra("username");
		userid = getIntent().getStringExtra("userid");
	}

	private void initView() {
		ll_withOutData = (LinearLayout) findViewById(R.id.ll_withOutData);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		btn_againUpload = (Button) findViewById(R.id.btn_againUpload);
		tv_num_1 = (TextView) findViewById(R.id.tv_num_1);
		tv_num_2 = (TextView) findViewById(R.id.tv_num_2);
		tv_num_3 = (TextView) findViewById(R.id.tv_num_3);
		tv_num_4 = (TextView) findViewById(R.id.tv_num_4);
		tv_num_5 = (TextView) findViewById(R.id.tv_num_5);
		tv_num_6 = (TextView) findViewById(R.id.tv_num_6);
		tv_name_1 = (TextView) findViewById(R.id.tv_name_1);
		tv_name_2 = (TextView) findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) findViewById(R.id.tv_name_4);
		tv_name_5 = (TextView) findViewById(R.id.tv_name_5);
		tv_name_6 = (TextView) findViewById(R.id.tv_name_6);
		tv_total = (TextView) findViewById(R.id.tv_total);
		horizontalScrollView = (FootDateScrollView) findViewById(R.id.horizontalSceollView);
		linearLayoutTemp = (LinearLayout) findViewById(R.id.linearLayoutTemp);
		lineChart = (LineChartView) findViewById(R.id.line_chart);
	}

	// 设置X 轴的显示
	private void getAxisXLables() {
		// With more than seven days only seven labels are placed: the first, five at steps of a =
		// size / 6, and the last. For 30 days b = 5, giving 0,5,10,15,20,25,29. For 8 days b = 1,
		// giving 0..5 and 7.
		if (mChartDatas.size() > 7) {
			mAxisXValues.add(new AxisValue(0).setLabel(mChartDatas.get(0).date));
			int a = mChartDatas.size(), b = a / 6;

			for (int j = 1; j < 6; j++) {
				mAxisXValues.add(new AxisValue(j * b).setLabel(mChartDatas.get(
						j * b).date));
			}

			mAxisXValues.add(new AxisValue(mChartDatas.size() - 1)
					.setLabel(mChartDatas.get(mChartDatas.size() - 1).date));

		} else {
			for (int i = 0; i < mChartDatas.size(); i++) {
				mAxisXValues.add(new AxisValue(i).setLabel(mChartDatas.get(i).date));
			}
		}
	}

	/**
	 * 构建图表的视窗范围
	 */
	private Viewport initViewPort() {
		// 坐标轴
		Viewport viewport = new Viewport();
		viewport.top = maxValue;
		viewport.bottom = 0;
		viewport.left = 0;
		// A single data point gives right = 0, a zero-width viewport.
		viewport.right = mChartDatas.size() - 1;
		return viewport;
	}

	private void getMaxValue() {
		// Floor of 40, so a month with small counts still gets a usable scale.
		maxValue = 40;
		for (int i = 0; i < mChartDatas.size(); i++) {
			long value = mChartDatas.get(i).count;
			if (value > maxValue) {
				maxValue = (int) value;
			}
		}
		// Rounds up to the next multiple of 10 strictly above the peak. A peak of 57 gives 60, a
		// peak of 40 gives 50, and all zeros also give 50.
		maxValue = (maxValue / 10 + 1) * 10;
	}

	private void showChangeLineChart() {
		timer = new Timer();
		// Runs on the UI thread once per tick. It adds the point at linePosition, rebuilds the
		// whole chart data and viewport, and stops the timer once every day has been drawn.
		final Runnable step = new Runnable() { // 折线逐点画出：在主线程改图表

			@Override
			public void run() {
				// Covers a reload or onDestroy that sets isFinish while a step is still queued,
				// and an empty month.
				if (isFinish || mChartDatas.size() <= 0)
					return;
				if (linePosition > mChartDatas.size() - 1) {
					isFinish = true;
					cancelTimeTask();
				} else {
					mPointValues.add(new PointValue(linePosition,
							mChartDatas.get(linePosition).count));
					Line line = new Line(mPointValues)
							.setColor(Color.parseColor("#56A2F4"));
					List<Line> lines = new ArrayList<Line>();
					line.setShape(ValueShape.CIRCLE);
					line.setCubic(false);
					line.setFilled(false);
					line.setHasLabels(false);
					line.setHasLines(true);
					line.setHasPoints(false);
					line.setPointRadius(4);
					lines.add(line);
					lineData = new LineChartData();
					lineData.setLines(lines);

					// 坐标轴
					Axis axisX = new Axis(); // X轴
					axisX.setHasTiltedLabels(false); // 设置是否是倾斜显示
					axisX.setTextColor(Color.parseColor("#8D9496"));
					axisX.setTextSize(10);
					axisX.setValues(mAxisXValues); // 在X轴下面填充底部标记
					lineData.setAxisXBottom(axisX); // 设置X轴在下方显示

					axisX.setHasLines(false);
					Axis axisY = new Axis(); // Y轴
					axisY.setHasLines(true); // 设置有轴的线条

					axisY.setHasSeparationLine(false);

					axisY.setTextSize(10); // 设置字体大小
					axisY.setTextColor(Color.parseColor("#8D9496"));
					axisY.setLineColor(Color.parseColor("#BDC3C4"));
					List<AxisValue> values = new ArrayList<AxisValue>();
					// Six evenly spaced Y labels from 0 to maxValue, using integer division.
					// maxValue 60 gives 0,12,24,36,48,60, and 70 gives 0,14,28,42,56,70.
					for (int i = 0; i < 6; i++) {
						AxisValue value = new AxisValue(maxValue * i / 5);
						String label = maxValue * i / 5 + "";
						value.setLabel(label);
						values.add(value);
					}
					axisY.setValues(values);// 在Y轴上设置上文定义的内容
					lineData.setAxisYLeft(axisY);
					lineChart.setLineChartData(lineData);
					// 关闭缩放和点击
					lineChart.setVisibility(View.VISIBLE);
					lineChart.setZoomType(null);
					lineChart.setClickable(false);

					Viewport viewport = initViewPort();
					lineChart.setMaximumViewport(viewport);
					lineChart.setCurrentViewport(viewport);
					linePosition++;
				}
			}

		};
		// The TimerTask runs on the timer's thread, so it only posts step to the UI thread; the
		// chart views are changed there.
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(step);
			}
		};
		// Starts at once and repeats every 100 ms, so 30 days take about three seconds to draw.
		timer.schedule(task, 0, 100);
	}

	private void getMonthList() {
		monthList = new ArrayList<String>();
		new getMonth().execute("ECCloud/Project/GetTimeByNewCode.api");
	}

	/**
	 * Can be called repeatedly; both references are nulled, so later calls do nothing until
	 * showChangeLineChart creates a new timer.
	 */
	private void cancelTimeTask() {
		if (timer != null) {
			timer.cancel();// 退出计时器
			timer.purge();// 删除TimerTask任务队列
			timer = null;// 当前任务设置为空
		}
		if (task != null) {
			task.cancel();// 将原任务从队列中移除
			task = null;
		}
	}

	@Override
	public void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		cancelTimeTask();
		// Any step already posted to the UI thread finds isFinish set and returns without touching
		// the chart.
		isFinish = true;
		super.onDestroy();
	}

	public class getMonth extends
			AsyncTask<String, Void, QueryResult<CooperationPeriodDate>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog == null && !isFinishing()) {
				mDialog = Utils.showProcessDialog(ZYGWStatisticsActivity.this,
						"正在获取数据，请稍后");
			}
			if (mDialog != null) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
			}
			// Clears the strip and the month list so a rerun does not duplicate labels.
			linearLayoutTemp.removeAllViews();
			monthList.clear();
			ll_content.setVisibility(View.GONE);
			ll_withOutData.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<CooperationPeriodDate> doInBackground(
				String... params) {
			QueryResult<CooperationPeriodDate> queryResult;
			HashMap<String, String> map = new HashMap<String, String>();
			// The query is keyed on the current user's NewCode and ActionGroupCode from the app's
			// user info.
			map.put("newcode", mApp.getUserInfo().NewCode);
			map.put("ActionGroup", mApp.getUserInfo().ActionGroupCode);

			try {
				queryResult = HttpApi.getQueryResultByPullXml(params[0], map,
						"items", CooperationPeriodDate.class);
				return queryResult;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<CooperationPeriodDate> result) {
			super.onPostExecute(result);
			// The dialog is dismissed here only on failure or an empty list; on success it stays
			// open so GetDataTask reuses it.
			if ((result == null || result.getList().size() == 0) && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result == null) {
				Utils.toast(ZYGWStatisticsActivity.this, "网络连接异常，请重试");
				ll_content.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.VISIBLE);
			} else if (result != null && result.getList().size() > 0) {
				for (int i = 0; i < result.getList().size(); i++) {
					monthList.add(result.getList().get(i).day);
				}
				date = monthList.get(result.getList().size() - 1).replace(".",
						"-");
				monthList.add("当月");
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				screentWidth = metric.widthPixels;
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(horizontalScrollView.getLayoutParams());

				// Each slot, including the blank head and tail spacers, is one third of the screen
				// width, so three labels fit on screen at once.
				params.width = screentWidth / 3;
				View viewHead = new View(ZYGWStatisticsActivity.this);
				viewHead.setLayoutParams(params);
				// The head spacer takes child index 0, so month i of monthList sits at child i +
				// 1.
				linearLayoutTemp.addView(viewHead);
				for (int i = 0; i < monthList.size(); i++) {
					final String month = monthList.get(i);
					TextView tv = new TextView(ZYGWStatisticsActivity.this);
					tv.setText(month);
					tv.setTextColor(Color.parseColor("#8D9496"));
					tv.setTextSize(16);
					tv.setLayoutParams(params);
					tv.setGravity(Gravity.CENTER);
					linearLayoutTemp.addView(tv);
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((TextView) v).setTextColor(getResources().getColor(
									R.color.black_text_cloud));
							horizontalScrollView.smoothScrollTo(
									v.getLeft() - screentWidth / 3, 0);
							// date changes only when a different label is clicked; clicking the
							// highlighted label again keeps the current date.
							if (viewTemp != null && viewTemp != v) {
								viewTemp.setTextColor(Color
										.parseColor("#8D9496"));
								date = ((TextView) v).getText().toString().replace(
										".", "-");
								if ("当月".equals(date)) {
									date = "newcode";
								}
							}
							viewTemp = ((TextView) v);

						}
					});
				}
				View viewTail = new View(ZYGWStatisticsActivity.this);
				viewTail.setLayoutParams(params);
				linearLayoutTemp.addView(viewTail);
				// Selects child monthList.size(), which is the last label "当月", so the first load
				// shows the current month.
				date = "newcode";
				viewTemp = (TextView) linearLayoutTemp.getChildAt(monthList
						.size());
				viewTemp.setTextColor(getResources().getColor(
						R.color.black_text_cloud));
				date = viewTemp.getText().toString().replace(".", "-");
				if ("当月".equals(date)) {
					date = "newcode";
				}
				new GetDataTask().execute();
				horizontalScrollView.setOnMyScrollListener(new FootDateScrollView.OnMyScrollListener() {

					@Override
					public void onScroll(int cur_left, int cur_top,
							int old_left, int old_top, boolean isStop) {
						if (isStop) {
							// Un-highlights every month label at children 1..size; the spacers at
							// 0 and size + 1 are skipped.
							for (int i = 1; i <= monthList.size(); i++) {
								viewTemp = (TextView) linearLayoutTemp.getChildAt(i);
								viewTemp.setTextColor(Color.parseColor("#8D9496"));

							}
							Log.e("test", "cur_left" + cur_left);
							int reference = screentWidth / 3;
							// Maps the stopped scroll offset to the nearest label, with slot width
							// reference. If the screen is 1080 wide, reference is 360. An offset
							// below 180 selects child 1. An offset of 500 has remainder 140 and
							// selects 500/360 + 1 = 2. An offset of 600 has remainder 240 and
							// selects 3.
							if (cur_left == 0 || cur_left < reference / 2) {
								viewTemp = (TextView) linearLayoutTemp.getChildAt(1);

							} else {
								int setindex;
								if (cur_left % reference > reference / 2) {
									setindex = cur_left / reference + 2;
								} else {
									setindex = cur_left / reference + 1;
								}
								viewTemp = (TextView) linearLayoutTemp.getChildAt(setindex);
							}
							viewTemp.setTextColor(getResources().getColor(
									R.color.black_text_cloud));
							// Snaps the chosen label into the middle third of the screen:
							// scrolling to its left edge minus one slot width leaves the
							// head-spacer-sized gap before it.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									horizontalScrollView.scrollTo(
											viewTemp.getLeft() - screentWidth / 3, 0);
								}
							}, 5);
							date = viewTemp.getText().toString().replace(".", "-");
							if ("当月".equals(date))
								date = "newcode";
							int d = cur_left - old_left;
							int f = old_left - cur_left;

							// A reload starts only when the stop came with a scroll change of 0 or
							// 1 pixel in either direction. It stops the running animation and
							// cancels any pending point request first, so only one GetPointTask
							// feeds the chart.
							if (d == 1 || f == 1 || d == 0) {
								linePosition = 0;
								isFinish = true;
								cancelTimeTask();
								if (pointTask != null && !pointTask.isCancelled()) {
									pointTask.cancel(true);
								}
								pointTask = new GetPointTask();
								pointTask.execute();
							}

						}
					}
				});
			}
		}
	}

	public class GetPointTask extends AsyncTask<String, Void, ZygwClueEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog == null && !isFinishing()) {
				mDialog = Utils.showProcessDialog(ZYGWStatisticsActivity.this,
						"正在获取数据，请稍后");
			}
			if (mDialog != null) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
			}
			// Clears the shared chart state and stops the timer before the request, so points from
			// the previous month are never mixed with the new ones.
			mChartDatas.clear();
			mPointValues.clear();
			mAxisXValues.clear();
			isFinish = false;
			linePosition = 0;
			cancelTimeTask();
		}

		@Override
		protected ZygwClueEntity doInBackground(String... params) {
			ZygwClueEntity data = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// For the current month the request sends today's date, formatted as yyyy-MM-dd, in
			// place of the "newcode" marker.
			if ("newcode".equals(date)) {
				
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
				// This local variable hides the field date only inside this branch.
				String date = sDateFormat.format(new Date());
				map.put("date",date);
			}else{
				map.put("date", date);
			}
			
			map.put("agentPassportId", userid);
			map.put("format", "json");
			try {
				// Any exception leaves data null, which onPostExecute reports as a network
				// failure.
				data = HttpApi.HttpGet("app/KFSWorkbench/GetAgentClueCountByDay", map,
						ZygwClueEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(ZygwClueEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (result != null) {
				// A status of "1" marks success; any other status shows the server's msg and
				// switches to the no-data view.
				if ("1".equals(result.status)) {
					ll_content.setVisibility(View.VISIBLE);
					ll_withOutData.setVisibility(View.GONE);
					tv_total.setText("天下云线索：" + result.clueCount);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							horizontalScrollView.scrollTo(
									viewTemp.getLeft() - screentWidth / 3, 0);
						}
					}, 5);
					// With a null list the summary stays visible but the chart is hidden, and no
					// animation starts.
					if (result.list != null) {
						mChartDatas.addAll(result.list);
						getAxisXLables();// 获取x轴的标注
						getMaxValue();
						// The order matters: labels and maxValue must be set before the timer
						// starts, because every step reads mAxisXValues and maxValue.
						showChangeLineChart();
					} else {
						lineChart.setVisibility(View.GONE);
					}

				} else {
					Utils.toast(ZYGWStatisticsActivity.this, result.msg);
					ll_content.setVisibility(View.GONE);
					ll_withOutData.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(ZYGWStatisticsActivity.this, "网络连接失败,请稍后再试");
				ll_content.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.VISIBLE);
			}
		}
	}

	public class GetDataTask extends
			AsyncTask<String, Void, AgentEffectEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mDialog == null && !isFinishing()) {
				mDialog = Utils.showProcessDialog(ZYGWStatisticsActivity.this,
						"正在获取数据，请稍后");
			}
			if (mDialog != null) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						mDialog = null;
					}
				});
			}
			ll_content.setVisibility(View.GONE);
			ll_withOutData.setVisibility(View.GONE);
		}

		@Override
		protected AgentEffectEntity doInBackground(String... params) {
			AgentEffectEntity data = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("agentPassportId",userid);
			map.put("format", "json");
			try {
				data = HttpApi.HttpGet("app/KFSWorkbench/AgentEffectData", map,
						AgentEffectEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(AgentEffectEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.status)) {
					// INVISIBLE rather than VISIBLE keeps the content hidden but laid out until
					// GetPointTask shows it; the dialog is left open for that task too.
					ll_content.setVisibility(View.INVISIBLE);
					mTitles = result.ChartItemList;
					// The six summary slots are filled only when at least six items arrive; with
					// fewer, the slots keep their previous text.
					if (mTitles.size() >= 6) {
						if (mTitles.get(0) != null) {
							tv_name_1.setText(mTitles.get(0).ChartItemName);
							tv_num_1.setText(mTitles.get(0).ChartItemValue);
						}
						if (mTitles.get(1) != null) {
							tv_name_2.setText(mTitles.get(1).ChartItemName);
							tv_num_2.setText(mTitles.get(1).ChartItemValue);
						}
						if (mTitles.get(2) != null) {
							tv_name_3.setText(mTitles.get(2).ChartItemName);
							tv_num_3.setText(mTitles.get(2).ChartItemValue);
						}
						if (mTitles.get(3) != null) {
							tv_name_4.setText(mTitles.get(3).ChartItemName);
							tv_num_4.setText(mTitles.get(3).ChartItemValue);
						}
						if (mTitles.get(4) != null) {
							tv_name_5.setText(mTitles.get(4).ChartItemName);
							tv_num_5.setText(mTitles.get(4).ChartItemValue);
						}
						if (mTitles.get(5) != null) {
							tv_name_6.setText(mTitles.get(5).ChartItemName);
							tv_num_6.setText(mTitles.get(5).ChartItemValue);
						}
					}
					// Cancels a point request that is still running before starting the one for
					// the current date.
					if (pointTask != null && !pointTask.isCancelled()) {
						pointTask.cancel(true);
					}
					pointTask = new GetPointTask();
					pointTask.execute();

				} else {
					if (mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					if (!StringUtils.isNullOrEmpty(result.msg)) {
						Utils.toast(ZYGWStatisticsActivity.this, result.msg);
					}
					ll_content.setVisibility(View.GONE);
					ll_withOutData.setVisibility(View.VISIBLE);
				}
			} else {
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				Utils.toast(ZYGWStatisticsActivity.this, "网络连接失败,请稍后再试");
				ll_content.setVisibility(View.GONE);
				ll_withOutData.setVisibility(View.VISIBLE);
			}
		}
	}

}
