/*
 * Shows the details of one order and lets the user pay for it, buy again or cancel it. The order
 * id and an isMine flag come from the launching intent. Each onResume starts GetOrderDetailsAsy,
 * whose onPostExecute either calls setDisplay with the fetched item or shows an empty or error
 * layout. setDisplay fills the views, sets the shared price and category fields that the pay
 * button later forwards, and wires both buttons. Cancelling goes through a confirm dialog and
 * CancelOrderAsy, which reloads the details on success.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.OrderDetailsEntity;
import com.pelmetro.KFSCloud.entity.OrderDetailsItemEntity;
import com.pelmetro.KFSCloud.entity.OrderlistEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *订单详情
 */
public class OrderDetailsActivity extends MainActivity {

    private TextView tv_order_number;  //订单ID

    private TextView tv_order_state; //订单状态

    private ImageView iv_order_icon; //图标

    private TextView tv_order_title; //订单标题

    private TextView tv_order_num; //订单数量

    private TextView tv_order_edition; //订单版本

    private TextView tv_order_loupan; //楼盘名称

    private TextView tv_order_time; //订单时间

    private TextView tv_order_pay; //订单支付金额

    private LinearLayout ll_order_product; //产品布局

    private TextView tv_order_product; //产品类型

    private TextView tv_order_month_title; //月数/天数标题

    private TextView tv_order_month; //月数/天数

    private TextView tv_order_servicetime; //服务时间

    private TextView tv_order_state2; //订单状态2

    private LinearLayout ll_order_payment; //实付金额

    private TextView tv_order_payment_title; //实付金额title

    private TextView tv_order_payment; //实付金额

    private LinearLayout ll_order_pay_method; //支付方式

    private TextView tv_order_pay_method; //支付方式

    private TextView tv_order_pay_time; //支付时间

    private Button button_pay; //缴费按钮
    private Button button_cancel; //取消订单

    private LinearLayout ll_order_content; //上边布局

    private LinearLayout ll_order_bottom; //底部按钮布局
    private LinearLayout ll_none; //空布局

    private ImageView iv_none; //空布局背景图片
    private TextView tv_none; //空布局文本框显示

    /**
     * Holds the latest fetch task so that getInformation can cancel one that is still running
     * before it starts another.
     */
    private GetOrderDetailsAsy detailsAsy;

    /**
     * Progress dialog for the detail fetch. It is created in onPreExecute only when null, and it
     * is dismissed and nulled in onPostExecute or onDestroy, so overlapping fetches share one
     * dialog.
     */
    private Dialog dialog;

    /**
     * Read from the intent with a default of false. When false, leaving this page opens
     * OrderManagementActivity. It is also forwarded to the payment screen.
     */
    private boolean isMine; //是否是点击个人中心进来的

    /**
     * Replaced in initData by the "orderid" extra and sent as the "orderid" query parameter of the
     * detail request.
     */
    private String orderid=""; //订单id

    /**
     * Set in setDisplay from the total money, but only for orders whose payment state is not "8".
     * The pay button passes it on, for example "199.00" becomes 199.0.
     */
    private double price; //应付金额

