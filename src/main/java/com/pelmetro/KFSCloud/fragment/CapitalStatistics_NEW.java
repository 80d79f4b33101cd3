/*
 * Fetches one capital-pool summary record from the server in the background and shows it as three
 * headline amounts, an eight-slice pie chart and an amount and percent label for each category.
 * onViewCreated binds the views and starts a GetCapitalPoolInfoTask at once and again on every
 * pull-to-refresh. The task shows a progress dialog kept in a static field of CapitalPoolActivity,
 * sends the pool id and the user's NewCode, then fills the views and dismisses the dialog on the
 * UI thread. The time of each finished load is stored through ShareUtils under the
 * "capitalStatistics" group and shown as the refresh label on the next load.
 */
package com.pelmetro.KFSCloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.CapitalPoolActivity;
import com.pelmetro.KFSCloud.entity.CapitalsModelOut_NEW;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Constant;
import com.pelmetro.KFSCloud.utils.DateUtils;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.CapitalPieChart;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*******************************************************************************
 * <p>类型说明</p>：新版资金管理->资金池->资金统计
 ******************************************************************************/
public class CapitalStatistics_NEW extends Fragment {

    /**
     * Activity received in onAttach, which runs before onCreateView; ShareUtils, the progress
     * dialog and toasts all use it.
     */
    private Context context;
    /**
     * Headline amounts, each formatted with thousands grouping and no unit suffix.
     */
    private TextView balance_captial_statistics, //总余额
            strike_balance_captial_statistics,//总金额
            available_balance_captial_statistics;//账户余额
    /**
     * Each category has an amount view and a percent view; the category order here matches the
     * order of dataList and the pers_float indices 0 to 7 used in onPostExecute.
     */
    private TextView tv_endData_capital_statistics, //截止日期
            tv_recognizeRetreatRefund_capital_statistics, tv_recognizeRetreatRefund_percent_capital_statistics,//已确认退订退款
            tv_pendingSettlementAmount_capital_statistics, tv_pendingSettlementAmount_percent_capital_statistics,//待结算金额
            tv_availableBalance_capital_statistics, tv_availableBalance_percent_capital_statistics,//账户余额
            tv_developersIncome_capital_statistics, tv_developersIncome_percent_capital_statistics,//有效费
            tv_checkOut_capital_statistics, tv_checkOut_percent_capital_statistics,//退房金额
            tv_marketingExpenses_capital_statistics, tv_marketingExpenses_percent_capital_statistics,//营销费用
            tv_securityDeposit_capital_statistics, tv_securityDeposit_percent_capital_statistics,// 退房保证金
            tv_Platform_capital_statistics, tv_Platform_percent_capital_statistics;//交易手续费
    /**
     * Shown in place of the detail layout when the total is zero or the result cannot be
     * displayed.
     */
    private TextView tv_noData_capital_statistics;
    /**
     * Holds the per-category rows; hidden until a load succeeds.
     */
    private LinearLayout relativeLayout_capital_statistics;

    /**
     * Eight RGB triplets, one per pie slice, in the same order as the eight values added to
     * dataList, and passed unchanged to SetPieView.
     */
    private final int[][] COLORS = {{23, 131, 242}, {226, 194, 7}, {232, 49, 90}, {38, 243, 234}, {227, 53, 237}, {103, 18, 243}
            , {152, 205, 0}, {203, 103, 0}};//统计图颜色

    /**
     * 下拉刷新
     **/
    private PullToRefreshScrollView scrollview_statistics;
    /**
     * Made visible and filled only when all eight percentages are available.
     */
    private CapitalPieChart piechart_capital_statistics;

    /**
     * Read back from ShareUtils before each request so the label shows when the previous load
     * finished.
     */
    private String capitalPoolUpdateTime;//最近更新时间


	/* 数据存储 */
    private ShareUtils shareUtils;

