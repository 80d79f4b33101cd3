package fang.transaction.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.SoufunLineGraphView;

import fang.transaction.adapter.XFDealListAdapter;
import fang.transaction.entity.Query;
import fang.transaction.entity.XFDealChartInfo;
import fang.transaction.entity.XFDealDistrictItemInfo;
import fang.transaction.entity.XFDealDistrictListInfo;
import fang.transaction.entity.XFDealInfo;
import fang.transaction.net.FangHttpApi;
import fang.transaction.view.InitializeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新房成交：城市的成交卡片、近12个月成交走势、各区县成交排行（均价/面积/库存/销售额）
 */
public class XFDealListActivity extends BaseActivity {

    private String city;

    private ListView lv_xf_district;
    private LinearLayout ll_xf_no_data, ll_xf_card, ll_xf_graph, ll_xf_ranking;
    private TextView tv_xf_no_data, tv_xf_count_title, tv_xf_count, tv_xf_count_scale, tv_xf_price_title, tv_xf_price,
            tv_xf_price_scale, tv_xf_deal_des, tv_xf_ranking_title, tv_xf_show_all;
    private RadioGroup rg_xf_type;
    private SoufunLineGraphView slg_xf_trend;

    private Dialog mProcessDialog;
    private List<XFDealDistrictItemInfo> mDistrictList = new ArrayList<>();
    private String mAreaUnit = "";
    private XFDealListAdapter mAdapter;
    private int mType = XFDealListAdapter.TYPE_PRICE;
    // 两个请求都回来后再判断是否整页无数据
    private int mPending;
    private boolean mHasCard, mHasDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xf_deal_list);
        city = getIntent().getStringExtra("city");
        setTitle(city + "新房成交");
        initViews();
        registerListeners();
        refresh();
    }

    private void initViews() {
        lv_xf_district = (ListView) findViewById(R.id.lv_xf_district);
        ll_xf_no_data = (LinearLayout) findViewById(R.id.ll_xf_no_data);
        tv_xf_no_data = (TextView) findViewById(R.id.tv_xf_no_data);

        View header = mInflater.inflate(R.layout.xf_deal_list_header, lv_xf_district, false);
        ll_xf_card = (LinearLayout) header.findViewById(R.id.ll_xf_card);
        tv_xf_count_title = (TextView) header.findViewById(R.id.tv_xf_count_title);
        tv_xf_count = (TextView) header.findViewById(R.id.tv_xf_count);
        tv_xf_count_scale = (TextView) header.findViewById(R.id.tv_xf_count_scale);
        tv_xf_price_title = (TextView) header.findViewById(R.id.tv_xf_price_title);
        tv_xf_price = (TextView) header.findViewById(R.id.tv_xf_price);
        tv_xf_price_scale = (TextView) header.findViewById(R.id.tv_xf_price_scale);
        tv_xf_deal_des = (TextView) header.findViewById(R.id.tv_xf_deal_des);
        ll_xf_graph = (LinearLayout) header.findViewById(R.id.ll_xf_graph);
        slg_xf_trend = (SoufunLineGraphView) header.findViewById(R.id.slg_xf_trend);
        ll_xf_ranking = (LinearLayout) header.findViewById(R.id.ll_xf_ranking);
        tv_xf_ranking_title = (TextView) header.findViewById(R.id.tv_xf_ranking_title);
        rg_xf_type = (RadioGroup) header.findViewById(R.id.rg_xf_type);
        tv_xf_show_all = (TextView) mInflater.inflate(R.layout.xf_deal_list_footer, lv_xf_district, false);

        lv_xf_district.addHeaderView(header, null, false);
        lv_xf_district.addFooterView(tv_xf_show_all, null, false);
        mAdapter = new XFDealListAdapter(mContext, mDistrictList, mType);
        lv_xf_district.setAdapter(mAdapter);

        ll_xf_card.setVisibility(View.GONE);
        ll_xf_graph.setVisibility(View.GONE);
        ll_xf_ranking.setVisibility(View.GONE);
        tv_xf_show_all.setVisibility(View.GONE);
    }

    private void registerListeners() {
        ll_xf_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDealDetail("");
            }
        });
        lv_xf_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof XFDealDistrictItemInfo) {
                    goDealDetail(((XFDealDistrictItemInfo) item).district);
                }
            }
        });
        rg_xf_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_xf_area) {
                    changeType(XFDealListAdapter.TYPE_AREA);
                } else if (checkedId == R.id.rb_xf_inventory) {
                    changeType(XFDealListAdapter.TYPE_INVENTORY);
                } else if (checkedId == R.id.rb_xf_money) {
                    changeType(XFDealListAdapter.TYPE_MONEY);
                } else {
                    changeType(XFDealListAdapter.TYPE_PRICE);
                }
            }
        });
        tv_xf_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.showAllData(!mAdapter.isShowAll());
                tv_xf_show_all.setText(mAdapter.isShowAll() ? "收起" : "查看全部");
            }
        });
        ll_xf_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void refresh() {
        ll_xf_no_data.setVisibility(View.GONE);
        lv_xf_district.setVisibility(View.VISIBLE);
        if (mProcessDialog == null || !mProcessDialog.isShowing()) {
            mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
        }
        mPending = 2;
        mHasCard = false;
        mHasDistrict = false;
        new GetCityDealTask().execute();
        new GetDistrictDealTask().execute();
    }

    /** 成交明细：district为空时全市 */
    private void goDealDetail(String district) {
        Intent intent = new Intent(mContext, PingGuTransDetailInfoActivity.class);
        intent.putExtra("from", "xf");
        intent.putExtra("cityname", city);
        intent.putExtra("district", district);
        startActivityForAnima(intent);
    }

    private void changeType(int type) {
        if (type == mType) {
            return;
        }
        mType = type;
        boolean showAll = mAdapter.isShowAll();
        mAdapter = new XFDealListAdapter(mContext, mDistrictList, mType);
        mAdapter.setMakeareaunit(mAreaUnit);
        mAdapter.showAllData(showAll);
        lv_xf_district.setAdapter(mAdapter);
    }

    private void taskDone() {
        mPending--;
        if (mPending > 0) {
            return;
        }
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        if (!mHasCard && !mHasDistrict) {
            lv_xf_district.setVisibility(View.GONE);
            ll_xf_no_data.setVisibility(View.VISIBLE);
            if (StringUtils.isNullOrEmpty(tv_xf_no_data.getText().toString())) {
                tv_xf_no_data.setText("暂无" + city + "新房成交数据，点击屏幕重新加载");
            }
        }
    }

    /** 城市成交卡片和走势 */
    private class GetCityDealTask extends AsyncTask<Void, Void, Query<XFDealChartInfo>> {
        @Override
        protected Query<XFDealChartInfo> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "xf_CityDealInfo");
            map.put("city", city);
            map.put("num", "12");
            try {
                return FangHttpApi.getNewQueryBeanAndList(map, XFDealChartInfo.class, "chart", XFDealInfo.class, "root", "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Query<XFDealChartInfo> result) {
            if (isFinishing()) {
                return;
            }
            XFDealInfo info = result == null ? null : (XFDealInfo) result.getBean();
            if (info == null) {
                Utils.toast(mContext, "加载数据失败，请重新加载");
            } else if (!"100".equals(info.status)) {
                // 该城市无新房成交数据
                tv_xf_no_data.setText(StringUtils.isNullOrEmpty(info.datalist) ? "" : info.datalist);
            } else {
                mHasCard = true;
                showCard(info);
                showChart(result.getList());
            }
            taskDone();
        }
    }

    private void showCard(XFDealInfo info) {
        ll_xf_card.setVisibility(View.VISIBLE);
        tv_xf_count_title.setText(StringUtils.isNullOrEmpty(info.month) ? "本月成交" : info.month + "成交");
        tv_xf_count.setText(StringUtils.isNumZero(info.m_maketao) ? "--套" : info.m_maketao + "套");
        tv_xf_count_scale.setText(getScaleString(info.m_scale));
        tv_xf_price_title.setText("成交均价");
        tv_xf_price.setText(StringUtils.isNumZero(info.m_makeprice) ? "--元/㎡" : StringUtils.numRound(info.m_makeprice, 0) + "元/㎡");
        tv_xf_price_scale.setText(getScaleString(info.m_makeprice_scale));
        tv_xf_deal_des.setText(StringUtils.isNullOrEmpty(info.monthdealdes) ? "" : info.monthdealdes);
        tv_xf_deal_des.setVisibility(StringUtils.isNullOrEmpty(info.monthdealdes) ? View.GONE : View.VISIBLE);
    }

    private void showChart(List<XFDealChartInfo> list) {
        GraphView.GraphViewData[] values = list == null ? null : InitializeData.getXFDealValues(list);
        if (values == null || values.length == 0) {
            ll_xf_graph.setVisibility(View.GONE);
            return;
        }
        ll_xf_graph.setVisibility(View.VISIBLE);
        slg_xf_trend.resetValues(values);
        slg_xf_trend.setScrollable(Math.max(0, values.length - 6), Math.min(6, values.length));
        slg_xf_trend.setGridColor(Color.parseColor("#e0e0e0"));
        slg_xf_trend.setLineClickColor(Color.parseColor("#75AEFC"));
        slg_xf_trend.setVerticalUnit("套");
        slg_xf_trend.setIsmanualYWidth(true);
        slg_xf_trend.setShowLegend(false);
        slg_xf_trend.setOriginalY(true);
        slg_xf_trend.setLinetype("line");
        slg_xf_trend.setEmptyGraphView();
        slg_xf_trend.initializeGraphView();
        slg_xf_trend.addNewSeries(new GraphViewSeries.GraphViewSeriesStyle(Color.parseColor("#75aefc"), 3, 6, true), "成交套数", values);
    }

    /** 区县成交排行 */
    private class GetDistrictDealTask extends AsyncTask<Void, Void, Query<XFDealDistrictItemInfo>> {
        @Override
        protected Query<XFDealDistrictItemInfo> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "xf_DistrictDealRank");
            map.put("city", city);
            try {
                return FangHttpApi.getNewQueryBeanAndList(map, XFDealDistrictItemInfo.class, "DistrictInfo", XFDealDistrictListInfo.class, "root", "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Query<XFDealDistrictItemInfo> result) {
            if (isFinishing()) {
                return;
            }
            XFDealDistrictListInfo info = result == null ? null : (XFDealDistrictListInfo) result.getBean();
            mDistrictList.clear();
            if (info != null && "100".equals(info.status) && result.getList() != null) {
                for (XFDealDistrictItemInfo item : result.getList()) {
                    if (!StringUtils.isNullOrEmpty(item.district)) {
                        mDistrictList.add(item);
                    }
                }
            }
            if (mDistrictList.isEmpty()) {
                ll_xf_ranking.setVisibility(View.GONE);
                tv_xf_show_all.setVisibility(View.GONE);
            } else {
                mHasDistrict = true;
                mAreaUnit = StringUtils.isNullOrEmpty(mDistrictList.get(0).m_makeareaunit) ? "万㎡" : mDistrictList.get(0).m_makeareaunit;
                ll_xf_ranking.setVisibility(View.VISIBLE);
                String title = "各区县新房成交排行";
                if (!StringUtils.isNullOrEmpty(info.date)) {
                    title += "（" + info.date + "）";
                }
                tv_xf_ranking_title.setText(title);
                mAdapter.setMakeareaunit(mAreaUnit);
                mAdapter.notifyDataSetChanged();
                tv_xf_show_all.setVisibility(mDistrictList.size() > 5 ? View.VISIBLE : View.GONE);
            }
            taskDone();
        }
    }

    private SpannableString getScaleString(String scale) {
        if (StringUtils.isNullOrEmpty(scale)) {
            return new SpannableString("");
        }
        String s = scale.replace("%", "");
        if (!StringUtils.canParseDouble(s)) {
            return new SpannableString("");
        }
        String result;
        int color;
        if (StringUtils.parseDouble(s) == 0) {
            result = "环比持平";
            color = Color.parseColor("#999d9e");
        } else if (s.contains("-")) {
            result = "环比↓" + s.replace("-", "") + "%";
            color = Color.parseColor("#67983b");
        } else {
            result = "环比↑" + s + "%";
            color = Color.parseColor("#df3031");
        }
        SpannableString ss = new SpannableString(result);
        ss.setSpan(new ForegroundColorSpan(color), 2, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