    /**
     * One of "txy", "ad" or "ds", chosen from the service type text in setDisplay. It picks the
     * trial layout and the edition or product row, and it is passed to the next screen. It keeps
     * its last value when the service type is empty.
     */
    private String category="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView so that findViewById finds its views. No fetch
        // starts here, because onResume runs next and starts it.
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_order_details, true);
        initData();
        initView();
    }


    private void initData(){
        // Without this extra, orderid becomes null.
        orderid=getIntent().getStringExtra("orderid");
        isMine=getIntent().getBooleanExtra("isMine",false);
    }
    @Override
    protected void onResume() {
        // Refetching on every resume means that returning from the payment or product screen shows
        // the order's current state.
        super.onResume();
        getInformation();
    }

    private void initView(){
        // Every view field is bound here, before onResume can start a fetch, because onPostExecute
        // and setDisplay use these fields without null checks.
        setTitle("订单详情");
        tv_order_number=(TextView)findViewById(R.id.tv_order_number);
        tv_order_state=(TextView)findViewById(R.id.tv_order_state);
        iv_order_icon=(ImageView)findViewById(R.id.iv_order_icon);
        tv_order_title=(TextView)findViewById(R.id.tv_order_title);
        tv_order_num=(TextView)findViewById(R.id.tv_order_num);
        tv_order_edition=(TextView)findViewById(R.id.tv_order_edition);
        tv_order_loupan=(TextView)findViewById(R.id.tv_order_loupan);
        tv_order_time=(TextView)findViewById(R.id.tv_order_time);
        tv_order_pay=(TextView)findViewById(R.id.tv_order_pay);
        ll_order_product=(LinearLayout)findViewById(R.id.ll_order_product);
        tv_order_product=(TextView)findViewById(R.id.tv_order_product);
        tv_order_month_title=(TextView)findViewById(R.id.tv_order_month_title);
        tv_order_month=(TextView)findViewById(R.id.tv_order_month);
        tv_order_servicetime=(TextView)findViewById(R.id.tv_order_servicetime);
        tv_order_state2=(TextView)findViewById(R.id.tv_order_state2);
        ll_order_payment=(LinearLayout)findViewById(R.id.ll_order_payment);
        tv_order_payment_title=(TextView)findViewById(R.id.tv_order_payment_title);
        tv_order_payment=(TextView)findViewById(R.id.tv_order_payment);
        ll_order_pay_method=(LinearLayout)findViewById(R.id.ll_order_pay_method);
        tv_order_pay_method=(TextView)findViewById(R.id.tv_order_pay_method);
        tv_order_pay_time=(TextView)findViewById(R.id.tv_order_pay_time);
        ll_order_content=(LinearLayout)findViewById(R.id.ll_order_content);
        ll_order_bottom=(LinearLayout)findViewById(R.id.ll_order_bottom);
        ll_none=(LinearLayout)findViewById(R.id.ll_none);
        iv_none=(ImageView)findViewById(R.id.iv_none);
        tv_none=(TextView)findViewById(R.id.tv_none);
        button_pay=(Button)findViewById(R.id.button_pay);
        button_cancel=(Button)findViewById(R.id.button_cancel);
    }

    //获取详情
    private void getInformation(){
        // cancel(true) may interrupt the old request. A cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so only the newest result reaches the views.
        if (detailsAsy!=null&&!detailsAsy.isCancelled()){
            detailsAsy.cancel(true);
        }
        detailsAsy=new GetOrderDetailsAsy();
        detailsAsy.execute();
    }

    /**
     * Fills every view from one order item and is called only from onPostExecute with non-null
     * data. The payment state decides the header status and the buttons. The category is derived
     * from the service type before the trial check, because the trial check, the edition/product
     * row and both buttons depend on it.
     */
    private void setDisplay(final OrderDetailsItemEntity data){

        // An unknown non-empty payment state hides the content and bottom bar again, undoing what
        // onPostExecute showed, while the setters below still run on the hidden views. An empty
        // state leaves the layout as onPostExecute set it.
        if (!StringUtils.isNullOrEmpty(data.getPaymentState())){
            switch (data.getPaymentState()){
                case "3"://待支付
                    tv_order_state.setText("等待支付");
                    tv_order_state.setTextColor(Color.parseColor("#FD3254"));
                    ll_order_payment.setVisibility(View.GONE);
                    ll_order_pay_method.setVisibility(View.GONE);
                    button_cancel.setVisibility(View.VISIBLE);
                    button_cancel.setText("取消订单");
                    button_pay.setVisibility(View.VISIBLE);
                    button_pay.setText("付款");
                    break;
                case "6": //支付成功
                    tv_order_state.setText("支付成功");
                    tv_order_state.setTextColor(Color.parseColor("#2F91F9"));
                    ll_order_payment.setVisibility(View.VISIBLE);
                    tv_order_payment_title.setText("实付金额");
                    ll_order_pay_method.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the cancel button's space in the bottom bar, so the pay
                    // button stays where it is.
                    button_cancel.setVisibility(View.INVISIBLE);
                    button_pay.setVisibility(View.VISIBLE);
                    button_pay.setText("再次购买");
                    break;
                case "8": //已取消
                    tv_order_state.setText("已取消");
                    tv_order_state.setTextColor(Color.parseColor("#FD3254"));
                    ll_order_payment.setVisibility(View.VISIBLE);
                    tv_order_payment_title.setText("取消时间");
                    ll_order_pay_method.setVisibility(View.GONE);
                    button_cancel.setVisibility(View.INVISIBLE);
                    button_pay.setVisibility(View.VISIBLE);
                    button_pay.setText("再次购买");
                    break;
                default:
                    ll_order_content.setVisibility(View.GONE);
                    ll_order_bottom.setVisibility(View.GONE);
                    break;
            }
        }
        if (!StringUtils.isNullOrEmpty(data.getOrderId())){
            tv_order_number.setText(data.getOrderId());
        }else {
            tv_order_number.setText("");
        }
        if (!StringUtils.isNullOrEmpty(data.getServiceType())){
            // Matching is by substring and the first match wins, so a type containing both
            // keywords becomes "txy". Any other non-empty type becomes "ds".
            if (data.getServiceType().contains("天下"))
            {
                iv_order_icon.setImageResource(R.drawable.item_txqk);
                category="txy";
            }else if (data.getServiceType().contains("广告"))
            {
                iv_order_icon.setImageResource(R.drawable.item_ad);
                category="ad";
            }else
            {
                iv_order_icon.setImageResource(R.drawable.item_jyfw);
                category="ds";
            }
        }else {
            iv_order_icon.setImageResource(R.mipmap.icon);
        }

        // The trial branch runs only for "txy" orders of order type "3". It hides the quantity and
        // shows an inclusive day count from computingDays, for example start and end 9 days apart
        // show "10天".
        if ("txy".equals(category)&&!StringUtils.isNullOrEmpty(data.getOrderType())
                &&"3".equals(data.getOrderType())) //试用类型
        {
            if (!StringUtils.isNullOrEmpty(data.getOrderState()))
            {
                // An order state not listed here leaves tv_order_state2 with whatever text it had
                // before.
                switch (data.getOrderState())
                {
                    case "0": //待确认
                        tv_order_state2.setText("待确认");
                        break;
                    case "1": //审批中
                        tv_order_state2.setText("审批中");
                        break;
                    case "2": //审批未通过
                        tv_order_state2.setText("审批未通过");
                        break;
                    case "3": //已开通
                        tv_order_state2.setText("已开通");
                        break;
                    case "32": //开通失败
                        tv_order_state2.setText("开通失败");
                        break;
                }
            }else
            {
                tv_order_state2.setText("");
            }

            tv_order_num.setVisibility(View.GONE);
            tv_order_month_title.setText("试用天数");
            tv_order_month.setText(computingDays(data.getStartTime(),data.getEndTime())+"天");
            UtilsLog.d("url","天数 = "+computingDays(data.getStartTime(),data.getEndTime())+"天");
        }else
            {
                // Outside a trial, the second status line repeats the payment state, and the
                // period is shown in months from computingTime.
                if (!StringUtils.isNullOrEmpty(data.getPaymentState())){
                    switch (data.getPaymentState()){
                        case "3"://待支付
                            tv_order_state2.setText("等待支付");
                            break;
                        case "6": //支付成功
                            tv_order_state2.setText("支付成功");
                            break;
                        case "8": //已取消
                            tv_order_state2.setText("已取消");
                            break;
                    }
                }else {
                    tv_order_state2.setText("");
                }

                tv_order_num.setVisibility(View.VISIBLE);
                tv_order_month_title.setText("购买月数");
                tv_order_month.setText(computingTime(data.getStartTime(),data.getEndTime())+"个月");
                UtilsLog.d("url","月数 = "+computingTime(data.getStartTime(),data.getEndTime())+"个月");
            }

        if (!StringUtils.isNullOrEmpty(data.getServiceType())){
            tv_order_title.setText(data.getServiceType());
        }else {
            tv_order_title.setText("");
        }

        // "txy" orders show the product type as an edition line and hide the product row. The
        // other categories do the reverse.
        if ("txy".equals(category)){
            ll_order_product.setVisibility(View.GONE);
            tv_order_edition.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(data.getProductType())){
                tv_order_edition.setText(data.getProductType());
            }else {
                tv_order_edition.setText("");
            }

        }else {
            ll_order_product.setVisibility(View.VISIBLE);
            tv_order_edition.setVisibility(View.GONE);
            if (!StringUtils.isNullOrEmpty(data.getProductType())){
                tv_order_product.setText(data.getProductType());
            }else {
                tv_order_product.setText("");
            }
        }

        if (!StringUtils.isNullOrEmpty(data.getCompanyname())){
            tv_order_loupan.setText(data.getCompanyname());
        }else {
            tv_order_loupan.setText("");
        }
        if (!StringUtils.isNullOrEmpty(data.getOrderTime())){
            tv_order_time.setText(data.getOrderTime());
        }else {
            tv_order_time.setText("");
        }
        if (!StringUtils.isNullOrEmpty(data.getServiceMoney())){
            tv_order_pay.setText(data.getServiceMoney()+"元");
        }else {
            tv_order_pay.setText("");
        }
        // computingTime is recomputed here. For example, dates 90 days apart give 3 and show "x3".
        // Zero or less, which includes missing dates, leaves the text blank.
        if (computingTime(data.getStartTime(),data.getEndTime())>0){
            tv_order_num.setText("x"+computingTime(data.getStartTime(),data.getEndTime()));
        }else {
            tv_order_num.setText("");
        }
        if (!StringUtils.isNullOrEmpty(data.getStartTime())&&!StringUtils.isNullOrEmpty(data.getEndTime())){
            tv_order_servicetime.setText(getDateTime(data.getStartTime())+" - "+getDateTime(data.getEndTime()));
        }else {
            tv_order_servicetime.setText("");
        }
        // For a cancelled order the payment row, already titled "取消时间" by the switch above, shows
        // the cancel time instead of an amount, and price is left as it was.
        if ("8".equals(data.getPaymentState())){
            if (!StringUtils.isNullOrEmpty(data.getCanceltime())) {
                tv_order_payment.setText(data.getCanceltime());
            }else {
                tv_order_payment.setText("");
            }
        }else {
            if (!StringUtils.isNullOrEmpty(data.getTotalMoney())){
                tv_order_payment.setText(data.getTotalMoney()+"元");
                // This parsed total is what the pay button sends to OrderPaymentActivity.
                price=Double.parseDouble(data.getTotalMoney());
            }else {
                tv_order_payment.setText("");
                price=0;
            }
        }
        if (!StringUtils.isNullOrEmpty(data.getPaymentWay())){
            tv_order_pay_method.setText(data.getPaymentWay());
        }else {
            tv_order_pay_method.setText("");
        }
        if (!StringUtils.isNullOrEmpty(data.getTradeDate())){
            tv_order_pay_time.setText(data.getTradeDate());
        }else {
            tv_order_pay_time.setText("");
        }

        // The listener is set again on each setDisplay so that it captures the latest data. A
        // pending order ("3") goes to the payment screen with the order id as tradecode, plus
        // price, the month count as a string, category, isMine and product type. Paid or cancelled
        // orders ("再次购买") open ProductDetailActivity with only the category.
        button_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                if (!StringUtils.isNullOrEmpty(data.getPaymentState())&&"3".equals(data.getPaymentState()))
                {
                    intent.setClass(OrderDetailsActivity.this, OrderPaymentActivity.class);
                    intent.putExtra("tradecode",data.getOrderId());
                    intent.putExtra("price", price);
                    intent.putExtra("months",""+computingTime(data.getStartTime(),data.getEndTime()));
                    intent.putExtra("category",category);
                    intent.putExtra("isMine",isMine);
                    intent.putExtra("producttype",data.getProductType());
                }else
                {
                    intent.setClass(OrderDetailsActivity.this, ProductDetailActivity.class);
                    intent.putExtra("category",category);
                }
                startActivityForAnima(intent);
            }
        });

        // The cancel button is visible only for pending orders, so this path starts from state
        // "3".
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(data.getOrderId());
            }
        });

    }
    private void showDialog(final String oid){
        // "是" starts CancelOrderAsy for the given order id, and "否" only dismisses. This dialog is
        // separate from the dialog field used for loading progress.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确认取消订单吗？")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new CancelOrderAsy(oid).execute();
                    }
                })
                .show();
    }

    //计算时间
    private int computingTime(String startTime,String endTime){
        // Both strings are parsed as yyyy-MM-dd, and the millisecond difference is divided by a
        // 30-day month and rounded. For example, 90 days give 3 and 45 days give 1.5, which rounds
        // to 2. An empty string gives 0, and a string that fails to parse leaves its value at 0.
        int time=0;
        float start=0;
        float end=0;
        if (!StringUtils.isNullOrEmpty(startTime)&&!StringUtils.isNullOrEmpty(endTime))
        {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");//定义时间格式
            try {
                //将字符串转成Date类型,在转成毫秒数，两个毫秒数相减得到相差的毫秒数：
                start=sdf.parse(startTime).getTime();
                end=sdf.parse(endTime).getTime();
            }catch (ParseException e)
            {
                e.printStackTrace();
            }
            // The dividers turn milliseconds into 30-day months: 1000 ms, 60 s, 60 min, 24 h, 30
            // days.
            time=Math.round((end-start)/30/24/60/60/1000);
        }
        return time;
    }

    //计算天数
    private int computingDays(String startTime,String endTime){
        // The same parsing as computingTime, but it divides by one day and adds 1 so that both end
        // dates are counted. Equal dates give 1, and 9 days apart give 10. Because the +1 is
        // applied anyway, empty input returns 1.
        int time=0;
        float start=0;
        float end=0;
        if (!StringUtils.isNullOrEmpty(startTime)&&!StringUtils.isNullOrEmpty(endTime))
        {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");//定义时间格式
            try {
                //将字符串转成Date类型,在转成毫秒数，两个毫秒数相减得到相差的毫秒数：
                start=sdf.parse(startTime).getTime();
                end=sdf.parse(endTime).getTime();
            }catch (ParseException e)
            {
                e.printStackTrace();
            }
            time=Math.round((end-start)/24/60/60/1000);
        }
        return time+1;
    }

    //获取时间并格式化
    private String getDateTime(String time){
        // Rewrites a yyyy-MM-dd value as yyyy/MM/dd. SimpleDateFormat.parse reads from the start
        // of the string, so any trailing time text is ignored. Empty input returns "". If parsing
        // fails, d keeps the current time and today's date is returned.
        String times="";
        if (!StringUtils.isNullOrEmpty(time))
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
            Date d = new Date();
            try {
                d = formatter.parse(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            times = f.format(d);
        }
        return times;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed if the activity is destroyed while a fetch is still running, so
        // its window does not outlive the activity.
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void handleHeaderEventlift() {
        // Header left-button handler. When the page was not opened from the personal center, it
        // first opens the order list and then finishes; otherwise it only finishes.
        super.handleHeaderEventlift();
        if (!isMine){
            Intent intent=new Intent(mContext,OrderManagementActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the header's left button and is consumed by returning
        // true. Every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                    if (!isMine){
                        Intent intent=new Intent(mContext,OrderManagementActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                finish();
                return true;
        }
        return super.onKeyDown( keyCode,  event);
    }

    /**
     * Loads the order for orderid. The varargs parameter is unused, and a null result means the
     * request threw.
     */
    private class GetOrderDetailsAsy extends AsyncTask<String,Void,OrderDetailsEntity>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The null check stops a second dialog from opening when a fetch restarts before the
            // previous dialog was dismissed.
            if (dialog==null)
            {
                dialog= Utils.showProcessDialog(OrderDetailsActivity.this, "正在获取数据，请稍后...");
            }
        }

        @Override
        protected OrderDetailsEntity doInBackground(String... strings) {

            // The sfyt and sfut headers come from the current user info, so a logged-in user is
            // assumed. Any exception from HttpGet becomes a null result.
            HashMap<String,String> map=new HashMap<>();
            map.put("orderid",orderid);
            Map<String, String> header = Apn.getHeads();
            header.put("sfyt",mApp.getUserInfo().getSfyt());
            header.put("sfut",mApp.getUserInfo().getSfutCookie());
            OrderDetailsEntity result = null;
            try
            {
                result=HttpApi.HttpGet("order/orderdetail",map,header
                        ,OrderDetailsEntity.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(OrderDetailsEntity result) {
            super.onPostExecute(result);
            if (dialog!=null&&dialog.isShowing())
            {
                dialog.dismiss();
                dialog=null;
            }

            // All three areas are hidden first, then only one outcome is shown. Code "1" with data
            // shows the content and bottom bar. Code "1" without data, a different code, or a null
            // result each show the empty layout with their own image and text.
            ll_order_content.setVisibility(View.GONE);
            ll_order_bottom.setVisibility(View.GONE);
            ll_none.setVisibility(View.GONE);
            if (result!=null)
            {
                if ("1".equals(result.getCode()))
                {
                    if (result.getData()!=null)
                    {
                        ll_order_content.setVisibility(View.VISIBLE);
                        ll_order_bottom.setVisibility(View.VISIBLE);
                        setDisplay(result.getData());
                    }else {
                        ll_none.setVisibility(View.VISIBLE);
                        iv_none.setImageResource(R.drawable.data_null);
                        tv_none.setText("暂无详情");
                    }
                }else {
                    ll_none.setVisibility(View.VISIBLE);
                    iv_none.setImageResource(R.drawable.data_error);
                    tv_none.setText("接口出错");
                }
            }else {
                ll_none.setVisibility(View.VISIBLE);
                iv_none.setImageResource(R.drawable.net_error);
                tv_none.setText("暂无网络");
            }

        }
    }
    /**
     * Closes an order on the server. On code "1" it shows a success toast and refetches the
     * details so the page shows the cancelled state; otherwise it shows a failure toast.
     */
    private class CancelOrderAsy extends AsyncTask<String,Void,OrderlistEntity>
    {

        /**
         * The order id, given through the constructor rather than the execute parameters.
         */
        private String oid;

        public CancelOrderAsy(String oid){
            this.oid=oid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected OrderlistEntity doInBackground(String... strings) {
            // The order id is sent both in the request path and as a JSON body {"id": oid},
            // together with the query parameter test=0, to the UtilsLog.HTTP_HOST_XF host.
            HashMap<String,String> map=new HashMap<>();
            map.put("test","0");

            HashMap<String,String> pairs=new HashMap<>();
            pairs.put("id",oid);
            String json=new Gson().toJson(pairs);
            Map<String, String> header = Apn.getHeads();
            header.put("sfut",mApp.getUserInfo().getSfutCookie());
            header.put("sfyt",mApp.getUserInfo().getSfyt());

            OrderlistEntity result=null;
            try {
                result=HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF
                        ,"/customer/order/digest/manualcloseorder/"+oid,true,map,header,json,
                        OrderlistEntity.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(OrderlistEntity result) {
            super.onPostExecute(result);
            if (result!=null && "1".equals(result.getCode())) {
                Utils.toast(mContext, "取消成功");
                // Refetching replaces the detail fetch task and shows the progress dialog again.
                getInformation();
            } else {
                Utils.toast(mContext, "取消失败");
            }
        }
    }
}
