/*
 * Lets the user pick one or more cities and returns the pick to the caller as two comma-joined
 * strings of ids and names. initView reads the starting pick from the launching intent, keeps a
 * snapshot of it and starts GetCityListAsy. On a successful load, that task fills the full and hot
 * lists and marks cities already picked, then initData wires the adapters, sorts the full list by
 * pinyin and builds the side-bar letter index. The select flag on entries of allCityList mirrors
 * membership in selectCityList, matched by webid, so each handler that changes one also updates
 * the other and refreshes both adapters. Back compares the pick with the snapshot before leaving.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.BaseListAdapter;
import com.pelmetro.KFSCloud.entity.AdSelectCityEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.CityListSideBar;
import com.pelmetro.KFSCloud.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 选择城市界面
 */
public class SelectCityActivity extends MainActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private LayoutInflater mInflater;
    /**
     * Holds both grids and is added as the list header, so list position p shows allCityList entry
     * p - 1.
     */
    private LinearLayout headView;
    private ListView lv_citylist;
    private MyGridView gv_selectcity;
    private MyGridView gv_hotcity;

    /**
     * Adapters are built only in initData, after the city list has loaded; until then they are
     * null.
     */
    private SelectCityGridAdapter selectcityAdapter;
    private SelectCityGridAdapter hotcityAdapter;
    private CityListAdapter allcityAdapter;

    /**
     * Cities currently picked, in the order they were added; that order is what Done joins and
     * what handleBack compares.
     */
    private List<AdSelectCityEntity.CityBean> selectCityList;
    /**
     * Entries whose isHot is "1"; they are the same objects as in allCityList, so setting a flag
     * on one shows in both.
     */
    private List<AdSelectCityEntity.CityBean> hotCityList;
    /**
     * Replaced by the server result in onPostExecute and sorted in place by sortGroupItem.
     */
    private List<AdSelectCityEntity.CityBean> allCityList;

    /**
     * One letter per named city in sorted order, 'A' to 'Z' or '#'; getPositionForSection searches
     * it to jump the list.
     */
    private List<Character> pinyin_list;


    private TextView midLetterTextView;
    /**
     * Snapshot of the starting pick taken in initView; handleBack compares it with the current
     * pick, position by position.
     */
    private List<AdSelectCityEntity.CityBean> copySelectList = new ArrayList<>();
    /**
     * Request parameters; initView overwrites them from the intent, and doInBackground rewrites
     * time in place.
     */
    private String adGroupID = "1";
    private String sDate = "";
    private String eDate = "";
    private String time = "";

    /**
     * firstVisibleItem from the previous onScroll call, used to detect a return to the top.
     */
    private int count = 0;
    private CityListSideBar sideBarV2;
    /**
     * Cleared and set again within one synchronous click handler, so it only blocks re-entry
     * during that call.
     */
    private boolean isFinishHotClick = true;

    /**
     * 重写函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_select_city, true);
        setTitle("选择城市");
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both the full list and the hot grid, so the view id chooses the
        // branch.
        switch (parent.getId()) {
            case R.id.lv_citylist:
                // 位置0是列表头
                if (position > 0 && allCityList.get(position - 1).getFlag() == 1) {
                    // Tapping a picked city unpicks it. Removing by webid is needed because cities
                    // seeded from the intent are separate objects from the loaded ones.
                    if (allCityList.get(position - 1).isSelect()) {
                        for (int i = 0; i < selectCityList.size(); i++) {
                            if (selectCityList.get(i).getWebid() == allCityList.get(position - 1).getWebid()) {
                                selectCityList.remove(i);
                            }
                        }
                        selectCityList.remove(allCityList.get(position - 1));
                        allCityList.get(position - 1).setSelect(false);
                    } else {
                        // Tapping an unpicked city appends the loaded object itself, so later flag
                        // changes reach both lists.
                        selectCityList.add(allCityList.get(position - 1));
                        allCityList.get(position - 1).setSelect(true);
                    }
                    // Both views change: the checkmark in the list and the cell in the picked
                    // grid.
                    allcityAdapter.notifyDataSetChanged();
                    selectcityAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.gv_hotcity:
                if (isFinishHotClick) {
                    isFinishHotClick = false;
                    // A hot tap only adds, and only for cities with flag 1. A city whose webid is
                    // already in the pick is ignored, so the hot grid never creates duplicates.
                    if (hotCityList.get(position).getFlag() == 1) {
                        List<AdSelectCityEntity.CityBean> tempList = new ArrayList<>();
                        tempList.addAll(selectCityList);
                        boolean isCanChose = true;
                        for (int i = 0; i < tempList.size(); i++) {
                            if (hotCityList.get(position).getWebid() == tempList.get(i).getWebid()) {
                                isCanChose = false;
                                break;
                            }
                        }
                        if (isCanChose) {
                            selectCityList.add(hotCityList.get(position));
                            // Marks every loaded entry with this webid so the full list shows the
                            // checkmark as well.
                            for (int i = 0; i < allCityList.size(); i++) {
                                if (allCityList.get(i).getWebid() == hotCityList.get(position).getWebid()) {
                                    allCityList.get(i).setSelect(true);
                                }
                            }
                            selectcityAdapter.notifyDataSetChanged();
                            allcityAdapter.notifyDataSetChanged();
                        }
                    }
                    isFinishHotClick = true;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String webid;
        String webname;
        switch (v.getId()) {
            // Done joins ids and names with commas in pick order: for example, picks 101 "A" then
            // 205 "B" give webid "101,205" and webname "A,B". With nothing picked, it shows a
            // prompt and stays open.
            case R.id.ll_header_right://完成
                if (selectCityList.size() > 0) {
                    webid = "";
                    webname = "";
                    for (int i = 0; i < selectCityList.size(); i++) {
                        if (i == 0) {
                            webid = webid + selectCityList.get(i).getWebid() + "";
                            webname = webname + selectCityList.get(i).getWebname();
                        } else {
                            webid = webid + "," + selectCityList.get(i).getWebid();
                            webname = webname + "," + selectCityList.get(i).getWebname();
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("webid", webid);
                    intent.putExtra("webname", webname);
                    // The caller receives this result code together with the two extras.
                    setResult(11111, intent);
                    finish();
                } else {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("请您选择城市")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through handleBack so the unsaved-change check runs;
        // returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下的如果是BACK
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleHeaderEventlift() {
        // The header's left button takes the same path as the Back key.
        handleBack();
    }

    private void handleBack() {
        boolean isChange = false;
        // Change detection is by position, so the same ids in another order count as a change:
        // snapshot [1, 2] against a pick of [2, 1] is changed.
        if (copySelectList.size() == selectCityList.size()) {
            for (int i = 0; i < copySelectList.size(); i++) {
                if (copySelectList.get(i).getWebid() != selectCityList.get(i).getWebid()) {
                    isChange = true;
                    break;
                }
            }
        } else {
            isChange = true;
        }
        // With no change, the screen closes without calling setResult.
        if (isChange == false) {
            finish();
        } else {
            // A changed but empty pick cannot be left this way; the prompt asks for a city and the
            // screen stays.
            if (selectCityList.size() == 0) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("请您选择城市")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                // The positive button is labelled cancel and only dismisses. The negative button
                // is labelled confirm and finishes without calling setResult, so the edits are
                // dropped.
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("信息尚未保存，确定离开吗？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Redraws the picked grid in the header when the list scrolls back to the top: a move from
        // 5 to 0 triggers it, while 0 to 0 does not.
        if (firstVisibleItem == 0) {
            if (count != firstVisibleItem) {
                selectcityAdapter.notifyDataSetChanged();
            }
        }
        // Updated on every call so the next call can tell a move to the top from staying there.
        count = firstVisibleItem;
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Request parameters come from the intent and replace the field defaults.
        this.adGroupID = getIntent().getStringExtra("adGroupID");
        this.sDate = getIntent().getStringExtra("sDate");
        this.eDate = getIntent().getStringExtra("eDate");
        this.time = getIntent().getStringExtra("time");

        lv_citylist = (ListView) findViewById(R.id.lv_citylist);

        mInflater = LayoutInflater.from(mContext);
        // The header is inflated with no parent, so its two grids are found through headView and
        // not through the activity.
        headView = (LinearLayout) mInflater.inflate(R.layout.listheader_selectcity, null);
        gv_selectcity = (MyGridView) headView.findViewById(R.id.gv_selectcity);
        gv_hotcity = (MyGridView) headView.findViewById(R.id.gv_hotcity);
        midLetterTextView = (TextView) findViewById(R.id.tv_list_mid);
        sideBarV2 = (CityListSideBar) findViewById(R.id.sideBarV2);
        // The side bar shows the touched letter in the centre text view.
        sideBarV2.setTextView(midLetterTextView);

        selectCityList = new ArrayList<>();
        hotCityList = new ArrayList<>();
        allCityList = new ArrayList<>();

        setRight1("完成");

        String web_id = getIntent().getStringExtra("webid");
        String web_name = getIntent().getStringExtra("webname");
        // Seeds the pick from the intent by pairing the comma-split parts by index: "3,7" with
        // "X,Y" gives 3/X and 7/Y, both marked as selected. Each id must parse as an int, and
        // there must be at least as many name parts as id parts.
        if (web_id != null && web_name != null && !web_id.equals("") && !web_name.equals("")) {
            String[] webname = web_name.split(",");
            String[] webid = web_id.split(",");
            for (int i = 0; i < webid.length; i++) {
                AdSelectCityEntity.CityBean bean = new AdSelectCityEntity.CityBean();
                bean.setSelect(true);
                bean.setWebid(Integer.parseInt(webid[i]));
                bean.setWebname(webname[i]);
                selectCityList.add(bean);
            }
        }
        // Taken before any user edit; these are the same bean objects as in selectCityList.
        copySelectList.addAll(selectCityList);
        // The list loads off the main thread; the rest of the screen is set up in initData once
        // the load succeeds.
        GetCityListAsy task = new GetCityListAsy();
        task.execute();
    }

    private void initData() {
        //热门城市
        hotcityAdapter = new SelectCityGridAdapter(hotCityList, false);

        //已选城市
        selectcityAdapter = new SelectCityGridAdapter(selectCityList, true);
        gv_selectcity.setAdapter(selectcityAdapter);
        gv_hotcity.setAdapter(hotcityAdapter);
        gv_hotcity.setOnItemClickListener(this);
        // The header is added before setAdapter on the list, which older Android ListView versions
        // require.
        lv_citylist.addHeaderView(headView);

        //全部城市
        pinyin_list = new ArrayList<>();
        // Sorting comes before the adapter is created, so list positions and pinyin_list indices
        // follow the sorted order.
        sortGroupItem(allCityList);
        allcityAdapter = new CityListAdapter(mContext, allCityList, pinyin_list);
        lv_citylist.setAdapter(allcityAdapter);
        lv_citylist.setOnItemClickListener(this);
        lv_citylist.setOnScrollListener(this);
        sideBarV2.setOnTouchingLetterChangedListener(new CityListSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = allcityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_citylist.setSelection(position);
                }
            }
        });
    }

    /**
     * Sorts in place by the upper-cased pinyin of each name after the part up to the first colon
     * is stripped, then records each city's first letter. For example, "北京" gives "BEIJING", so
     * its letter is 'B'.
     */
    private void sortGroupItem(List<AdSelectCityEntity.CityBean> list_member) {
        if (list_member != null) {
            Collections.sort(list_member, new Comparator<AdSelectCityEntity.CityBean>() {
                @Override
                public int compare(AdSelectCityEntity.CityBean lhs, AdSelectCityEntity.CityBean rhs) {
                    String left = deleteMH(lhs.getWebname()) + "" + deleteMH(lhs.getWebname());
                    String right = deleteMH(rhs.getWebname()) + "" + deleteMH(rhs.getWebname());
                    return getPinyin(left).toUpperCase().compareTo(getPinyin(right).toUpperCase());
                }
            });
        }
        pinyin_list.clear();
        if (list_member != null) {
            for (AdSelectCityEntity.CityBean member : list_member) {
                // A city with a null or empty name adds no letter, so index i of pinyin_list
                // matches allCityList entry i only while every name is non-empty.
                if (!StringUtils.isNullOrEmpty(member.getWebname())) {
                    if (StringUtils.isNullOrEmpty(member.getWebname())) {
                    } else {
                        Character c = getPinyin(deleteMH(member.getWebname())).toUpperCase().charAt(0);
                        // A name starting with anything that does not become A to Z, such as a
                        // digit, is filed under '#'.
                        if (c > 'Z' || c < 'A') {
                            c = '#';
                        }
                        pinyin_list.add(c);
                    }
                }
            }
        }
    }

    /**
     * Fetches the cities for the current ad group, date range and times; the network call runs on
     * a background thread, and the dialog and list work run on the UI thread.
     */
    class GetCityListAsy extends AsyncTask<Void, Void, AdSelectCityEntity> {

        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a progress dialog until onPostExecute dismisses it.
            if (mProcessDialog == null) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
            getAllErrorGone();
        }

        @Override
        protected AdSelectCityEntity doInBackground(Void... params) {
            HashMap<String, String> param = new HashMap<>();
            param.put("adGroupID", adGroupID);
            param.put("sDate", sDate);
            param.put("eDate", eDate);

            // Normalises time by trimming each comma part, removing one outer pair of square
            // brackets and turning slashes into dashes. For example, "[x/1, y/2]" becomes
            // "x-1,y-2". The steps give the same result when repeated, so rewriting the field in
            // place is stable.
            String times[] = time.split(",");
            time = "";
            for (int i = 0; i < times.length; i++) {
                if (i == 0) {
                    time = times[0].trim();
                } else {
                    time = time.trim() + "," + times[i].trim();
                }
            }


            if (time.startsWith("[") && time.endsWith("]")) {
                String s = time.substring(1, time.length() - 1);
                time = s.trim();
            } else {
                time = time.trim();
            }
            String time1 = time.replace("/", "-");
            param.put("dates", time1);
            // orderId is sent as a single space.
            param.put("orderId", " ");

            AdSelectCityEntity result = null;
            // Any exception leaves the result null, which onPostExecute reports as a network
            // error.
            try {
                result = HttpApi.HttpGet("/KFYAPI/OrderService/getCities.do", param, AdSelectCityEntity.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(AdSelectCityEntity result) {
            super.onPostExecute(result);
            // The dialog is closed first, whatever the outcome.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null) {
                // Only status "1" counts as success; any other status shows the data-error state
                // and leaves the adapters unbuilt.
                if ("1".equals(result.getStatus())) {
                    allCityList = result.getObj();

                    for (int i = 0; i < allCityList.size(); i++) {
                        if (allCityList.get(i).getIsHot().equals("1")) {
                            hotCityList.add(allCityList.get(i));
                        }
                        // Marks each loaded city whose webid is already picked, so checkmarks
                        // appear for the pick seeded from the intent.
                        for (int j = 0; j < selectCityList.size(); j++) {
                            if (allCityList.get(i).getWebid() == selectCityList.get(j).getWebid()) {
                                allCityList.get(i).setSelect(true);
                            }
                        }
                    }
                    // initData runs only on this success path, so the lists and side bar are wired
                    // only when data is present.
                    initData();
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
     * Renders a grid of city names. In delete mode, each cell has an icon that unpicks the city;
     * otherwise the icon is hidden and the text colour shows whether the city can be picked.
     */
    class SelectCityGridAdapter extends BaseAdapter {

        boolean isDelete = true;//点击是否删除item  默认是删除的

        List<AdSelectCityEntity.CityBean> list;

        public SelectCityGridAdapter(List<AdSelectCityEntity.CityBean> list, boolean isDelete) {
            this.list = list;
            this.isDelete = isDelete;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewHolder holder;
            // Reuses recycled cells through the ViewHolder tag, so findViewById runs only once per
            // cell.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_selectcity, null);
                holder = new ViewHolder();

                holder.tv_selectcity = (TextView) convertView.findViewById(R.id.tv_selectcity);
                holder.iv_deleteselectcity = (ImageView) convertView.findViewById(R.id.iv_deleteselectcity);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_selectcity.setText(list.get(position).getWebname());
            if (isDelete) {
                holder.iv_deleteselectcity.setVisibility(View.VISIBLE);
                // The click listener is bound again on every getView, so the captured position
                // stays current after each refresh.
                holder.iv_deleteselectcity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the checkmark on matching loaded cities before removing the cell,
                        // keeping the full list in step with the pick.
                        for (int i = 0; i < allCityList.size(); i++) {
                            if (allCityList.get(i).getWebid() == list.get(position).getWebid()) {
                                allCityList.get(i).setSelect(false);
                            }
                        }//删除
                        list.remove(position);
                        SelectCityGridAdapter.this.notifyDataSetChanged();
                        allcityAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // INVISIBLE keeps the icon's space, so the cells in both grids stay the same size.
                holder.iv_deleteselectcity.setVisibility(View.INVISIBLE);
                // Flag 1 gives dark text and any other value gives grey, the same colours the full
                // list uses.
                if (list.get(position).getFlag() == 1) {
                    holder.tv_selectcity.setTextColor(Color.parseColor("#ff394043"));
                } else {
                    holder.tv_selectcity.setTextColor(Color.parseColor("#8D9496"));
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_selectcity;
            ImageView iv_deleteselectcity;
        }
    }

    /**
     * Renders the full city list with a letter header above the first city of each letter group
     * and a checkmark on picked cities. Of the section methods, only getPositionForSection is
     * used, by the side bar.
     */
    class CityListAdapter extends BaseListAdapter<AdSelectCityEntity.CityBean> implements SectionIndexer {
        private Context context;
        private List<AdSelectCityEntity.CityBean> values;
        private List<Character> pinyin_list;

        public CityListAdapter(Context context, List<AdSelectCityEntity.CityBean> values, List<Character> pinyin_list) {
            super(context, values);
            this.context = context;
            this.values = values;
            this.pinyin_list = pinyin_list;
        }

        @Override
        protected View getItemView(View convertView, int position) {
            CityListAdapter.ViewHolder holder;
            // Rows are read from allCityList, which is the list passed in as values when the
            // adapter is built.
            final AdSelectCityEntity.CityBean entity = values.get(position);
            // Any exception while binding is caught, and the row is returned as it stands.
            try {
                if (convertView == null) {
                    holder = new CityListAdapter.ViewHolder();
                    try {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_selectcity, null);
                        holder.tv_category_for_search = (TextView) convertView.findViewById(R.id.tv_category_for_search);
                        holder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
                        holder.iv_isselect = (ImageView) convertView.findViewById(R.id.iv_isselect);
                        holder.tv_cityname = (TextView) convertView.findViewById(R.id.tv_cityname);
                        convertView.setTag(holder);
                    } catch (Exception e) {
                        return convertView;
                    }
                } else {
                    holder = (CityListAdapter.ViewHolder) convertView.getTag();
                }
                if (allCityList.get(position).isSelect()) {
                    holder.iv_isselect.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_isselect.setVisibility(View.GONE);
                }

                holder.tv_cityname.setText(allCityList.get(position).getWebname());
                // Row 0 always shows its letter, taken from pinyin_list. Later rows show a header
                // only when getFirstLetter differs from the row above.
                if (position == 0) {
                    holder.tv_category_for_search.setVisibility(View.VISIBLE);
                    holder.tv_category_for_search.setText(pinyin_list.get(position) + "");
                } else {
                    if (allCityList.get(position).getFirstLetter().equals(allCityList.get(position - 1).getFirstLetter())) {
                        holder.tv_category_for_search.setVisibility(View.GONE);
                    } else {
                        holder.tv_category_for_search.setVisibility(View.VISIBLE);
                        holder.tv_category_for_search.setText(allCityList.get(position).getFirstLetter() + "");
                    }
                }
                // Grey text marks cities whose flag is not 1; onItemClick ignores taps on those
                // cities.
                if (allCityList.get(position).getFlag() == 1) {
                    holder.tv_cityname.setTextColor(Color.parseColor("#ff394043"));
                } else {
                    holder.tv_cityname.setTextColor(Color.parseColor("#8D9496"));
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        public void updateData(List<AdSelectCityEntity.CityBean> list) {
            this.values = list;
            notifyDataSetChanged();
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int section) {
            // section is a character code. 'C' returns the index of the first 'C' in pinyin_list
            // plus one to skip the header row, or -1 when no city has that letter.
            Character temp = (char) section;
            if (pinyin_list.contains(temp)) {
                return pinyin_list.indexOf(temp) + 1;
            } else {
                return -1;
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        public class ViewHolder {
            TextView tv_menu_child;
            TextView tv_category_for_search;
            ImageView iv_isselect;
            TextView tv_cityname;
        }
    }

    /**
     * Returns the text after the first colon, or the whole name when there is none, since indexOf
     * then gives -1. For example, "x:Y" gives "Y" and "Y" stays "Y"; null or empty gives "".
     */
    public static String deleteMH(String name) {
        String ret = "";
        if (StringUtils.isNullOrEmpty(name)) {
        } else {
            int index = name.indexOf(":");
            ret = name.substring(index + 1);
        }
        return ret;
    }

    /**
     * Converts each character to toneless pinyin and keeps any character with no reading as it is.
     * The format sets only the tone type, so letters come out in pinyin4j's default lower case,
     * and callers upper-case them.
     */
    public static String getPinyin(String hanziStr) {
        StringBuilder pinyinStringBuilder = new StringBuilder();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (int i = 0; i < hanziStr.length(); i++) {
            String pys = getCharacterPinyin(hanziStr.charAt(i),
                    defaultFormat);
            if (pys == null) {
                pinyinStringBuilder.append(hanziStr.charAt(i));
            } else {
                pinyinStringBuilder.append(pys);
            }
        }
        return pinyinStringBuilder.toString();
    }

    // 多音字只取第一个读音
    public static String getCharacterPinyin(char c,
                                            HanyuPinyinOutputFormat format) {
        // Stays null for characters that have no Hanyu Pinyin reading, and getPinyin then keeps
        // the original character.
        String[] pinyin = null;
        try {
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error is logged and treated the same as having no reading.
            e.printStackTrace();
        }

        return pinyin == null ? null : pinyin[0];
    }

}