    /*********************************************************** 执行顺序 ***********************************************************/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for later lifecycle steps and for the background task, which run after attachment.
        context = activity;

    }

    /**
     * Inflates the layout; the views are looked up afterwards in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created here, after onAttach has set context; onRefresh and onPostExecute both read and
        // write through this instance.
        shareUtils = new ShareUtils(context);
        return inflater.inflate(R.layout.capital_pool_capital_statistics_new, container, false);
    }

    /**
     * Binds every view, wires pull-to-refresh and starts the first load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //园饼图
        piechart_capital_statistics = (CapitalPieChart) view.findViewById(R.id.piechart_capital_statistics);
        tv_noData_capital_statistics = (TextView) view.findViewById(R.id.tv_noData_capital_statistics);
        // Both the no-data message and the detail layout start hidden, so nothing but the chart
        // area shows while the first request is running.
        tv_noData_capital_statistics.setVisibility(View.GONE);
        relativeLayout_capital_statistics = (LinearLayout) view.findViewById(R.id.relativeLayout_capital_statistics);
        // onPostExecute decides which of the two becomes visible.
        relativeLayout_capital_statistics.setVisibility(View.GONE);
        balance_captial_statistics = (TextView) view.findViewById(R.id.balance_captial_statistics);
        strike_balance_captial_statistics = (TextView) view.findViewById(R.id.strike_balance_captial_statistics);
        available_balance_captial_statistics = (TextView) view.findViewById(R.id.available_balance_captial_statistics);
        tv_endData_capital_statistics = (TextView) view.findViewById(R.id.tv_endData_capital_statistics);


        tv_recognizeRetreatRefund_capital_statistics = (TextView) view.findViewById(R.id.tv_recognizeRetreatRefund_capital_statistics);
        tv_recognizeRetreatRefund_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_recognizeRetreatRefund_percent_capital_statistics);

        tv_pendingSettlementAmount_capital_statistics = (TextView) view.findViewById(R.id.tv_pendingSettlementAmount_capital_statistics);
        tv_pendingSettlementAmount_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_pendingSettlementAmount_percent_capital_statistics);

        tv_availableBalance_capital_statistics = (TextView) view.findViewById(R.id.tv_availableBalance_capital_statistics);
        tv_availableBalance_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_availableBalance_percent_capital_statistics);


        tv_developersIncome_capital_statistics = (TextView) view.findViewById(R.id.tv_developersIncome_capital_statistics);
        tv_developersIncome_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_developersIncome_percent_capital_statistics);

        tv_checkOut_capital_statistics = (TextView) view.findViewById(R.id.tv_checkOut_capital_statistics);
        tv_checkOut_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_checkOut_percent_capital_statistics);

        tv_marketingExpenses_capital_statistics = (TextView) view.findViewById(R.id.tv_marketingExpenses_capital_statistics);
        tv_marketingExpenses_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_marketingExpenses_percent_capital_statistics);


        tv_securityDeposit_capital_statistics = (TextView) view.findViewById(R.id.tv_securityDeposit_capital_statistics);
        tv_securityDeposit_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_securityDeposit_percent_capital_statistics);

        tv_Platform_capital_statistics = (TextView) view.findViewById(R.id.tv_Platform_capital_statistics);
        tv_Platform_percent_capital_statistics = (TextView) view.findViewById(R.id.tv_Platform_percent_capital_statistics);

        /*下拉刷新*/
        scrollview_statistics = (PullToRefreshScrollView) view.findViewById(R.id.scrollview_statistics);

        /** 下拉刷新操作 **/
        scrollview_statistics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Re-read on every refresh because onPostExecute overwrites the stored time after
                // each finished request, whether it succeeded or not.
                capitalPoolUpdateTime = shareUtils.getStringForShare("loadTime", "capitalStatistics");
                if (!StringUtils.isNullOrEmpty(capitalPoolUpdateTime)) {
                    scrollview_statistics.setLastUpdatedLabel("上次更新时间:" + capitalPoolUpdateTime);
                }
                // A new task is built each time because an AsyncTask instance can be executed only
                // once.
                new GetCapitalPoolInfoTask().execute();
            }
        });

        // The first load follows the same steps as a pull-to-refresh.
        capitalPoolUpdateTime = shareUtils.getStringForShare("loadTime", "capitalStatistics");
        if (!StringUtils.isNullOrEmpty(capitalPoolUpdateTime)) {
            scrollview_statistics.setLastUpdatedLabel("上次更新时间:" + capitalPoolUpdateTime);
        }
        new GetCapitalPoolInfoTask().execute();
    }

    /**
     * The dialog lives in a static field of CapitalPoolActivity, so any screen using that field
     * shares it; it is dismissed only if it exists and is showing.
     */
    private void dialogDismiss() {
        if (CapitalPoolActivity.mProcessDialog != null && CapitalPoolActivity.mProcessDialog.isShowing()) {
            CapitalPoolActivity.mProcessDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog only when the field is null or its dialog is not showing, so an already
     * visible dialog is reused rather than stacked.
     */
    private void showDialog() {
        // The second clause reduces to "not showing" because the null case is caught by the first
        // clause.
        if (CapitalPoolActivity.mProcessDialog == null || CapitalPoolActivity.mProcessDialog != null && !CapitalPoolActivity.mProcessDialog.isShowing()) {
            CapitalPoolActivity.mProcessDialog = Utils.showProcessDialog(context, "正在获取数据,请稍后...");
        }
    }

    /********************************************************** 异步任务 ********************************************************************/

    /***
     * <p>类型说明</p> 获取 资金池数据
     ******************************/
    private class GetCapitalPoolInfoTask extends AsyncTask<String, Void, QueryResultComit<CapitalsModelOut_NEW>> {

        /**
         * Runs on the UI thread before doInBackground, so the dialog appears before the request
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();//显示进度条
        }

        /**
         * Builds the request parameters and performs the blocking HTTP call off the UI thread.
         */
        @Override
        protected QueryResultComit<CapitalsModelOut_NEW> doInBackground(String... params) {

            // Stays null when anything below throws, because the exception is caught and dropped;
            // onPostExecute treats null as a network failure.
            QueryResultComit<CapitalsModelOut_NEW> mQueryResultComit = null;
            try {
                HashMap<String, String> parameters = new HashMap<String, String>();
                // The pool id comes from a static field of CapitalPoolActivity, so it must be set
                // before this fragment loads.
                parameters.put("aid", CapitalPoolActivity.capitalCapitalPoolAid);
                // If getUserInfo() returned null, the resulting NullPointerException would be
                // caught above and the task would return null.
                parameters.put("newcode", SouFunApplication.getSelf().getUserInfo().NewCode);

                // The XML elements named "CapitalsModelOut" are parsed into CapitalsModelOut_NEW
                // records.
                mQueryResultComit = HttpApi.getQueryResultByPullXmll("xft/CapitalNew/Capital",
                        parameters, "CapitalsModelOut", CapitalsModelOut_NEW.class);

            } catch (Exception e) {
            }

            return mQueryResultComit;
        }

        /**
         * Runs on the UI thread; every path ends by dismissing the shared progress dialog.
         */
        @Override
        protected void onPostExecute(QueryResultComit<CapitalsModelOut_NEW> queryResultComit) {
            super.onPostExecute(queryResultComit);
            // The refresh spinner is stopped and the load time is saved before the result is
            // checked, so a failed request still updates the "last updated" time.
            scrollview_statistics.onRefreshComplete();
            // The whole "capitalStatistics" group is cleared before the new time is written,
            // leaving only the latest "loadTime".
            shareUtils.clearShare("capitalStatistics");
            shareUtils.setStringForShare("loadTime", "capitalStatistics",
                    StringUtils.getCreateString(new Date()));
            // Null covers both a thrown exception and a null return from the HTTP call.
            if (queryResultComit == null) {
                dialogDismiss();
                Utils.toast(context, "网络连接异常，请重试");
                return;
            }
            // Checked after the null test; a cancelled task only dismisses the dialog and leaves
            // the views unchanged.
            if(isCancelled()){
            	dialogDismiss();
            	return;
            }
            // A failed flag or an empty list falls through to the no-data branch at the end; only
            // the first record is used.
            if ("true".equals(queryResultComit.success) && !queryResultComit.getList().isEmpty()) {

                CapitalsModelOut_NEW mCapitalsModelOut_NEW = null;
                mCapitalsModelOut_NEW = queryResultComit.getList().get(0);
                String OrderTotalAmount = mCapitalsModelOut_NEW.OrderTotalAmount;//总金额
                String OrderRefundAmount = mCapitalsModelOut_NEW.OrderRefundAmount;//已确认退订退款
                String OrderAmount = mCapitalsModelOut_NEW.OrderAmount;//待结算金额

                String zhkyye = mCapitalsModelOut_NEW.zhkyye;//账户可用余额
                String zjcze = mCapitalsModelOut_NEW.zjcze;//总金额
                
                String tfje = mCapitalsModelOut_NEW.tfje;//退房总金额
                String yxzczj = mCapitalsModelOut_NEW.yxzczj;//营销支持总金额
                String tfbzj = mCapitalsModelOut_NEW.tfbzj;//退房保证金总金额
                
                String jysf = mCapitalsModelOut_NEW.jysf;//交易手续费
                String yxf = mCapitalsModelOut_NEW.yxf;//有效费用

                // Each field is replaced with "0" when it is null, empty or the literal text
                // "null", so the parse calls below get a number for these cases.
                if (OrderTotalAmount == null || "".equals(OrderTotalAmount) || "null".equals(OrderTotalAmount)) {
                    OrderTotalAmount = "0";
                }
                if (OrderRefundAmount == null || "".equals(OrderRefundAmount) || "null".equals(OrderRefundAmount)) {
                    OrderRefundAmount = "0";
                }
                if (OrderAmount == null || "".equals(OrderAmount) || "null".equals(OrderAmount)) {
                    OrderAmount = "0";
                }
                if (zhkyye == null || "".equals(zhkyye) || "null".equals(zhkyye)) {
                    zhkyye = "0";
                }
                if (zjcze == null || "".equals(zjcze) || "null".equals(zjcze)) {
                    zjcze = "0";
                }
                if (tfje == null || "".equals(tfje) || "null".equals(tfje)) {
                    tfje = "0";
                }
                if (yxzczj == null || "".equals(yxzczj) || "null".equals(yxzczj)) {
                    yxzczj = "0";
                }
                if (tfbzj == null || "".equals(tfbzj) || "null".equals(tfbzj)) {
                    tfbzj = "0";
                }
                if (jysf == null || "".equals(jysf) || "null".equals(jysf)) {
                    jysf = "0";
                }
                if (yxf == null || "".equals(yxf) || "null".equals(yxf)) {
                    yxf = "0";
                }



                {//设置数据
                    // "###,###" groups thousands and shows no fraction digits, with half-even
                    // rounding; 1234567.8 becomes "1,234,568".
                    DecimalFormat bf_new = new DecimalFormat("###,###");
                    //总余额
                    double totalBalance = Double.parseDouble(OrderTotalAmount);
                    // The headline total is always shown in yuan, whichever unit the chart label
                    // uses below.
                    balance_captial_statistics.setText(bf_new.format(totalBalance) );
                    //回执金额
                    double strikeBalance = Double.parseDouble(zjcze);//回签金额
                    strike_balance_captial_statistics.setText( bf_new.format(strikeBalance) );//无“元”字
                    //可用金额
                    double availableAmount = Double.parseDouble(zhkyye);//可用金额
                    available_balance_captial_statistics.setText(bf_new.format(availableAmount) );//无“元”字

                    //截止时间
                    String endData = DateUtils.currentTime();
                    // The cut-off time comes from the device clock at display time, not from the
                    // server.
                    tv_endData_capital_statistics.setText("截止到"+endData);

                    //总余额：不超过5位时显示总金额（元），超过5位时显示总额（万）
                    String notify ;
                    String allCount ;
                    float notifyStatistics ;
                    // The unit is chosen by string length, not by value: "123456" has six
                    // characters, so it becomes 123456 / 10000 = 12.3456 and is formatted as "12"
                    // with the label in ten-thousands; "99999" stays "99,999" under the plain
                    // total label.
                    if(OrderTotalAmount.length()>5) {//总余额（万元）
                        notify="总额（万）";
                        //总余额
                        notifyStatistics = Float.parseFloat(OrderTotalAmount)/10000;
                        // The float is turned into a String and then a double so that
                        // DecimalFormat can format it.
                        allCount = bf_new.format(Double.parseDouble(String.valueOf(notifyStatistics)));//总余额单位为万元

                    }else{//总余额（元）
                        notify="总金额";
                        //总余额
                        notifyStatistics = Float.parseFloat(OrderTotalAmount);
                        allCount = bf_new.format(Double.parseDouble(String.valueOf(notifyStatistics)));//总余额单位为元
                    }

                    // A total of zero shows the no-data message and skips the chart and the
                    // per-category rows.
                    if (notifyStatistics == 0){
                        tv_noData_capital_statistics.setVisibility(View.VISIBLE);
                        relativeLayout_capital_statistics.setVisibility(View.GONE);
                    }else{
                        //确认退订退款
                        Float recognizeRetreatRefund = Float.parseFloat(OrderRefundAmount );
                        //待结算金额
                        Float pendingSettlementAmount = Float.parseFloat( OrderAmount);
                        //账户余额
                        Float availableBalance = Float.parseFloat( zhkyye);

                      //有效费用
                        Float developersIncome=  Float.parseFloat( yxf );


                        //退房总金额
                        Float goOut =  Float.parseFloat( tfje );

                        //营销支持总金额
                        Float marketingExpenses= Float.parseFloat(yxzczj );

                        //退房保证金总额
                        Float securityDeposit=  Float.parseFloat( tfbzj);

                        //交易手续费
                        Float Platform=  Float.parseFloat( jysf );

                        // 饼图数据
                        List<Float> dataList = new ArrayList<Float>();
                        // The order of these adds fixes each category's slice, its colour in
                        // COLORS and its index in pers_float.
                        dataList.add(recognizeRetreatRefund);//已确认退订金额
                        dataList.add(pendingSettlementAmount);//待结算金额
                        dataList.add(availableBalance);//可用金额
                        dataList.add(developersIncome);//有效费用
                        dataList.add(goOut);//退房总金额
                        dataList.add(marketingExpenses);//营销支持总金额
                        dataList.add(securityDeposit);//退房保证金总额
                        dataList.add(Platform);//平台交易手续费

                        // 将dataList中的数据转换为饼图占整个圆的百份比
                        String[] pers_float = Constant.getPers_float(dataList);
                       // Percentages come from Constant.getPers_float; the details are shown only
                       // when it returns exactly eight entries, one per category.
                       if (pers_float.length == 8) {


                           tv_noData_capital_statistics.setVisibility(View.GONE);
                           relativeLayout_capital_statistics.setVisibility(View.VISIBLE);

                           //确认退订退款
                           if (StringUtils.isNullOrEmpty(OrderRefundAmount)) {
                           } else {
                               // After the normalisation above none of these strings is null or
                               // empty, so each amount is always written with the "元" suffix.
                               tv_recognizeRetreatRefund_capital_statistics.setText(bf_new.format(Double.parseDouble(OrderRefundAmount)) + "元");
                           }
                           //待结算
                           if (StringUtils.isNullOrEmpty(OrderAmount)) {

                           } else {
                               tv_pendingSettlementAmount_capital_statistics.setText(bf_new.format(Double.parseDouble(OrderAmount)) + "元");
                           }
                           //账户余额
                           if (StringUtils.isNullOrEmpty(zhkyye)) {

                           } else {
                               tv_availableBalance_capital_statistics.setText(bf_new.format(Double.parseDouble(zhkyye)) + "元");
                           }

                     //有效费用
                        if (StringUtils.isNullOrEmpty(yxf)) {
                            } else {
                                 tv_developersIncome_capital_statistics .setText(bf_new.format(Double.parseDouble(yxf)) + "元");
                              }
                            
                           //退房总金额
                          if (StringUtils.isNullOrEmpty(tfje)) {
                          } else {
                              tv_checkOut_capital_statistics.setText(bf_new.format(Double.parseDouble(tfje)) + "元");
                          }

                           //营销支持总金额
                            if (StringUtils.isNullOrEmpty(yxzczj)) {

                            } else {
                                tv_marketingExpenses_capital_statistics.setText(bf_new.format(Double.parseDouble(yxzczj)) + "元");
                            }

                           //退房保证金 总额
                            if (StringUtils.isNullOrEmpty(tfbzj)) {
                            } else {
                                tv_securityDeposit_capital_statistics.setText(bf_new.format(Double.parseDouble(tfbzj)) + "元");
                            }

                           //平台交易手续费
                            if (StringUtils.isNullOrEmpty(jysf)) {

                            } else {
                                tv_Platform_capital_statistics.setText(bf_new.format(Double.parseDouble(jysf)) + "元");
                            }
                            //SetPieView(context,饼图数据,颜色数据,类型,金额)
                            piechart_capital_statistics.setVisibility(View.VISIBLE);
                            // Receives the eight percentage strings, the eight colours, the unit
                            // label and the formatted total chosen above.
                            piechart_capital_statistics.SetPieView(context, pers_float, COLORS, notify, allCount);//设置饼图
                            piechart_capital_statistics.setProgress(360);

                            //饼图百分比
                            tv_recognizeRetreatRefund_percent_capital_statistics.setText(pers_float[0] + "%");
                            
                            // Indices match the order in which the categories were added to
                            // dataList.
                            tv_pendingSettlementAmount_percent_capital_statistics.setText(pers_float[1] + "%");
                            tv_availableBalance_percent_capital_statistics.setText(pers_float[2] + "%");
                            
                            tv_developersIncome_percent_capital_statistics .setText(pers_float[3] + "%");
                            tv_checkOut_percent_capital_statistics.setText(pers_float[4] + "%");
                            tv_marketingExpenses_percent_capital_statistics.setText(pers_float[5] + "%");
                            tv_securityDeposit_percent_capital_statistics.setText(pers_float[6]+ "%");
                            tv_Platform_percent_capital_statistics.setText(pers_float[7] + "%");
                        } else {
                            // The server reported success but the eight percentages are not
                            // available, so the no-data message is shown with the server's
                            // message.
                            tv_noData_capital_statistics.setVisibility(View.VISIBLE);
                            relativeLayout_capital_statistics.setVisibility(View.GONE);
                            Utils.toast(context, queryResultComit.msg);

                         }
                    }
                }
            } else {
                // Reached when the success flag is not "true" or the list is empty; the server's
                // message is shown as a toast.
                tv_noData_capital_statistics.setVisibility(View.VISIBLE);
                relativeLayout_capital_statistics.setVisibility(View.GONE);
                Utils.toast(context, queryResultComit.msg);
            }
            // Reached by every path except the two early returns, which dismiss the dialog
            // themselves.
            dialogDismiss();
        }
    }
}
