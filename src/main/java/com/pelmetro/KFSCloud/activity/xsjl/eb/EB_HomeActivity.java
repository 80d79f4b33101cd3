/*
 * Shows a home screen of function menus and a summary grid for the type passed in the intent, and
 * reloads both from the server on every resume. onResume starts GetUserRightTask, which fetches
 * the menu list into mFunDetails and then always starts GetEBTask; that second task fetches the
 * bottom data and header fields, closes the progress dialog and draws the screen. The isSuccess
 * flag is shared by both tasks: either one can clear it, and GetEBTask reads it to choose between
 * the content layout and the no-data layout. The menus are split into pages of up to eight
 * GridViews inside a pager, with dots that follow the selected page.
 */
package com.pelmetro.KFSCloud.activity.xsjl.eb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.BaseWebActivity;
import com.pelmetro.KFSCloud.activity.EB_OrderInfoActivity;
import com.pelmetro.KFSCloud.activity.SelBCompanyActivity;
import com.pelmetro.KFSCloud.entity.EBBottomEntity;
import com.pelmetro.KFSCloud.entity.EBMenuEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.GridViewPager;
import com.pelmetro.KFSCloud.view.MyGridView;
import com.pelmetro.KFSCloud.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Items clicked on any menu page grid are routed to onItemClick, because each grid built in
 * setBottomPager registers this activity as its listener.
 */
