/*
 * Shows a trial-application sheet for a product and submits a zero-amount trial order. onCreate
 * inflates the layout with its body hidden and starts GetConfigDetailsAsy, which fetches version
 * configuration for the user's project city with isTry set. On code 100 that task stores the
 * versions, beginDate and OrderExpireTimeHours in activity fields and reveals the body through
 * showData. The apply button checks the user's ProjectStatus and, for "2", starts
 * GetHouseAdviserPayAppTask, which reads those stored fields to build and send a JSON order. Only
 * the first version in the list feeds the displayed numbers and the submitted order.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.CanBuyProductEntity;
import com.pelmetro.KFSCloud.entity.ProductCofigTXYEntity;
import com.pelmetro.KFSCloud.entity.ProductTXYEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName ProductDetailTXYTRYActivity
 * Description 天下云试用申请
 */
public class ProductDetailTXYTRYActivity extends MainActivity {

    private LinearLayout outside, ll_body;
    private ImageView iv_close, icon, iv_reduce, iv_add;
    private TextView price, month, tv_num, tv_projname, tv_select_version_hint, tv_product_name, tv_txytry_days;
    private Button buyButton;
    private LinearLayout ll_txy_buy_months, ll_reduce, ll_add;
    private GridView releaseGrid;

    /**
     * Replaced wholesale by the server's Versions list in GetConfigDetailsAsy. showData and the
     * submit task both read element 0, so they rely on the list holding at least one entry.
     */
    private List<ProductTXYEntity> versionsList;// 所有版本
    private TermAdapter termAdapter;// 版本adapter


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_popup_buy_product);
        initView();
        versionsList = new ArrayList<>();

        new GetConfigDetailsAsy().execute();
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_select_version_hint = (TextView) findViewById(R.id.tv_select_version_hint);
        icon = (ImageView) findViewById(R.id.layout_popup_buy_product_icon);
        ll_txy_buy_months = (LinearLayout) findViewById(R.id.ll_txy_buy_months);
        ll_reduce = (LinearLayout) findViewById(R.id.ll_reduce);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_txytry_days = (TextView) findViewById(R.id.tv_txytry_days);
        price = (TextView) findViewById(R.id.layout_popup_buy_product_price);
        releaseGrid = (GridView) findViewById(R.id.layout_popup_buy_product_release_gridview);
        month = (TextView) findViewById(R.id.layout_popup_buy_product_months);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_projname = (TextView) findViewById(R.id.tv_projname);
        buyButton = (Button) findViewById(R.id.layout_popup_buy_product_buy);
        outside = (LinearLayout) findViewById(R.id.layout_popup_buy_product_outside);

        ll_body = (LinearLayout) findViewById(R.id.ll_body);
        // Kept hidden until the configuration request returns at least one version, so no
        // half-filled fields appear while loading.
        ll_body.setVisibility(View.GONE);

        // Tapping the area around the sheet, or the close icon, simply closes the activity.
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //申请试用
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status "2" sends the request, and "1" reports a pending review. "0" and "3"
                // fall to the last branch, which reports a failed review. Any other value,
                // including null, sends the user to bind a project.
                if ("2".equals(mApp.getUserInfo().ProjectStatus)) {
                    new GetHouseAdviserPayAppTask().execute();
                } else if ("1".equals(mApp.getUserInfo().ProjectStatus)) {
                    Utils.toast(mContext, "项目审核中，审核通过后再购买");
                } else if (!"0".equals(mApp.getUserInfo().ProjectStatus) && !"3".equals(mApp.getUserInfo().ProjectStatus)) {
                    Utils.toast(mContext, "请先绑定项目，再购买");
                    startActivity(new Intent(mContext,
                            BindProjectActivity.class).putExtra("from", "mine"));
                } else {
                    Utils.toast(mContext, "项目审核失败，请到项目管理重新提交");
                }
            }
        });
    }


    private void showData() {
        // Both texts come from the first version. The trial length is the service day count
        // appended as a plain number.
        tv_select_version_hint.setText("每月保量" + versionsList.get(0).ClueNum + "条精准线索");
        tv_txytry_days.setText("天下云试用：" + versionsList.get(0).ServiceDayNum);
        tv_txytry_days.setVisibility(View.VISIBLE);

        // The month selector is hidden and the price is shown as ￥0, matching the zero amounts
        // sent by the submit task.
        ll_txy_buy_months.setVisibility(View.GONE);
        buyButton.setText("申请试用");

        icon.setBackgroundResource(R.drawable.home_product_txy);
        tv_projname.setText(mApp.getUserInfo().ProjName);
        price.setText("￥0");
        termAdapter = new TermAdapter(versionsList);
        releaseGrid.setAdapter(termAdapter);
    }

    // 版本列表
    public class TermAdapter extends BaseAdapter {

        List<ProductTXYEntity> dataSource;
        LayoutInflater mInflater;
        int selectedItem = 0;

        public TermAdapter(List<ProductTXYEntity> dataSource) {
            this.dataSource = dataSource;
            mInflater = LayoutInflater.from(mContext);
        }

        public int getSelectedItem() {
            return selectedItem;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the GridView supplies one; a new row is inflated only
            // when convertView is null. Each row then gets the same blue background and text
            // colour whatever its position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_product_select_version, null);
            }
            TextView version = (TextView) convertView.findViewById(R.id.item_version);
            version.setText(dataSource.get(position).Version);

            convertView.setBackgroundResource(R.drawable.blue5_corner_bg);
            version.setTextColor(Color.parseColor("#008AFF"));
            return convertView;
        }
    }

    /**
     * Set from the configuration response and later sent as the order's limitclosetime.
     */
    int OrderExpireTimeHours = 0;

    class GetConfigDetailsAsy extends AsyncTask<String, Void, ProductCofigTXYEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
        }

        @Override
        protected ProductCofigTXYEntity doInBackground(String... strings) {
            // GroupName is fixed to XF, CityName is the user's project city, and isTry "1" marks
            // the request as a trial one.
            HashMap<String, String> map = new HashMap<>();
            map.put("GroupName", "XF");
            map.put("CityName", mApp.getUserInfo().ProjectCity);
            map.put("isTry", "1");
            ProductCofigTXYEntity result = null;
            // Any exception is swallowed and leaves result null, which onPostExecute reports as a
            // network error.
            try {
                result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/app/KFSWorkbench/GetAllVerions", false,
                        map, ProductCofigTXYEntity.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ProductCofigTXYEntity result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch, so it never stays up after the request
            // ends.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                // Only Code 100 counts as success. Other codes show the server Message, which
                // shows as the text "null" when absent because of the string concatenation.
                if (result.Code == 100) {
                    tv_product_name.setText(result.ProductName);
                    beginDate = result.BeginDate;
                    versionsList.clear();
                    versionsList = result.Versions;
                    OrderExpireTimeHours = result.OrderExpireTimeHours;
                    // A null or empty Versions list ends the activity, since showData and the
                    // submit task both read element 0.
                    if (versionsList != null && versionsList.size() >= 1) {
                        ll_body.setVisibility(View.VISIBLE);
                        showData();
                    } else {
                        Utils.toast(mContext, "获取套餐出错，请退出重新选择");
                        finish();
                    }
                } else {
                    Utils.toast(mContext, result.Message + "");
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
            }
        }
    }

    /**
     * Start of the trial service as returned by the configuration request. It is used as
     * servicedatestart and as the base for servicedateend.
     */
    private String beginDate;


    //请求申请试用
    class GetHouseAdviserPayAppTask extends AsyncTask<Void, Void, CanBuyProductEntity> {
        private Dialog mDialog;
        String json;
        int tryDays;

        @Override
        protected void onPreExecute() {
            mDialog = Utils.showProcessDialog(mContext, "正在加载...");
            super.onPreExecute();
        }

        @Override
        protected CanBuyProductEntity doInBackground(Void... params) {
            CanBuyProductEntity result = null;
            try {
                // tryDays is the service day count minus one, or stays 0 when that count is zero
                // or negative. For example, ServiceDayNum 7 gives tryDays 6, which is combined
                // with beginDate to produce servicedateend.
                if (versionsList.get(0).ServiceDayNum > 0) {
                    tryDays = versionsList.get(0).ServiceDayNum - 1;
                }
                HashMap<String, String> map = new HashMap<>();
                Map<String, String> headParam = new HashMap<String, String>();
                // headParam holds only test set to "0" and is passed to HttpGet separately from
                // the JSON body and the header map.
                headParam.put("test", "0");
                // Both amounts are sent as "0", matching the ￥0 price shown by showData.
                map.put("transactionAmount", "0");
                map.put("dueAmount", "0");
                map.put("title", "购买天下潜客");
                map.put("subtitle", "购买天下潜客");
                map.put("subscription", "购买天下潜客");
                map.put("cityname", mApp.getUserInfo().BCity);
                map.put("launchcity", mApp.getUserInfo().ProjectCity);
                map.put("groupname", "XF");
                map.put("servicedatestart", beginDate);
                map.put("servicedateend", StringUtils.endtimeForWeek(beginDate, tryDays));

                UtilsLog.e("msg", "beginDate==" + beginDate);
                UtilsLog.e("msg", "endDate==" + StringUtils.endtimeForWeek(beginDate, tryDays));

                map.put("trade_type", "90010");// 交易类型
                map.put("biz_id", "887020171226100001");
                map.put("productid", "57");
                map.put("productextraparam", "");
                map.put("isrecordreceipt", "1");


                // The first version's name is sent as the product type; it is the same version
                // shown first in the grid.
                map.put("producttype", versionsList.get(0).Version);
                map.put("contractnametype", "7");

                map.put("newcode", mApp.getUserInfo().NewCode);
                map.put("contacttelephone", mApp.getUserInfo().PassportPhone);// 联系电话

                map.put("limitclosetime", OrderExpireTimeHours + "");// 订单有效期
                json = new Gson().toJson(map);
                // The session values sfut and sfyt from the user info are added to the common
                // headers from Apn.getHeads before the call.
                Map<String, String> head = Apn.getHeads();
                head.put("sfut", mApp.getUserInfo().getSfutCookie());
                head.put("sfyt", mApp.getUserInfo().getSfyt());
                result = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "/order/addOrderTXYun", true, headParam, head, json, CanBuyProductEntity.class);
            } catch (Exception e) {
                UtilsLog.e("msg", e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(CanBuyProductEntity result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null) {
                // Success here is the string code "1", unlike the numeric Code 100 of the
                // configuration response. On success the sheet closes.
                if ("1".equals(result.code)) {
                    Utils.toast(mContext, "提交成功，客户经理确认后开通");
                    finish();
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后重试！");
            }
        }
    }


}
