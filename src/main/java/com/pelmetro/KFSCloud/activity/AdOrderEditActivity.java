/*
 * Builds and submits an advertising order: the entry passed in by the launching intent is combined
 * with entries added or edited in WriteOrderActivity, and the server adds auto-distributed
 * placements to them. Startup runs three network tasks in a fixed chain: city config (period
 * discount and rate), then customer discounts, then distribution. Only the distribution task fills
 * `allList` and attaches the list adapter. The percentages from the first two tasks are stored in
 * fields and reused by the distribution and submit requests. Each change to the user's entries
 * reruns distribution, and submit sends every row of `allList` before opening the payment screen.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.AdDiscountEntity;
import com.pelmetro.KFSCloud.entity.AdOrderDiscount;
import com.pelmetro.KFSCloud.entity.AdOrderSourceEntity;
import com.pelmetro.KFSCloud.entity.AdOrderSubmitEntity;
import com.pelmetro.KFSCloud.entity.AdOrderSubmitResultEntity;
import com.pelmetro.KFSCloud.entity.DiscountEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that holds the order's schedule rows; it also acts as the item click listener for its own
 * list.
 */
public class AdOrderEditActivity extends MainActivity implements AdapterView.OnItemClickListener {
    private ListView lv_order_edit;
    private LayoutInflater mInflater;
    private LinearLayout headView;
    private LinearLayout footView;
    private TextView tv_adorder_paycount;
    private TextView adorder_currentscale;
    private TextView tv_adorder_totalcount;
    private TextView tv_adorder_add;
    private TextView adorder_submit;
    /**
     * Entries the user chose, in insertion order; index 0 comes from the launching intent, and
     * later entries come from WriteOrderActivity results.
     */
    private List<OrderListBean> orderList;
    /**
     * True while the list is in delete mode, toggled by the header's right button; while set,
     * submit, add, row edit and back all show a "finish editing first" dialog instead.
     */
    private boolean isDeleteState = false;
    private LinearLayout ll_header_left;
    private TextView tv_tgqdiscount;
    private TextView tv_tqqydiscount;
    private TextView tv_toltaldiscount;
    private TextView tv_rate;
    /**
     * Whole percent from GetDiscountAsy, e.g. 85; the requests send it as a fraction (85 / 100.0 =
     * 0.85) in the frame-discount field.
     */
    private int toltaldiscount;
    /**
     * Whole percent from GetDiscountAsy, sent as a fraction in the sign-discount field the same
     * way.
     */
    private int tqqydiscount;
    /**
     * Fraction text from the city config, e.g. "0.9"; it is assigned only when that fraction is
     * neither 0 nor 1, so otherwise it keeps its earlier value, null at first.
     */
    private String tgqdiscount;
    private LinearLayout ll_toltaldiscount;
    private LinearLayout ll_tqqydiscount;
    private LinearLayout ll_tgqdiscount;
    private OrderListAdapter orderAdapter;
    /**
     * The rows actually shown and submitted: a copy of `orderList` followed by the
     * server-distributed rows. It stays null until the first distribution call succeeds.
     */
    private List<OrderListBean> allList;
    /**
     * ListView position of the row being edited, header included, so the matching `orderList`
     * index is this value minus one; -1 means no edit is pending.
     */
    private int mEditposition=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_ad_order_edit, true);
        initView();
        initData();
        registerListener();
    }

    /**
     * Builds the first order entry from the launching intent's extras and attaches the header and
     * footer to the list.
     */
    private void initData() {

        orderList = new ArrayList<>();
        OrderListBean bean = new OrderListBean();
        Intent intent = getIntent();
        bean.cityName = intent.getStringExtra("cityName");
        bean.city = intent.getStringExtra("city");
        bean.platfrom = getIntent().getStringExtra("platfrom");
        bean.pageid = getIntent().getStringExtra("pageid");
        bean.page = getIntent().getStringExtra("adspage");
        bean.adsPostion = getIntent().getStringExtra("adsPostion");
        // Title is platform-page-position joined by dashes, e.g. "P-G-A"; the adapter shows it,
        // and CommitOrderAsy compares it to detect repeated bookings.
        bean.title = bean.platfrom + "-" + bean.page + "-" + bean.adsPostion;
        // Trims each comma-separated date and rejoins them without spaces, e.g. "[ d1 , d2 ]"
        // becomes "[d1,d2]". The surrounding brackets are then dropped to give "d1,d2". A missing
        // "time" extra would throw here.
        String[] strs = getIntent().getStringExtra("time").split(",");
        String time = "";
        for (int i = 0; i < strs.length; i++) {
            if(i==0){
                time = strs[0].trim();
            }else {
                time = time.trim()+","+strs[i].trim();
            }
        }
        if(time.startsWith("[") && time.endsWith("]")){
            String temp = time.substring(1,time.length()-1);
            bean.time=temp.trim();
        }else {
            bean.time=time.trim();
        }
        bean.adGroupID = getIntent().getStringExtra("adGroupID");
        orderList.add(bean);
        // The header takes ListView position 0, so every data row's click position is one more
        // than its `allList` index.
        lv_order_edit.addHeaderView(headView);
        lv_order_edit.addFooterView(footView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isDeleteState) {
                // The positive button is labelled cancel and only dismisses, while the negative
                // button is labelled confirm and finishes the activity.
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("排期信息尚未保存，确定离开吗？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }else {
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请先完成编辑").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
            // Returning true consumes the back key, so the activity closes only through the
            // dialog's finish call.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_header_right) {
            if (isDeleteState) {
                isDeleteState = false;
                setRight1("编辑");
                // The adapter reads `isDeleteState` in getView, so redrawing shows or hides the
                // delete buttons; the adapter exists only after a distribution call has succeeded.
                orderAdapter.notifyDataSetChanged();
            } else {
                isDeleteState = true;
                setRight1("完成");
                orderAdapter.notifyDataSetChanged();

            }
        } else {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.adorder_submit:
                    // Submitting is blocked in delete mode so the list cannot change while the
                    // request is being built.
                    if (!isDeleteState) {
                        CommitOrderAsy task = new CommitOrderAsy();
                        task.execute();
                    }else {
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请先完成编辑").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                    break;
                case R.id.tv_adorder_add:
                    if (!isDeleteState) {
                        // The "intent" extra tells WriteOrderActivity this is an add rather than
                        // an edit; the returned result code, not this request code, decides what
                        // onActivityResult does.
                        intent.setClass(this, WriteOrderActivity.class);
                        intent.putExtra("intent", "intent");
                        startActivityForResult(intent, 10000);
                    }else {
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请先完成编辑").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void handleHeaderEventlift() {
        handleBack();
    }

    /**
     * Handles the header's left button with the same leave or finish-editing dialogs as the back
     * key.
     */
    private void handleBack() {
        if (!isDeleteState) {
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("排期信息尚未保存，确定离开吗？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }else {
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请先完成编辑").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void initView() {
        // Sets the title and the header right button's initial label, then finds the views; the
        // footer holds the totals, discounts and rate, and the header holds the add button.
        setTitle("填写订单");
        setRight1("编辑");
        lv_order_edit = (ListView) findViewById(R.id.lv_order_edit);
        mInflater = LayoutInflater.from(mContext);
        tv_adorder_paycount = (TextView) findViewById(R.id.tv_adorder_paycount);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        adorder_submit = (TextView) findViewById(R.id.adorder_submit);
        // Inflated with no parent because the views are added to the list later as a header and
        // footer.
        headView = (LinearLayout) mInflater.inflate(R.layout.list_item_ad_addorderheader, null);
        footView = (LinearLayout) mInflater.inflate(R.layout.list_item_ad_order_send, null);
        adorder_currentscale = (TextView) footView.findViewById(R.id.adorder_currentscale);
        tv_adorder_totalcount = (TextView) footView.findViewById(R.id.tv_adorder_totalcount);
        tv_adorder_add = (TextView) headView.findViewById(R.id.tv_adorder_add);
        tv_tgqdiscount = (TextView) footView.findViewById(R.id.tv_tgqdiscount);
        tv_tqqydiscount = (TextView) footView.findViewById(R.id.tv_tqqydiscount);
        tv_toltaldiscount = (TextView) footView.findViewById(R.id.tv_toltaldiscount);
        ll_toltaldiscount = (LinearLayout) footView.findViewById(R.id.ll_toltaldiscount);
        ll_tqqydiscount = (LinearLayout) footView.findViewById(R.id.ll_tqqydiscount);
        ll_tgqdiscount = (LinearLayout) footView.findViewById(R.id.ll_tgqdiscount);
        tv_rate = (TextView) footView.findViewById(R.id.tv_rate);
    }

    /**
     * Listeners go on the header's add button, the list rows and submit. The city-config task then
     * starts the GetDiscountAndRateAsy, GetDiscountAsy, GetOrderSendSourceAsy chain.
     */
    private void registerListener() {
        tv_adorder_add.setOnClickListener(this);
        lv_order_edit.setOnItemClickListener(this);
        adorder_submit.setOnClickListener(this);

        GetDiscountAndRateAsy task = new GetDiscountAndRateAsy();
        task.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!isDeleteState) {
            if (position > 0 && position < allList.size() + 1 && !allList.get(position - 1).isSource) {
                Intent intent = new Intent(this, WriteOrderActivity.class);
                // Works because `allList` begins with a copy of `orderList`, so every non-source
                // row at index position - 1 is the same entry in `orderList`.
                OrderListBean bean = orderList.get(position - 1);
                intent.putExtra("intent","edit");
                intent.putExtra("platfrom", bean.platfrom);
                intent.putExtra("adspage", bean.page);
                intent.putExtra("pageid", bean.pageid);
                intent.putExtra("adsPostion", bean.adsPostion);
                intent.putExtra("cityname", bean.cityName);
                intent.putExtra("time", bean.time);
                intent.putExtra("adGroupID", bean.adGroupID);
                intent.putExtra("city", bean.city);
                // Remembered so the edited result can replace this row; the replace step subtracts
                // one to undo the header offset.
                mEditposition=position;
                startActivityForResult(intent, 11000);
            }
        } else {
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请先完成编辑").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10000) {
            OrderListBean bean = new OrderListBean();
            bean.platfrom = data.getStringExtra("platfrom");
            bean.pageid = data.getStringExtra("pageid");
            bean.page = data.getStringExtra("adspage");
            bean.adsPostion = data.getStringExtra("adsPostion");
            bean.title = bean.platfrom + "-" + bean.page + "-" + bean.adsPostion;
            bean.adGroupID = data.getStringExtra("adGroupID");
            bean.city = data.getStringExtra("city");
            bean.cityName = data.getStringExtra("cityName");
            // Same normalisation as initData: trim and rejoin the dates, then strip one pair of
            // enclosing brackets.
            String[] strs = data.getStringExtra("time").split(",");
            String time = "";
            for (int i = 0; i < strs.length; i++) {
                if(i==0){
                    time = strs[0].trim();
                }else {
                    time = time.trim()+","+strs[i].trim();
                }
            }
            //去掉字符串的前后中括号
            if(time.startsWith("[") && time.endsWith("]")){
                String temp = time.substring(1,time.length()-1);
                time=temp.trim();
            }else {
                time=time.trim();
            }
            bean.time = time;
            // Appended after all existing entries; allList is rebuilt from orderList when
            // distribution returns.
            orderList.add(bean);
            GetOrderSendSourceAsy task = new GetOrderSendSourceAsy();
            task.execute();
        }else if (resultCode == 11000) {
            // Guards against an edit result arriving with no row recorded by onItemClick.
            if(mEditposition != -1){
                OrderListBean bean = new OrderListBean();
                bean.platfrom = data.getStringExtra("platfrom");
                bean.pageid = data.getStringExtra("pageid");
                bean.page = data.getStringExtra("adspage");
                bean.adsPostion = data.getStringExtra("adsPostion");
                bean.title = bean.platfrom + "-" + bean.page + "-" + bean.adsPostion;
                bean.adGroupID = data.getStringExtra("adGroupID");
                bean.city = data.getStringExtra("city");
                bean.cityName = data.getStringExtra("cityName");
                String[] strs = data.getStringExtra("time").split(",");
                String time = "";
                for (int i = 0; i < strs.length; i++) {
                    if (i == 0) {
                        time = strs[0].trim();
                    } else {
                        time = time.trim() + "," + strs[i].trim();
                    }
                }
                if (time.startsWith("[") && time.endsWith("]")) {
                    String temp = time.substring(1, time.length() - 1);
                    time = temp.trim();
                } else {
                    time = time.trim();
                }
                bean.time = time;
                // Replaces the entry in place so its order in the list is kept.
                orderList.set(mEditposition - 1, bean);
                GetOrderSendSourceAsy task = new GetOrderSendSourceAsy();
                task.execute();
                // Cleared so a later stray 11000 result does nothing.
                mEditposition = -1;
            }
        }
    }


    /**
     * Sends the current user entries and discounts to the distribution service, then rebuilds
     * `allList` from the reply with the server's extra placements appended as source rows.
     */
    class GetOrderSendSourceAsy extends AsyncTask<Void, Void, AdOrderSourceEntity> {
        private Dialog mProcessDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task instance starts with no dialog, so a new progress dialog is shown every
            // run; error views are hidden before the request.
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected AdOrderSourceEntity doInBackground(Void... params) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("test", "0");
            Apn.getHeads();
            Map<String, String> header = Apn.getHeads();
            header.put("sfut", mApp.getUserInfo().getSfutCookie());
            header.put("sfyt", mApp.getUserInfo().getSfyt());
            AdOrderSourceEntity entity = null;
            DiscountEntity bean = new DiscountEntity();

            // Integer percentages become fractions, e.g. toltaldiscount 85 gives "0.85" and
            // tqqydiscount 0 gives "0.0".
            double count1 = toltaldiscount / 100.0;
            double count2 = tqqydiscount / 100.0;
            bean.setFrameDiscount(count1 + "");
            bean.setOrderid("");
            bean.setPeriodDiscount(tgqdiscount);
            bean.setSignDiscount(count2 + "");
            bean.setGroupname("XF");
            bean.setCustomerId(mApp.getUserInfo().customerId);
            bean.setPassportId(mApp.getUserInfo().getPassportID());

            List<DiscountEntity.SubmitOrderPlanInfoListBean> submitOrderPlanInfoList = new ArrayList<>();

            // One plan per user entry, status "1". Cities come from the comma-separated names in
            // `cityName`, not from the `city` codes.
            for (int i = 0; i < orderList.size(); i++) {
                DiscountEntity.SubmitOrderPlanInfoListBean sopibean = new DiscountEntity.SubmitOrderPlanInfoListBean();
                sopibean.setAdgroupid(orderList.get(i).adGroupID);
                String[] citys = orderList.get(i).cityName.split(",");
                List<String> citylist = new ArrayList<>();
                for (int j = 0; j < citys.length; j++) {
                    citylist.add(citys[j]);
                }
                sopibean.setCitys(citylist);
                // Stored dates use slashes, but the request uses dashes: "d/m/y,..." becomes
                // "d-m-y,...".
                String[] dates = orderList.get(i).time.replace("/", "-").split(",");
                List<String> datelist = new ArrayList<>();
                for (int j = 0; j < dates.length; j++) {
                    datelist.add(dates[j]);
                }
                sopibean.setDates(datelist);
                sopibean.setStatus("1");
                submitOrderPlanInfoList.add(sopibean);
            }

            // With no business city on the user, the request falls back to the fixed default city
            // name.
            if (mApp.getUserInfo().BCity == null) {
                bean.setCityname("北京");
            } else {
                bean.setCityname(mApp.getUserInfo().BCity);
            }
            bean.setSubmitOrderPlanInfoList(submitOrderPlanInfoList);
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            try {
                entity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/KFYAPI/OrderService/AutoDistributionAdplace.do", true, maps, header, json, AdOrderSourceEntity.class);
            } catch (Exception e) {
            }
            return entity;
        }

        @Override
        protected void onPostExecute(AdOrderSourceEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }

            if (result != null) {
                if (result.isSuccess()) {
                    double realityD = result.getObj().getRealityAmount();
                    double totalD = result.getObj().getTotalAmount();
                    // "#.00" always prints two decimals but drops a leading zero, e.g. 0.5 prints
                    // as "￥.50" and 1234.5 as "￥1234.50".
                    DecimalFormat df1 = new DecimalFormat("#.00");
                    tv_adorder_paycount.setText("￥" + df1.format(realityD));
                    tv_adorder_totalcount.setText("￥" + df1.format(totalD));
                    // Share of the total that was auto-distributed, as a percentage: distribution
                    // 300 of total 1200 gives 25, shown as "25.00%".
                    double temp = result.getObj().getDistributionAmount() / result.getObj().getTotalAmount() * 100;
                    DecimalFormat df = new DecimalFormat("#.00");
                    adorder_currentscale.setText(df.format(temp) + "%");
                    List<AdOrderSourceEntity.ObjBean.AutoDistributionAdplacesBean> obj = result.getObj().getAutoDistributionAdplaces();
                    // Rebuilt on every call: user entries first, then source rows. The adapter,
                    // onItemClick and the delete handler all rely on this order.
                    allList = new ArrayList<>();
                    allList.addAll(orderList);
                    for (int i = 0; i < obj.size(); i++) {
                        OrderListBean bean = new OrderListBean();
                        List<String> timeList = obj.get(i).getReservedates();
                        String time = "";
                        for (int j = 0; j < timeList.size(); j++) {
                            if (j == 0) {
                                time = timeList.get(j);
                            } else {
                                time = time + "," + timeList.get(j);
                            }
                        }
                        // Server dates are joined with commas and switched back to slashes,
                        // matching the form the user entries store.
                        bean.time = time.replace("-", "/");
                        List<String> cityList = obj.get(i).getCityList();
                        String city = "";
                        for (int j = 0; j < cityList.size(); j++) {
                            if (j == 0) {
                                city = cityList.get(j);
                            } else {
                                city = city + "," + cityList.get(j);
                            }
                        }
                        bean.cityName = city;
                        bean.title = obj.get(i).getPlatform() + "-" + obj.get(i).getChannelGroup() + "-" + obj.get(i).getAdplacename();
                        // Marks a server-added row: it cannot be edited or deleted, and on submit
                        // it sends the server's state instead of "1".
                        bean.isSource = true;
                        bean.adGroupID = obj.get(i).getAdgroupid() + "";
                        allList.add(bean);
                        // Set after the bean is added to the list; this still works because the
                        // list holds the same object.
                        bean.state = obj.get(i).getState() + "";
                    }
                    // The adapter is created and attached only once; later runs only notify it
                    // because it reads `allList` directly.
                    if (orderAdapter == null) {
                        orderAdapter = new OrderListAdapter();
                        lv_order_edit.setAdapter(orderAdapter);
                    }
                    orderAdapter.notifyDataSetChanged();
                } else {
                    getDataErrorVisible();
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
                getNetErrorVisible();
            }
        }
    }

    /**
     * Loads the customer's discount percentages and, on success, starts the distribution task with
     * them.
     */
    class GetDiscountAsy extends AsyncTask<Void, Void, AdDiscountEntity> {
        private Dialog mProcessDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected AdDiscountEntity doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("GroupName", "XF");
            map.put("CityName", mApp.getUserInfo().BCity);
            map.put("Bid", mApp.getUserInfo().customerId);
            AdDiscountEntity entity = null;
            try {
                // Query takes the group, the user's business city and the customer id; any
                // exception yields null.
                entity = HttpApi.HttpGet("/Configure/GetInfo",map,AdDiscountEntity.class);
            } catch (Exception e) {
            }
            return entity;
        }

        @Override
        protected void onPostExecute(AdDiscountEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }

            if (result != null) {
                if (result.getResult() == 1) {
                    tqqydiscount = result.getData().getIsOcDisCount();
                    toltaldiscount = result.getData().getLeijiDiscount();
                    // A value of 100 or 0 is treated as "no discount" and its footer row is
                    // hidden, but the text is still set and the value is still sent.
                    if (tqqydiscount == 100 || tqqydiscount == 0) {
                        ll_tqqydiscount.setVisibility(View.GONE);
                    } else {
                        ll_tqqydiscount.setVisibility(View.VISIBLE);
                    }
                    if (toltaldiscount == 100 || toltaldiscount == 0) {
                        ll_toltaldiscount.setVisibility(View.GONE);
                    } else {
                        ll_toltaldiscount.setVisibility(View.VISIBLE);
                    }
                    tv_tqqydiscount.setText(tqqydiscount + "%");
                    tv_toltaldiscount.setText(toltaldiscount + "%");
                    // Last link of the startup chain; it starts only after both discount fields
                    // are set, so the distribution request carries them.
                    GetOrderSendSourceAsy task = new GetOrderSendSourceAsy();
                    task.execute();
                } else {
                    getDataErrorVisible();
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
                getNetErrorVisible();
            }
        }
    }

    /**
     * First startup task: reads the city's period discount and rate, fills the footer, then starts
     * GetDiscountAsy.
     */
    class GetDiscountAndRateAsy extends AsyncTask<Void, Void, AdOrderDiscount> {
        private Dialog mProcessDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected AdOrderDiscount doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            // The city is set first and overwritten with the default name when the user has no
            // business city.
            map.put("city", mApp.getUserInfo().BCity);
            if (mApp.getUserInfo().BCity == null) {
                map.put("city", "北京");
            }
            AdOrderDiscount discount = null;
            try {
                discount = HttpApi.HttpGet("/KFYAPI/OrderService/getCityConfig.do", map, AdOrderDiscount.class);
            } catch (Exception e) {
            }
            return discount;
        }

        @Override
        protected void onPostExecute(AdOrderDiscount result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                if ("1".equals(result.getStatus())) {
                    double tgqcount = Double.parseDouble(result.getObj().getDiscount());
                    // A fraction of 0 or 1 means no period discount, so the row is hidden and
                    // `tgqdiscount` is not assigned.
                    if (tgqcount == 0 || tgqcount == 1) {
                        ll_tgqdiscount.setVisibility(View.GONE);
                    } else {
                        ll_tgqdiscount.setVisibility(View.VISIBLE);
                        // Displayed as a whole percent by truncation, e.g. 0.95 shows "95%"; the
                        // fraction text "0.95" is what requests send.
                        tv_tgqdiscount.setText((int) (tgqcount * 100) + "%");
                        tgqdiscount = tgqcount + "";
                    }
                    double rate = Double.parseDouble(result.getObj().getRate());
                    // Rounded to four decimals and then scaled to a percent, e.g. 0.123456 becomes
                    // round(1234.56) = 1235, then 0.1235, then about 12.35, shown as "12.35%".
                    rate = (Math.round(rate * 10000)) / 10000.0 * 100;
                    DecimalFormat df = new DecimalFormat("#.00");

                    tv_rate.setText(df.format(rate) + "%");

                    // Starts only when the city config succeeds; a failure stops the chain here,
                    // and the list is never filled.
                    GetDiscountAsy task = new GetDiscountAsy();
                    task.execute();
                } else {
                    getDataErrorVisible();
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
                getNetErrorVisible();
            }
        }
    }

    /**
     * One schedule row. User entries fill the page, position and city fields, while server rows
     * fill only title, cities, dates, group id, state and `isSource`.
     */
    class OrderListBean {
        String title;
        String adsPostion;
        String page;
        String pageid;
        String platfrom;
        String cityName;
        String time;
        String adGroupID;
        String city;
        String state;
        /**
         * False for user entries; set to true only for rows built from the distribution reply.
         */
        boolean isSource = false;
    }

    /**
     * Shows `allList`, with row i matching adapter position i; the header and footer are added by
     * the ListView outside this count.
     */
    class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allList.size();
        }

        @Override
        public Object getItem(int i) {
            return allList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_ad_order, null);
                holder = new ViewHolder();
                holder.ll_sendsourcetitle = (LinearLayout) convertView.findViewById(R.id.ll_sendsourcetitle);
                holder.tv_adorder_delete = (TextView) convertView.findViewById(R.id.tv_adorder_delete);
                holder.adorder_title = (TextView) convertView.findViewById(R.id.adorder_title);
                holder.adorder_city = (TextView) convertView.findViewById(R.id.adorder_city);
                holder.adorder_date = (TextView) convertView.findViewById(R.id.adorder_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.adorder_title.setText(allList.get(position).title);
            holder.adorder_city.setText(allList.get(position).cityName);
            holder.adorder_date.setText(allList.get(position).time);

            Log.d("PPPPPPPPPPPPPosition", position + "");
            Log.d("isDeleteState", isDeleteState + "");
            Log.d("issource", allList.get(position).isSource + "");
            // Listeners are reattached on every bind, so a recycled view always deletes the row it
            // now shows.
            if (isDeleteState) {

                if (!allList.get(position).isSource) {
                    holder.tv_adorder_delete.setVisibility(View.VISIBLE);
                    holder.tv_adorder_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // For a non-source row the adapter position equals its `orderList`
                            // index, because `allList` starts with `orderList` in the same order.
                            orderList.remove(position);
                            if (orderList.size() > 0) {
                                GetOrderSendSourceAsy task = new GetOrderSendSourceAsy();
                                task.execute();
                            } else {
                                allList.clear();
                                tv_adorder_paycount.setText("￥0.00");
                                tv_adorder_totalcount.setText("￥0.00");
                                notifyDataSetChanged();
                                isDeleteState = false;
                                setRight1("编辑");
                            }
                        }
                    });
                } else {
                    holder.tv_adorder_delete.setVisibility(View.GONE);
                }

            } else {
                holder.tv_adorder_delete.setVisibility(View.GONE);
            }

            // Source rows always follow all user rows, so the strip appears once, above the first
            // source row where the row before is a user row.
            if (allList.get(position).isSource) {

                if (!allList.get(position - 1).isSource) {
                    holder.ll_sendsourcetitle.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_sendsourcetitle.setVisibility(View.GONE);
                }
            } else {
                holder.ll_sendsourcetitle.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_sendsourcetitle;
            TextView tv_adorder_delete;
            TextView adorder_title;
            TextView adorder_city;
            TextView adorder_date;
        }
    }

    /**
     * Submits the whole order. Before any network call it rejects a booking where two user entries
     * repeat the same placement, city and date; on success it opens the payment screen.
     */
    class CommitOrderAsy extends AsyncTask<Void, Void, AdOrderSubmitResultEntity> {
        private Dialog mProcessDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected AdOrderSubmitResultEntity doInBackground(Void... params) {
            AdOrderSubmitResultEntity entity;
            // No distribution result yet means nothing to send; null is reported as a failed
            // submit with a retry prompt.
            if (allList == null) {
                return null;
            }
            // Two user entries clash when their titles match, their `city` lists share a code and
            // their date lists share a date. E.g. "a,b" and "b,c" share city "b", so dates are
            // compared.
            if (orderList.size() > 1) {
                for (int i = 0; i < orderList.size(); i++) {
                    for (int j = i + 1; j < orderList.size(); j++) {
                        if ((orderList.get(i).title).equals(orderList.get(j).title)) {
                            String[] citysi = orderList.get(i).city.split(",");
                            String[] citysj = orderList.get(j).city.split(",");
                            for (int x = 0; x < citysi.length; x++) {
                                for (int z = 0; z < citysj.length; z++) {
                                    if (citysi[x].equals(citysj[z])) {
                                        String[] timesi = orderList.get(i).time.split(",");
                                        String[] timesj = orderList.get(j).time.split(",");
                                        for (int a = 0; a < timesi.length; a++) {
                                            for (int b = 0; b < timesj.length; b++) {
                                                // The first clash returns a local result with status
                                                // "samead"; onPostExecute shows it as "already
                                                // booked".
                                                if (timesi[a].equals(timesj[b])) {
                                                    entity = new AdOrderSubmitResultEntity();
                                                    entity.setSuccess(false);
                                                    entity.setStatus("samead");
                                                    return entity;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // Same headers and discount conversion as the distribution request, plus operator name
            // and session values in the body.
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("test", "0");
            Apn.getHeads();
            Map<String, String> header = Apn.getHeads();
            header.put("sfut", mApp.getUserInfo().getSfutCookie());
            header.put("sfyt", mApp.getUserInfo().getSfyt());

            AdOrderSubmitEntity bean = new AdOrderSubmitEntity();
            bean.setCityname(mApp.getUserInfo().BCity);
            bean.setOperators(mApp.getUserInfo().getDisplyName());
            bean.setGroupname("XF");
            double count1 = toltaldiscount / 100.0;
            double count2 = tqqydiscount / 100.0;
            bean.setFrameDiscount(count1 + "");
            bean.setPeriodDiscount(tgqdiscount);
            bean.setSignDiscount(count2 + "");
            bean.setSfut(mApp.getUserInfo().getSfutCookie());
            bean.setSfyt(mApp.getUserInfo().getSfyt());
            bean.setCustomerId(mApp.getUserInfo().customerId);
            bean.setPassportId(mApp.getUserInfo().getPassportID());
            List<AdOrderSubmitEntity.SubmitOrderPlanInfosBean> list = new ArrayList<>();
            // Every shown row is sent, user entries and server placements alike, with dates
            // converted from slashes to dashes.
            for (int i = 0; i < allList.size(); i++) {
                AdOrderSubmitEntity.SubmitOrderPlanInfosBean infobean = new AdOrderSubmitEntity.SubmitOrderPlanInfosBean();
                String[] citys = allList.get(i).cityName.split(",");
                List<String> citylist = new ArrayList<>();
                for (int j = 0; j < citys.length; j++) {
                    citylist.add(citys[j]);
                }
                infobean.setCitys(citylist);
                String[] dates = allList.get(i).time.replace("/", "-").split(",");
                List<String> datelist = new ArrayList<>();
                for (int j = 0; j < dates.length; j++) {
                    datelist.add(dates[j]);
                }
                infobean.setDates(datelist);
                // Server rows resend the state the distribution reply gave them; user entries are
                // sent as "1".
                if (allList.get(i).isSource) {
                    infobean.setStatus(allList.get(i).state);
                } else {
                    infobean.setStatus("1");
                }
                infobean.setAdgroupid(allList.get(i).adGroupID);
                list.add(infobean);
            }
            bean.setSubmitOrderPlanInfos(list);
            Gson gson = new Gson();
            String json = gson.toJson(bean);

            entity = null;
            try {
                // Any exception leaves the result null, which triggers the retry prompt.
                entity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/KFYAPI/OrderService/submitOrder.do", true, maps, header, json, AdOrderSubmitResultEntity.class);
            } catch (Exception e) {
            }
            return entity;
        }

        @Override
        protected void onPostExecute(AdOrderSubmitResultEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                if (result.isSuccess()) {
                    // The returned order id is passed as both tradecode and orderid; the amount
                    // text is parsed to a double for the price.
                    Intent intent = new Intent(AdOrderEditActivity.this, OrderPaymentActivity.class);
                    intent.putExtra("tradecode", result.getObj().getOrderid());
                    double price = Double.parseDouble(result.getObj().getRealityAmount());
                    intent.putExtra("price", price);
                    intent.putExtra("category", "ad");
                    intent.putExtra("orderid", result.getObj().getOrderid());
                    intent.putExtra("producttype", result.getObj().getServiceType());
                    startActivity(intent);
                } else if (result.getStatus().equals("samead")) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您已经预定此广告位，请查看订单").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (result.getStatus().equals("500")) {
                    // A server error status only shows its message; the user stays on this screen.
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // The positive button labelled cancel finishes the activity, while the
                    // negative button resubmits with a fresh task, since an AsyncTask runs only
                    // once.
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.getMsg()).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("重新提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CommitOrderAsy task = new CommitOrderAsy();
                            task.execute();
                        }
                    }).show();
                }
            } else {
                // A null result (no distribution yet, or a request exception) offers resubmitting;
                // cancel only dismisses.
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("提交订单失败是否重试?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("重新提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CommitOrderAsy task = new CommitOrderAsy();
                        task.execute();
                    }
                }).show();
            }

        }
    }

}