public class EB_HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected SouFunApplication mApp = SouFunApplication.getSelf();
    private LinearLayout ll_withOutData, ll_content, mDotsContainer;
    private Button btn_againUpload;
    private TextView mCloudNameTv, mCloudDateTv, mBottomNullTv;
    private ImageView mCloudImg, mCloudArrow;
    private String title, type;
    private GridViewPager mBottomPager;
    private BottomPagerAdapter mPagerAdapter;
    private List<GridView> mGridList;
    private EBGirdAdapter mGirdAdapter;
    /**
     * Menu entries from the last response that had a non-empty Data list; an empty later response
     * leaves the earlier list in place.
     */
    private List<EBMenuEntity.Menu> mFunDetails;
    /**
     * Starts empty and is replaced only when GetEBTask gets status "100" with non-null Data.
     */
    private List<EBBottomEntity.MenuData> mDatas = new ArrayList<EBBottomEntity.MenuData>();
    private MyGridView gv_bottom;
    /**
     * Reset to true only in GetUserRightTask.onPreExecute, and only when the network is available,
     * no dialog is showing and the activity is not finishing; otherwise a failure from an earlier
     * load still counts.
     */
    private boolean isSuccess = true;
    /**
     * Loading dialog opened by the first task and closed by the second, so it stays up across both
     * requests.
     */
    private Dialog mProcessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setView must run before initView, whose findViewById calls look in that layout, and
        // fetchIntent must run before initView, which passes title to setTitle. No data is loaded
        // here because onResume does it.
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_home_layout);
        mApp = SouFunApplication.getSelf();
        fetchIntent();
        initView();
        registerListener();
    }

    private void fetchIntent() {
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
    }

    @Override
    public String getPageName() {
        // Type "2" and type "3" each give their own page name, and any other value, including
        // null, gives an empty string.
        return "2".equals(type) ? "zxrc_sy_kfyapp" : "3".equals(type) ? "wskp_sy_kfyapp" : "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeInit();
    }

    @Override
    public void onClick(View v) {
        // This Intent is replaced in the header-right case and unused in the others.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_header_left:// 头部返回
                finish();
                break;

            case R.id.ll_header_right:
                intent = new Intent(mContext, SelBCompanyActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onResume and from the retry button, so both run the full two-request chain.
     */
    private void resumeInit() {
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        btn_againUpload = (Button) findViewById(R.id.btn_againUpload);
        ll_withOutData = (LinearLayout) findViewById(R.id.ll_withOutData);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        mBottomPager = (GridViewPager) findViewById(R.id.eb_bottom_pager);
        mDotsContainer = (LinearLayout) findViewById(R.id.ll_dots_container);
        mBottomNullTv = (TextView) findViewById(R.id.tv_bottom_null);

        gv_bottom = (MyGridView) findViewById(R.id.gv_bottom);

        mCloudImg = (ImageView) findViewById(R.id.iv_cloud);
        mCloudNameTv = (TextView) findViewById(R.id.tv_cloud_name);
        mCloudDateTv = (TextView) findViewById(R.id.tv_cloud_date);
        mCloudArrow = (ImageView) findViewById(R.id.iv_cloud_arrow);

        setTitle(title);
    }

    private void initData() {
        new GetUserRightTask().execute();
    }

    /**
     * 事件绑定
     */
    private void registerListener() {
        btn_againUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resumeInit();
            }
        });
    }

    /**
     * Adapter for gv_bottom, showing each entry's MenuId as the number text and its Name below it.
     */
    private class EBGirdAdapter extends BaseAdapter {
        private List<EBBottomEntity.MenuData> mMenuData;
        /**
         * One holder field shared by every getView call. Each call sets it before use, so it only
         * points at the row being bound.
         */
        private ViewHolder holder;

        public EBGirdAdapter(List<EBBottomEntity.MenuData> data) {
            mMenuData = data;
        }

        @Override
        public int getCount() {
            return mMenuData.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_bottom_item, null);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.view_left = convertView.findViewById(R.id.view_left);
                holder.view_right = convertView.findViewById(R.id.view_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EBBottomEntity.MenuData info = mMenuData.get(position);
            // Only positions 1, 4, 7 and so on keep their left and right divider views. In a
            // three-column grid those are the middle cells.
            if (position % 3 != 1) {
                holder.view_left.setVisibility(View.GONE);
                holder.view_right.setVisibility(View.GONE);
            }
            holder.tv_num.setText(info.MenuId);
            holder.tv_name.setText(info.Name);
            return convertView;
        }

        private class ViewHolder {
            TextView tv_num;
            TextView tv_name;
            View view_left;
            View view_right;
        }
    }

    /**
     * Builds one NoScrollGridView per page from mFunDetails. Up to four menus give one row with as
     * many columns as menus, five to eight give one four-column grid, and more are cut into pages
     * of eight. For example, 3 menus give one 3-column grid, 6 give one 4-column grid with two
     * rows, and 11 give ceil(11/8) = 2 pages holding subList(0, 8) and subList(8, 11).
     */
    private void setBottomPager() {
        // A new list on every call, so after a reload the pager and the page listener both use
        // only the new pages.
        mGridList = new ArrayList<GridView>();
        if (mFunDetails.size() <= 4) {
            NoScrollGridView mGridView = new NoScrollGridView(mContext);
            mGridView.setNumColumns(mFunDetails.size());
            mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
            mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            EB_BottomAdapter mAdapter = new EB_BottomAdapter(mFunDetails);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
            mGridView.setVerticalScrollBarEnabled(false);
            mGridList.add(mGridView);
        } else if (mFunDetails.size() <= 8) {
            NoScrollGridView mGridView = new NoScrollGridView(mContext);
            mGridView.setNumColumns(4);
            mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
            mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            EB_BottomAdapter mAdapter = new EB_BottomAdapter(mFunDetails);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
            mGridView.setVerticalScrollBarEnabled(false);
            mGridList.add(mGridView);
        } else {
            int count = (int) Math.ceil((mFunDetails.size()) / (double) 8);
            for (int i = 0; i < count; i++) {
                NoScrollGridView mGridView = new NoScrollGridView(mContext);
                mGridView.setNumColumns(4);
                mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
                mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                List<EBMenuEntity.Menu> pagerFunctions;
                if (i < count - 1) {
                    // Every page but the last takes exactly eight items, and the last takes
                    // whatever is left, so subList never runs past size().
                    pagerFunctions = mFunDetails.subList(i * 8, i * 8 + 8);
                } else {
                    pagerFunctions = mFunDetails.subList(i * 8, mFunDetails.size());
                }
                EB_BottomAdapter mAdapter = new EB_BottomAdapter(pagerFunctions);
                mGridView.setAdapter(mAdapter);
                mGridView.setOnItemClickListener(this);
                mGridView.setVerticalScrollBarEnabled(false);
                mGridList.add(mGridView);
            }
        }
        mPagerAdapter = new BottomPagerAdapter(mGridList);
        mBottomPager.setAdapter(mPagerAdapter);
        // The dots start on page 0 and are redrawn by BottomPageChangeListener when the page
        // changes.
        mBottomPager.setOnPageChangeListener(new BottomPageChangeListener());
        initDots(mGridList.size(), 0);
        mBottomPager.setFocusable(true);
        mBottomPager.setFocusableInTouchMode(true);
        mBottomPager.requestFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle mbundle = new Bundle();
        // position is relative to the clicked page's grid
        EBMenuEntity.Menu info = (EBMenuEntity.Menu) parent.getItemAtPosition(position);
        // Any menu whose IsUse is not "1" opens the order info screen with flag 2, whatever its
        // MenuId. Only enabled menus reach the MenuId checks, and an enabled menu with no match
        // and an empty WapUrl does nothing.
        if (!"1".equals(info.IsUse)) {
            intent = new Intent(mContext, EB_OrderInfoActivity.class);
            intent.putExtra("flag", 2);
            startActivity(intent);
        } else if ("2".equals(info.MenuId)) {
            intent = new Intent(mContext, EB_CustomerManagerActivity.class);
            startActivity(intent);
        } else if ("6".equals(info.MenuId)) {
            intent = new Intent(mContext, EB_OrderInfoActivity.class);
            intent.putExtra("flag", 2);
            startActivity(intent);
        } else if (!StringUtils.isNullOrEmpty(info.WapUrl)) {
            intent = new Intent(mContext, BaseWebActivity.class);
            intent.putExtra("title", info.MenuName);
            intent.putExtra("NoTitle", true);
            // The code is added straight after WapUrl with no separator, so the url becomes WapUrl
            // followed directly by newcode=<code>.
            intent.putExtra("url", info.WapUrl + "newcode=" + mApp.getUserInfo().NewCode);
            startActivity(intent);
        }
    }

    /**
     * 初始化点
     * 的个数，以及标识哪个高亮
     */
    private void initDots(int dotSize, int index) {
        // A single page shows no dots at all. For two or more, every dot is rebuilt and the one at
        // index gets the selected drawable, so with 3 pages and index 1 only the second dot is
        // highlighted.
        if (dotSize > 1 && mDotsContainer != null) {
            mDotsContainer.setVisibility(View.VISIBLE);
            mDotsContainer.removeAllViews();
            // LayoutParams values are raw pixels, so each dot is 16 by 16 px with 5 px on either
            // side whatever the screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(5, 0, 5, 0);

            for (int i = 0; i < dotSize; i++) {
                ImageView imgDot = new ImageView(mContext);
                imgDot.setLayoutParams(params);
                if (i == index) {
                    imgDot.setImageResource(R.drawable.bottom_point_select);
                } else {
                    imgDot.setImageResource(R.drawable.bottom_point);
                }
                mDotsContainer.addView(imgDot);
            }
        } else {
            mDotsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * First step of the load chain. It fetches the menu list and in every non-cancelled case
     * starts GetEBTask, even after a failure, so the second task shows the final state.
     */
    private class GetUserRightTask extends AsyncTask<Void, Void, EBMenuEntity> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Utils.isNetworkAvailable(EB_HomeActivity.this)) {
                // Skipping this block when a dialog is already open keeps a second load from
                // opening another dialog or resetting isSuccess.
                if (mProcessDialog == null || !mProcessDialog.isShowing()) {
                    if (!isFinishing()) {
                        isSuccess = true;
                        ll_content.setVisibility(View.GONE);
                        ll_withOutData.setVisibility(View.GONE);
                        mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
                        // Dismissing the dialog, for example with back, cancels this task, and
                        // onCancelled then shows the no-data layout. GetEBTask also fires this
                        // listener when it closes the dialog, but by then this task has finished,
                        // and cancel on a finished AsyncTask has no effect.
                        mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                cancel(true);
                            }
                        });
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ll_content.setVisibility(View.GONE);
            ll_withOutData.setVisibility(View.VISIBLE);
        }

        @Override
        protected EBMenuEntity doInBackground(Void... arg0) {
            EBMenuEntity entity = null;
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("newcode", mApp.getUserInfo().NewCode);
                pairs.put("passportid", mApp.getUserInfo().PassportID);
                pairs.put("type", type);
                entity = HttpApi.HttpGet("DeveloperApi/Menu/NewWszx", pairs, EBMenuEntity.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return entity;
        }

        @Override
        protected void onPostExecute(EBMenuEntity result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                if (result != null) {
                    // Only a non-empty Data list replaces mFunDetails. An empty list just shows
                    // the server message, if there is one, and does not mark the load as failed.
                    if (result.Data.size() > 0) {
                        mFunDetails = result.Data;
                    } else {
                    	if(!StringUtils.isNullOrEmpty(result.message)){
                    		Utils.toast(mContext, result.message);
                    	}
                    }
                } else {
                    isSuccess = false;
                    Utils.toast(mContext, "网络连接失败,请稍后再试");
                }
                // Runs for success and failure alike, and isSuccess carries the result forward.
                new GetEBTask().execute();
            }
        }
    }
    

    private class GetEBTask extends AsyncTask<Void, Void, EBBottomEntity> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utils.isNetworkAvailable(EB_HomeActivity.this)) {

            }
        }

        /**
         * Same user keys as the menu request, sent to the ad endpoint, and a failure again comes
         * back as null.
         */
        @Override
        protected EBBottomEntity doInBackground(Void... arg0) {
            EBBottomEntity entity = null;
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("passportid", mApp.getUserInfo().PassportID);
                pairs.put("newcode", mApp.getUserInfo().NewCode);
                pairs.put("type", type);
                try {
                    entity = HttpApi.HttpGet("DeveloperApi/ad/NewWszx", pairs, EBBottomEntity.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ll_content.setVisibility(View.GONE);
            ll_withOutData.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(EBBottomEntity result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                // The dialog is closed before the result is checked, so it goes away whether the
                // load succeeded or not.
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                if (result != null) {
                    // Only status "100" counts as success. Any other status clears isSuccess and
                    // shows the server message, or the generic network message when there is none.
                    if ("100".equals(result.status)) {
                        if (null != result.Data) mDatas = result.Data;
                    } else {
                    	isSuccess = false;
                    	if(!StringUtils.isNullOrEmpty(result.message)){
                    		Utils.toast(mContext, result.message);
                    	 }else{
                         	Utils.toast(mContext, "网络连接失败,请稍后再试");
                         }
                    }
                } else {
                    isSuccess = false;
                    Utils.toast(mContext, "网络连接失败,请稍后再试");
                }

                // Reaching this branch means result is not null, because a null result sets
                // isSuccess to false just above, so reading its header fields here cannot hit a
                // null result.
                if (isSuccess) {
                    ll_content.setVisibility(View.VISIBLE);
                    ll_withOutData.setVisibility(View.GONE);

                    mCloudImg.setImageResource(R.drawable.ic_eb);
                    if (!StringUtils.isNullOrEmpty(result.CloudName)) {
                        mCloudNameTv.setVisibility(View.VISIBLE);
                        mCloudNameTv.setText(result.CloudName);
                    } else {
                        mCloudNameTv.setVisibility(View.GONE);
                    }
                    // Builds the date line as begin-end followed by the remaining-days count in
                    // parentheses.
                    mCloudDateTv.setText(result.DtBegin + "-" + result.DtEnd + "(剩余" + result.LastDays + "天)");

                    // Built from mDatas, so when the response's Data is null the grid shows the
                    // previous data, or nothing on the first load.
                    mGirdAdapter = new EBGirdAdapter(mDatas);
                    gv_bottom.setAdapter(mGirdAdapter);
                    try {
                        // The pager is rebuilt only when menus exist, and any exception while
                        // building it is logged so the rest of the screen still shows.
                        if (null != mFunDetails && mFunDetails.size() > 0) {
                            setBottomPager();
                        }
                    } catch (Exception e) {
                        UtilsLog.d("error", e.toString());
                    }

                } else {
                    ll_content.setVisibility(View.GONE);
                    ll_withOutData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Adapter for one pager page. It gets a single page's slice of mFunDetails, so its positions
     * are local to that page.
     */
    private class EB_BottomAdapter extends BaseAdapter {
        private List<EBMenuEntity.Menu> mValues;

        public EB_BottomAdapter(List<EBMenuEntity.Menu> values) {
            mValues = values;
        }

        @Override
        public int getCount() {
            return mValues.size();
        }

        @Override
        public EBMenuEntity.Menu getItem(int position) {
            return mValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_function_item, null);
                holder.rl_function_icon_bg = (RelativeLayout) convertView.findViewById(R.id.rl_function_icon_bg);
                holder.rl_open = (RelativeLayout) convertView.findViewById(R.id.rl_open);
                holder.rl_null = (RelativeLayout) convertView.findViewById(R.id.rl_null);
                holder.iv_function_icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
                holder.iv_function_point = (ImageView) convertView.findViewById(R.id.iv_function_point);
                holder.iv_open = (ImageView) convertView.findViewById(R.id.iv_open);
                holder.tv_function_count = (TextView) convertView.findViewById(R.id.tv_function_count);
                holder.tv_function_name = (TextView) convertView.findViewById(R.id.tv_function_name);
                holder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EBMenuEntity.Menu eb_bottom_function = mValues.get(position);

            // Every bind resets visibility, so a recycled cell shows only the icon background,
            // icon and name, whatever the previous item showed.
            holder.rl_open.setVisibility(View.GONE);
            holder.rl_null.setVisibility(View.GONE);
            holder.rl_function_icon_bg.setVisibility(View.VISIBLE);
            
            holder.tv_function_name.setVisibility(View.VISIBLE);
            holder.tv_function_name.setText(eb_bottom_function.MenuName);

            // Loads MenuIcon into the icon view and passes the ic_setting resource along with the
            // URL.
            LoaderImageExpandUtil.displayImage(eb_bottom_function.MenuIcon, holder.iv_function_icon, R.drawable.ic_setting);
            holder.iv_function_point.setVisibility(View.GONE);
            holder.tv_function_count.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            RelativeLayout rl_function_icon_bg, rl_open, rl_null;
            ImageView iv_function_icon, iv_function_point, iv_open;
            TextView tv_function_count, tv_function_name, tv_open;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before super.onDestroy, so its window is not left attached to an
        // activity that is going away.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Pager adapter over grids that already exist. Pages are not inflated here; the same GridView
     * objects are attached and detached as the pager scrolls.
     */
    private class BottomPagerAdapter extends PagerAdapter {
        private List<GridView> mGridList;

        public BottomPagerAdapter(List<GridView> gridViewList) {
            mGridList = gridViewList;
        }

        @Override
        public int getCount() {
            return mGridList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned key is the GridView itself, which lets isViewFromObject match it by
            // identity.
            GridView mGridView = mGridList.get(position);
            container.addView(mGridView);
            return mGridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The grid is only detached and stays in mGridList, so instantiateItem can add the
            // same view again later.
            container.removeView(mGridList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private class BottomPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            // Reads the activity's current mGridList for the dot count, so the count follows the
            // latest setBottomPager call.
            initDots(mGridList.size(), i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

}
