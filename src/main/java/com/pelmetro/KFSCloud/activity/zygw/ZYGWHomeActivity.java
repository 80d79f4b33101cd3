/*
 * Home screen for a consultant account: it shows a summary table, a chart list with a round
 * progress bar, a paged grid of function shortcuts, an ad gallery, a guide ticker and a new-house
 * deal panel. Each onResume logs the login and asks which project the user is bound to. Then a
 * chain of AsyncTasks runs, each started from the previous onPostExecute: project, then menu
 * (mFunDetails), then statistics (which builds the grid), then badge counts. That order means the
 * grid is built from a menu that is already loaded. The tasks share the user info held by the
 * application object, one progress dialog, the isSuccess flag and the lists read by the adapters.
 * The guide and deal panels load on the first result, when more than ten minutes have passed, or
 * when the project city changes.
 */
package com.pelmetro.KFSCloud.activity.zygw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.ActivityMessage;
import com.pelmetro.KFSCloud.activity.BaseWebActivity;
import com.pelmetro.KFSCloud.activity.CapitalPoolActivity;
import com.pelmetro.KFSCloud.activity.CaptureActivity;
import com.pelmetro.KFSCloud.activity.ConsultantActivity;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.activity.PersonalAuthActivity;
import com.pelmetro.KFSCloud.activity.ProjectOverviewActivity;
import com.pelmetro.KFSCloud.activity.ProjectUltimateActivity;
import com.pelmetro.KFSCloud.activity.PropertyConsultantActivity;
import com.pelmetro.KFSCloud.activity.SelBCompanyActivity;
import com.pelmetro.KFSCloud.activity.SettingActivity;
import com.pelmetro.KFSCloud.activity.TianXiaYunActivity;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_CustomerManagerActivity;
import com.pelmetro.KFSCloud.activity.xsjl.txy.TXY_CustomerManagerActivity;
import com.pelmetro.KFSCloud.adapter.TXY_OrderSpannerAdapter;
import com.pelmetro.KFSCloud.entity.ADInfoEntity;
import com.pelmetro.KFSCloud.entity.ActionInfo;
import com.pelmetro.KFSCloud.entity.ActionInfoListEntity;
import com.pelmetro.KFSCloud.entity.GetGWNewcodeEntity;
import com.pelmetro.KFSCloud.entity.GrabNum;
import com.pelmetro.KFSCloud.entity.StatisticsFirstEntity;
import com.pelmetro.KFSCloud.entity.TXYJudgeEntity;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsVar;
import com.pelmetro.KFSCloud.view.GridViewPager;
import com.pelmetro.KFSCloud.view.HomeRoundBar;
import com.pelmetro.KFSCloud.view.ImageGallery;
import com.pelmetro.KFSCloud.view.MyListView;
import com.pelmetro.KFSCloud.view.NoScrollGridView;
import com.pelmetro.KFSCloud.view.RemoteImageView;

import fang.transaction.activity.XFDealListActivity;
import fang.transaction.entity.HomeBuyHouseGuide;
import fang.transaction.entity.HomeDealInfo;
import fang.transaction.entity.PingGuCityXFCJ;
import fang.transaction.entity.PingGuMonthCJHB;
import fang.transaction.entity.QueryThreeBean;
import fang.transaction.net.FangHttpApi;
import fang.transaction.utils.TimeUtils;
import fang.transaction.view.HomeScrollTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZYGWHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Application singleton whose user info (NewCode, PassportID, ActionGroupCode, project city)
     * every request reads and GetNewcodesByZygwIDTask updates; onCreate assigns it again.
     */
    protected SouFunApplication mApp = SouFunApplication.getSelf();
    private TextView mBottomNullTv,mCloudDateTv,mCloudNameTv,tv_renew,tv_renew_btn,tv_tip,
                     xf_deal_title,xf_deal_count,xf_deal_count_unit,xf_deal_price_title,xf_deal_price,xf_deal_price_unit,
                     xf_deal_amount,xf_price_amount,xf_month_deal;
    private ImageView mCloudImg,mCloudArrow,xf_deal_warn,xf_deal_price_warn;
    private RemoteImageView iv_ad;
    private GridViewPager mBottomPager;
    private LinearLayout mDotsContainer,ll_content,ll_zygw_null_data,ll_headline,ll_renew;
    private List<GridView> mGridList;
    private BottomPagerAdapter mPagerAdapter;
    private PopupWindow mPopView;
    private MyListView mBottomLv,mRightLv;
    /**
     * Rows for BottomAdapter; GetZygwTask swaps in the server list before it creates the adapter,
     * so the adapter always reads the current field.
     */
    private List<StatisticsFirstEntity.HomeItemEntity> mItemInfos = new ArrayList<StatisticsFirstEntity.HomeItemEntity>();
    private BottomAdapter mBottomAdapter;
    private ColorAdapter mRightAdapter;
    /**
     * Chart rows for ColorAdapter; in the non-"1" IsTianXiaYun case the percentages come from
     * mItemInfos instead.
     */
    private List<StatisticsFirstEntity.ChartItemEntity> mChartInfos = new ArrayList<StatisticsFirstEntity.ChartItemEntity>();
    private HomeRoundBar mHomeRoundBar;
    /**
     * Outcome of the current load cycle. onPreExecute of the first two tasks sets it to true; a
     * failed or null response, or dismissing the progress dialog, sets it to false; GetZygwTask
     * reads it to choose between showing content and the network error view.
     */
    private boolean isSuccess = true;
    /**
     * percent is the target of the round bar and progress is the animated value that
     * ThreadProgress raises toward it; progress starts at 0 and is not reset between loads.
     */
    private float percent,progress = 0; 
    /**
     * Secondary percentage drawn by HomeRoundBar next to percent, e.g. value3 * 100 / value1 in
     * the computed case.
     */
    private float percentWhite;
    private Dialog mProcessDialog;
    /**
     * Menu entries from GetUserRightTask; setBottomPager splits it into pages, and the page
     * adapters hold subList views of this list, so an ActionInfo changed through a page is the
     * same object here.
     */
    private List<ActionInfo> mFunDetails;
    /**
     * Server flag copied from the statistics result; "1" picks the chart-based percentages and the
     * unconfirmed-clue endpoint in GetGrabTask, and it is passed on to PropertyConsultantActivity
     * as "type".
     */
    private String IsTianXiaYun;
    private int mwidth;
    private ScrollView scroll;
    private ShareUtils share;
    /**
	 * 广告图
	 */
	private ImageGallery ad_gallery;
	private RelativeLayout rl_ad;
	private List<ADInfoEntity.ADInfo> adInfoList;
	/**
	 * What values for mHandler: AUTO_MSG advances the gallery and schedules itself again;
	 * HANDLE_MSG restarts that cycle after the user drags.
	 */
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	/**
	 * Delay in milliseconds between automatic gallery steps and before auto-advance resumes after
	 * a drag.
	 */
	private final static int PHOTO_CHANGE_TIME = 3000;
	private boolean hasAD = false;
	private LinearLayout ll_imgswitch;
	ImageView currentImg;
	private View ll_header_left,ll_header_right;
	
	private HomeScrollTopView homescrolltopview;
	private LinearLayout ll_xf_dealinfo;
	private LinearLayout ll_deal_info,ll_dynamic_scroll_bar;
	private RelativeLayout rl_xf_deal_info,rl_deal_info_declare;
	private TXY_OrderSpannerAdapter mSpannerAdapter;
	private List<StatisticsFirstEntity.OrderInfo> mOrderInfos;
	private LayoutInflater inflater;
	private View pop_customer;
	private ListView lv_pop_customer;
	private int OrderIndex = 0;
	private String OrderId = "0";
    DealInfoClickListener mDealInfoClickListener;
    
	private boolean isOrder = false;
	
	/**
	 * Latest guide items shown in the ticker, replaced as a whole on each successful GetGFZNTask.
	 */
	private ArrayList<HomeBuyHouseGuide> gfznList = new ArrayList<HomeBuyHouseGuide>();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zygw_home_layout, false);
		// Screen width in pixels from the default display, read once at creation.
		mwidth = getWindowManager().getDefaultDisplay().getWidth();
		share = new ShareUtils(mContext);
        mApp = SouFunApplication.getSelf();
        // Must run before initView, because initView picks the scan icon or the title according to
        // ActionGroupCode.
        fetchIntent();
		initView();
		registerListener();
		// 检查版本更新
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Posted 2000 ms after onCreate through a Handler created on the main thread, so
				// the update check runs on the main thread after the first layout pass has been
				// queued.
				mApp.getUpdateManager().checkForUpDate();
			}
		}, 2000);
	}
	/**
	 * Time in milliseconds of the last guide/deal refresh; 0 means never and forces a refresh. The
	 * refresh listener sets it back to 0.
	 */
	long lastResumeTime = 0;
	/**
	 * Project city at the last guide/deal refresh; a different current city triggers an immediate
	 * refresh whatever the age.
	 */
	String userFlag = "";
	@Override
 	protected void onResume() {
 		super.onResume();
 		// Login log and the project lookup start together on every resume; the log result is
 		// ignored, and the project lookup is what starts the rest of the data chain.
 		new SendLoginlogTask().execute();
 		resumeInit();
 	}

	private void fetchIntent() {
    	// Sets the user's group code to "2013" on the shared user info before any view or request
    	// reads it; GetNewcodesByZygwIDTask sets the same value again after each lookup.
    	mApp.getUserInfo().ActionGroupCode = "2013";
    }
	
	@Override
	public void onClick(View v) {
		// Left header opens the scanner while the group code is "2013" and otherwise closes the
		// screen; the right header opens SelBCompanyActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_header_left:
			if("2013".equals(mApp.getUserInfo().ActionGroupCode)){
				intent.setClass(mContext,CaptureActivity.class);
				startActivity(intent);
			}else{
				finish();
			}
			break;
        case R.id.ll_header_right:
        	Intent intent1 = new Intent(mContext ,SelBCompanyActivity.class);
            startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	private void resumeInit() {
        // A fresh task each time, since an AsyncTask instance can execute only once.
        new GetNewcodesByZygwIDTask().execute();
    }

	/**
	 * Binds the layout's views once; all later tasks and adapters write into these fields, so this
	 * must finish before registerListener and any task callback.
	 */
	private void initView() {
		scroll = (ScrollView) findViewById(R.id.scroll) ;
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ad_gallery = (ImageGallery) findViewById(R.id.ad_gallery);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		iv_ad = (RemoteImageView) findViewById(R.id.iv_ad);
		ll_headline = (LinearLayout) findViewById(R.id.ll_headline);
		ll_zygw_null_data = (LinearLayout) findViewById(R.id.ll_zygw_null_data);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		mBottomPager = (GridViewPager) findViewById(R.id.eb_bottom_pager);
		mDotsContainer = (LinearLayout) findViewById(R.id.ll_dots_container);
		mBottomNullTv = (TextView) findViewById(R.id.tv_bottom_null);
		mCloudImg = (ImageView) findViewById(R.id.iv_cloud);
		mCloudNameTv = (TextView) findViewById(R.id.tv_cloud_name);
		mCloudDateTv = (TextView) findViewById(R.id.tv_cloud_date);
		mCloudArrow = (ImageView) findViewById(R.id.iv_cloud_arrow);
		ll_renew = (LinearLayout) findViewById(R.id.ll_renew);
		tv_renew = (TextView) findViewById(R.id.tv_renew);
		tv_renew_btn = (TextView) findViewById(R.id.tv_renew_btn);
		mBottomLv = (MyListView) findViewById(R.id.lv_bottom);
		mRightLv = (MyListView) findViewById(R.id.lv_right);
		mHomeRoundBar = (HomeRoundBar) findViewById(R.id.roundProgressBar);
		// Round bar sizes scale with the height value from the application: with 1920 the text
		// size is 64 and the ring width about 13.7.
		float width = mApp.getHeight();
		mHomeRoundBar.setTextSize(width/30);
		mHomeRoundBar.setRoundWidth(width/140);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Popup content is inflated once here and kept in pop_customer.
		pop_customer = inflater.inflate(R.layout.txy_pop_customer, null);
		lv_pop_customer = (ListView) pop_customer.findViewById(R.id.lv);
		// Right header shows a text action; the left side gets the scan icon only for group code
		// "2013", otherwise the screen gets a title.
		setRight1("切换");
		if("2013".equals(mApp.getUserInfo().ActionGroupCode)){
			setLeftDrawable(R.drawable.ic_scan);
		}else{
			setTitle("开放云");
		}
		this.initDealInfoView();
	}
	/**
	 * Binds the new-house deal panel and sends the whole-panel click and both info-icon clicks
	 * through one DealInfoClickListener, which tells them apart by view id.
	 */
	private void initDealInfoView(){
	    ll_dynamic_scroll_bar = (LinearLayout) this.findViewById(R.id.ll_dynamic_scroll_bar);
	    homescrolltopview = (HomeScrollTopView) this.findViewById(R.id.homescrolltopview);
	    
	    ll_deal_info = (LinearLayout) this.findViewById(R.id.ll_deal_info);
	    rl_deal_info_declare = (RelativeLayout) this.findViewById(R.id.rl_deal_info_declare);
		rl_xf_deal_info = (RelativeLayout) this.findViewById(R.id.rl_xf_deal_info) ;
	    ll_xf_dealinfo = (LinearLayout) this.findViewById(R.id.ll_xf_dealinfo);
	    xf_deal_title = (TextView) this.findViewById(R.id.xf_deal_title);
	    xf_deal_count = (TextView) this.findViewById(R.id.xf_deal_count);
	    xf_deal_count_unit = (TextView) this.findViewById(R.id.xf_deal_count_unit);
	    xf_deal_amount = (TextView) this.findViewById(R.id.xf_deal_amount);
	    xf_deal_price_title = (TextView) this.findViewById(R.id.xf_deal_price_title);
	    xf_deal_price = (TextView) this.findViewById(R.id.xf_deal_price);
	    xf_deal_price_unit = (TextView) this.findViewById(R.id.xf_deal_price_unit);
	    xf_price_amount = (TextView) this.findViewById(R.id.xf_price_amount);
        xf_deal_warn = (ImageView) this.findViewById(R.id.xf_deal_warn);
        xf_deal_price_warn = (ImageView) this.findViewById(R.id.xf_deal_price_warn);
	    xf_month_deal = (TextView) this.findViewById(R.id.xf_month_deal);
	    
	    mDealInfoClickListener = new DealInfoClickListener();
        ll_xf_dealinfo.setOnClickListener(mDealInfoClickListener);
        xf_deal_warn.setOnClickListener(mDealInfoClickListener);
        xf_deal_price_warn.setOnClickListener(mDealInfoClickListener);
	}
    /**
     * Starts the menu request; called only after the project lookup has finished and updated the
     * user info, since the menu request reads ActionGroupCode from it.
     */
    private void initData() {
        new GetUserRightTask().execute();
    }

	private void registerListener() {
        setOnRefreshListener(new OnClickListener() {
            public void onClick(View v) {
                // Pull-to-refresh clears the refresh time so the next project lookup also reloads
                // the guide ticker and deal panel, whatever their age.
                lastResumeTime = 0;
                resumeInit();
            }
        });
		iv_ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZYGWHomeActivity.this,BaseWebActivity.class);
				// The single ad image always opens the first ad; nothing opens when its LinkWap is
				// empty.
				String url = adInfoList.get(0).LinkWap;
				if(!StringUtils.isNullOrEmpty(url)){	
					intent.putExtra("url", url);
					intent.putExtra("title", adInfoList.get(0).Title);
					startActivity(intent);
				}
			}
		});
		this.ad_gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The gallery position can grow past the ad count, so it is folded into
						// range: with 3 ads, position 7 selects indicator 1.
						int i = 0;
						if (adInfoList != null && adInfoList.size() > 0) {
							i = position % adInfoList.size();
							changePosition(i);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
		ad_gallery.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View paramView,
					MotionEvent paramMotionEvent) {
				
					// Any drag cancels pending auto-advance and restart messages and schedules a
					// restart; the next automatic step then comes 3000 ms for the restart plus
					// 3000 ms for the step, 6000 ms after the last move.
					switch (paramMotionEvent.getAction()) {
					case MotionEvent.ACTION_MOVE:
						mHandler.removeMessages(1);
						mHandler.removeMessages(2);
						mHandler.sendEmptyMessageDelayed(2, PHOTO_CHANGE_TIME);
					}
				
				// Returning false leaves the event to the gallery, so dragging still scrolls it.
				return false;
			}
		});
		ad_gallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ZYGWHomeActivity.this,BaseWebActivity.class);
						// The same modulo fold as selection, so a click on any repeated copy opens
						// the matching ad.
						String url = adInfoList.get(position % adInfoList.size()).LinkWap;
						if(!StringUtils.isNullOrEmpty(url)){	
							intent.putExtra("url", url);
							intent.putExtra("title", adInfoList.get(position % adInfoList.size()).Title);
							startActivity(intent);
						}
					}

				});
		homescrolltopview.setClickListener(new HomeScrollTopView.OnAdapterClickListener<HomeBuyHouseGuide>() {
            @Override
            public void onAdapterClick(View v, HomeBuyHouseGuide homeBuyHouseGuide) {
                // Any ticker item switches the main tab host to tab index 2 through its static
                // instance; the clicked item itself is not used.
                MainTabActivity.mMainTabActivity.switchTab(2);
            }
        });
	}

	/**
	 * Resets the previously highlighted dot, then highlights the child of ll_imgswitch at
	 * position; getChildAt returns null when fewer dots exist, and both steps skip null.
	 */
	protected void changePosition(int position) {
		if (currentImg != null) {
			currentImg
					.setImageResource(R.drawable.ad_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch
				.getChildAt(position);
		if (currentImg != null) {
			currentImg
					.setImageResource(R.drawable.ad_switcher_btn_selected);
		}

	}

	/**
	 * 设置底部Gridview
	 */
	private void setBottomPager() {
		// A new list is built on every statistics load, and the pager adapter and dots are
		// replaced with it.
		mGridList = new ArrayList<GridView>();
		// Up to four entries make one row whose column count equals the entry count, e.g. 3
		// entries give 3 columns.
		if(mFunDetails.size() <= 4) { // 一页显示四个项目
			NoScrollGridView mGridView = new NoScrollGridView(mContext);
			mGridView.setNumColumns(mFunDetails.size());
			mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
			mGridView.setSelector(new ColorDrawable(0));
			EB_BottomAdapter mAdapter = new EB_BottomAdapter(mFunDetails);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridList.add(mGridView);
		} else if(mFunDetails.size() <= 8) { // 一页显示八个项目
			NoScrollGridView mGridView = new NoScrollGridView(mContext);
			mGridView.setNumColumns(4);
			mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
			mGridView.setSelector(new ColorDrawable(0));
			EB_BottomAdapter mAdapter = new EB_BottomAdapter(mFunDetails);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridList.add(mGridView);
		} else { // 超过一页显示八个项目
			// More than eight entries are split into pages of eight: 19 entries give ceil(19 /
			// 8.0) = 3 pages, the last holding entries 16 to 18.
			int count = (int) Math.ceil(mFunDetails.size() / 8.0);
	        for(int i = 0; i < count; i++) {
	        	NoScrollGridView mGridView = new NoScrollGridView(mContext);
				mGridView.setNumColumns(4);
				mGridView.setBackgroundColor(Color.parseColor("#022368"));
				mGridView.setSelector(new ColorDrawable(0));
				List<ActionInfo> pagerFunctions = null;
				// Every page but the last takes a full block of eight; the last takes what is
				// left, so subList never runs past the list size.
				if(i < (count - 1)) {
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
		mBottomPager.setOnPageChangeListener(new BottomPageChangeListener());
		// Dots start with page 0 selected; BottomPageChangeListener redraws them as pages change.
		initDots(mGridList.size(), 0);
		// Focus is requested on the pager after it is filled.
		mBottomPager.setFocusable(true);
        mBottomPager.setFocusableInTouchMode(true);
        mBottomPager.requestFocus();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    	// Routes by the entry's Code, and some codes also by the user's group code; unknown codes
    	// fall back to opening MobileQuickLinkUrl in a web view when it is set.
    	Bundle extras = new Bundle();
    	// 分页时 position 是当前页内的位置，从当前页的适配器取
    	final ActionInfo info = (ActionInfo) parent.getItemAtPosition(position);	
    	// Without a bound project (empty NewCode) only code "10520002" goes through; every other
    	// entry shows a toast instead.
    	if(StringUtils.isNullOrEmpty(mApp.getUserInfo().NewCode) && (!"10520002".equals(info.Code))){
    		Utils.toast(mContext, "您还未绑定楼盘，请联系您的销售经理扫码绑定");
    	}else{
			if("4001".equals(info.Code)){
				Intent intent = new Intent();
				intent.setClass(mContext, ProjectUltimateActivity.class);
				startActivity(intent);
			}else if("4002".equals(info.Code)){
				Intent intent = new Intent(mContext ,BaseWebActivity.class);
				intent.putExtra("title", "营销");
				intent.putExtra("url", info.MobileQuickLinkUrl);
				startActivity(intent);
			}else if("4003".equals(info.Code)){
				Intent intent = new Intent(mContext,CapitalPoolActivity.class);
				startActivity(intent);
			}else if("4004".equals(info.Code)){
				// Code "4004" opens a different customer manager per group code; any other group
				// code does nothing.
				if("2003".equals(mApp.getUserInfo().ActionGroupCode)){
					Intent intent = new Intent(mContext,TXY_CustomerManagerActivity.class);//客户管理
					startActivity(intent);
				}else if("2011".equals(mApp.getUserInfo().ActionGroupCode)){
					Intent intent = new Intent(mContext,EB_CustomerManagerActivity.class);//客户管理
					startActivity(intent);
				}else if("2013".equals(mApp.getUserInfo().ActionGroupCode)){
					Intent intent = new Intent(mContext,ZYGW_CustomerManagerActivity.class);//客户管理
					startActivity(intent);
				}
			}else if("4005".equals(info.Code)){
				Intent intent = new Intent();
				intent.setClass(mContext,ConsultantActivity.class);
				intent.putExtra("title",info.ActionName);
				startActivity(intent);
			}else if("4006".equals(info.Code)){
				// Code "4006" opens the project overview for group "1006"; otherwise
				// TianXiaYunActivity with the action code passed along.
				if("1006".equals(mApp.getUserInfo().ActionGroupCode)){
					Intent intent = new Intent();
					intent.setClass(mContext,ProjectOverviewActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext,TianXiaYunActivity.class);
					intent.putExtra("actionCode", info.Code);
					startActivity(intent);
				}
			}else if("4007".equals(info.Code)){
				
			}else if("4008".equals(info.Code)){
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityMessage.class);
				startActivity(intent);
			}else if("4009".equals(info.Code)){	
				Intent intent = new Intent();
				intent.setClass(mContext, SettingActivity.class);
				startActivity(intent);
			}else if("10401900".equals(info.Code)){
				Intent intent = new Intent(mContext ,BaseWebActivity.class);
				intent.putExtra("title", info.ActionName);
				intent.putExtra("NoTitle", true);
				intent.putExtra("url", info.MobileQuickLinkUrl);
				startActivity(intent);
			}else if("10520001".equals(info.Code)){
				// Code "10520001" needs BStatus 3; otherwise a toast is shown and
				// PersonalAuthActivity opens with the current user info attached.
				if(mApp.getUserInfo().BStatus == 3){
					Intent intent = new Intent();
					intent.setClass(mContext, PropertyConsultantActivity.class);
					intent.putExtra("type", IsTianXiaYun);
					startActivity(intent);
				}else{
					Utils.toast(mContext, "您需要个人认证并绑定项目后才能体验完整功能");
					startActivity(new Intent(this,PersonalAuthActivity.class).putExtra("tempInfo",mApp.getUserInfo()));
				}
			}else if("10520002".equals(info.Code)){//客户管理
				Intent intent = new Intent();
				intent.setClass(mContext, ZYGW_CustomerManagerActivity.class);
				startActivity(intent);
			}else if("10520003".equals(info.Code)){
				Intent intent = new Intent();
				intent.setClass(mContext, BaseWebActivity.class);
				intent.putExtra("title", info.ActionName);
				intent.putExtra("NoTitle", true);	
				// The query is appended to MobileQuickLinkUrl with no separator before "city=", so
				// the configured link must already end in "?" or "&".
				intent.putExtra("url", info.MobileQuickLinkUrl+"city="+mApp.getUserInfo().getProjectCity()+"&newcode="+mApp.getUserInfo().NewCode+"&passportID="+mApp.getUserInfo().PassportID+"&roleType=2"+"&listType=2"+"&sheetType=1");
				startActivity(intent);
			}else if("10520004".equals(info.Code)){
				Intent intent = new Intent(mContext ,BaseWebActivity.class);
				intent.putExtra("title", info.ActionName);
				// Same rule: "newcode=" is glued directly onto the configured link, and the page
				// opens with sharing enabled.
				intent.putExtra("url", info.MobileQuickLinkUrl+"newcode="+mApp.getUserInfo().NewCode);
				intent.putExtra("share", true);
				startActivity(intent);
			}else{
				if(!StringUtils.isNullOrEmpty(info.MobileQuickLinkUrl)){
					Intent intent = new Intent(mContext, BaseWebActivity.class);
					intent.putExtra("title", info.ActionName);
					intent.putExtra("url", info.MobileQuickLinkUrl);
					startActivity(intent);
				}
			}
    	}
	}
	/**
	 * 设置底部Pager圆点
	 */
	private void initDots(int dotSize, int currentIndex) {
		// Dots appear only for two or more pages; each is 16 by 16 pixels with 5 pixels of side
		// margin, and the one at currentIndex uses the selected image.
		if(dotSize > 1 && mDotsContainer != null) {
			mDotsContainer.setVisibility(View.VISIBLE);
			mDotsContainer.removeAllViews();
			// All dots share one LayoutParams object.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			params.setMargins(5, 0, 5, 0);
			for (int i = 0; i < dotSize; i++) {
				ImageView imgDot = new ImageView(mContext);
				imgDot.setLayoutParams(params);
				if (i == currentIndex) {
					imgDot.setImageResource(R.drawable.bottom_point_select);
				} else {
					imgDot.setImageResource(R.drawable.bottom_point);
				}
				mDotsContainer.addView(imgDot);
			}
		}else{
			mDotsContainer.setVisibility(View.GONE);
		}
	}
	/**显示PopWindow
	 * @param popContent
	 */
	private void showPop(final View popContent , View anchor, final ImageView arrow) {
		// Toggle: the first call creates and shows the popup; later calls dismiss it when showing,
		// or build a new one with the arrow pointing up when hidden. The dismiss listener turns
		// the arrow back down.
		if (mPopView == null) {
			mPopView = new PopupWindow(popContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// Half-transparent black background, then its alpha is set to 200 of 255.
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 0x00, 0x00, 0x00)));
			mPopView.getBackground().setAlpha(200);
			showAsDropDown(mPopView, anchor, 0, 0);
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					arrow.setBackgroundResource(R.drawable.down_arrow_blue);
				}
			});
			mPopView.update();
		}else {
			// Dropping the reference after dismiss makes the next call take the create path of the
			// else branch.
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			}else {
				arrow.setBackgroundResource(R.drawable.up_arrow_blue);
				mPopView = null;
				mPopView = new PopupWindow(popContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);
				mPopView.setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 0x00, 0x00, 0x00)));
				mPopView.getBackground().setAlpha(200);
				mPopView.setOutsideTouchable(false);
				mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						arrow.setBackgroundResource(R.drawable.down_arrow_blue);
					}
				});
				showAsDropDown(mPopView, anchor, 0, 0);
				mPopView.update();
			}
		}
	}

	/**
	 * Places pw below anchor. On API 24 and later it uses showAtLocation with the anchor's
	 * on-screen position rather than showAsDropDown; earlier versions use showAsDropDown directly.
	 */
	public void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {

        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];  
            anchor.getLocationOnScreen(location);
            
        	// On API 25 the popup height is also set to the space left below the anchor: screen
        	// height 1920, anchor top 300 and height 100 give a height of 1520.
        	if(Build.VERSION.SDK_INT ==25){
        		 WindowManager wm = (WindowManager) pw.getContentView().getContext()
                 .getSystemService(Context.WINDOW_SERVICE);
        		int SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
        		pw.setHeight(SCREEN_HEIGHT - location[1] - anchor.getHeight() - yoff);
        	}
            // The y coordinate is the anchor's bottom edge plus yoff, e.g. 300 + 100 + 0 = 400; x
            // is xoff from the left edge.
            pw.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }

    }

    @Override
    public void onDestroy() {
        // The dialog is closed before super.onDestroy so its window is not left attached to a
        // finished activity.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        super.onDestroy();
        // Removes pending auto-advance steps so the handler stops touching the gallery after
        // destruction.
        mHandler.removeMessages(1);
    }

    /**
     * Gallery timer on the main thread. AUTO_MSG sends a right-key press to the gallery and
     * reposts itself every PHOTO_CHANGE_TIME. HANDLE_MSG only posts AUTO_MSG, so it restarts the
     * cycle after a drag.
     */
    private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case AUTO_MSG:
	            	// Passing a right-pad key to the gallery moves it one item forward, which then
	            	// fires onItemSelected and moves the indicator.
	            	ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
	            	mHandler.sendEmptyMessageDelayed(1, PHOTO_CHANGE_TIME);
	                break;
	            case HANDLE_MSG:
	            	mHandler.sendEmptyMessageDelayed(1, PHOTO_CHANGE_TIME);
	                break;
	            default:
	                break;
	        }
	    }
    };
    /**
     * 圆形进度条动画
     */
    private class ThreadProgress extends Thread {
    	@Override
    	public void run() {
    		// Raises progress by one hundredth of percent every 15 ms, so a full run takes about
    		// 100 steps, roughly 1.5 s. When progress already equals or exceeds percent, or
    		// percent is 0, the loop is skipped.
    		while(progress<percent){
    			progress += (percent/100);
        		mHomeRoundBar.setProgress(progress,percent,percentWhite,true);
        		try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		// The last step can overshoot or fall short because of float rounding, so the bar is
    		// set exactly to percent at the end.
    		mHomeRoundBar.setProgress(percent,percent,percentWhite,true);
    	}
    }

    /**
     * Loads the statistics for the bound project (NewCode) and consultant (PassportID). On success
     * it fills both lists, works out the round bar percentages and builds the function grid. In
     * every case it then starts GetGrabTask.
     */
    private class GetZygwTask extends AsyncTask<Void, Void, StatisticsFirstEntity>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetworkAvailable(ZYGWHomeActivity.this)) {
			}
		}
		@Override
		protected StatisticsFirstEntity doInBackground(Void... params) {
			StatisticsFirstEntity entity = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("newcode", mApp.getUserInfo().NewCode);
				pairs.put("zygwpassportid", mApp.getUserInfo().PassportID);
				pairs.put("format", "json");
				try {
					// Any exception from the request leaves entity null, which onPostExecute
					// treats as a network failure.
					entity = HttpApi.HttpGet("xft/StatisticsFirst/ZygwData", pairs, StatisticsFirstEntity.class);
				}catch (Exception e) {
					e.printStackTrace();
					entity = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
			return entity;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_content.setVisibility(View.GONE);
			getNetErrorVisible();
		}
		@Override
		protected void onPostExecute(StatisticsFirstEntity result) {
			super.onPostExecute(result);
			// This task closes the progress dialog that the project or menu task opened, which
			// ends the loading state of the chain.
			if (mProcessDialog != null && mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
			}
			if(result != null){	
				// The server reports success as a string; anything Boolean.parseBoolean does not
				// read as "true" counts as failure and shows the server message or a default
				// toast.
				if(!Boolean.parseBoolean(result.success)){
					isSuccess = false;
					if(!StringUtils.isNullOrEmpty(result.msg)){
						Utils.toast(mContext, result.msg);
					}else{				
						Utils.toast(mContext,"网络连接失败,请稍后再试");
					}
				} 
			}else{
				isSuccess = false;
				Utils.toast(mContext, "网络连接失败,请稍后再试");
			}
			// isSuccess may already be false from the menu task, so a failed menu load also leads
			// to the error view here, even when the statistics call succeeded.
			if(isSuccess){
				ll_content.setVisibility(View.VISIBLE);
				getAllErrorGone();
				errorLayout.setVisibility(View.GONE);
				ll_headline.setVisibility(View.GONE);
				// result cannot be null here, because a null result always sets isSuccess to false
				// above.
				IsTianXiaYun = result.IsTianXiaYun;
				if(result.getItemList() != null){
					mItemInfos = result.getItemList();
				}
				mBottomAdapter = new BottomAdapter();
				mBottomLv.setAdapter(mBottomAdapter);
				if(result.getChartItemList() != null){
					mChartInfos = result.getChartItemList();
					// When the flag is "1", chart items 1 and 2 must exist and contain "%"; the
					// text before the sign is parsed, e.g. "37.5%" gives 37.5.
					if("1".equals(result.IsTianXiaYun)){
						int index =  mChartInfos.get(1).ChartItemValue.indexOf("%");
						String percentStr =  mChartInfos.get(1).ChartItemValue.substring(0, index);
						percent = Float.parseFloat(percentStr);
						
						int index2 =  mChartInfos.get(2).ChartItemValue.indexOf("%");
						String percentStr2 =  mChartInfos.get(2).ChartItemValue.substring(0, index2);
						percentWhite = Float.parseFloat(percentStr2);
					}else{
						// Otherwise the percentages come from the first four summary values, and
						// only when all four are non-empty; fewer than four rows leave percent as
						// it was.
						if(mItemInfos.size() >= 4){
							String str0 = mItemInfos.get(0).ItemValue;
							String str1 = mItemInfos.get(1).ItemValue;
							String str2 = mItemInfos.get(2).ItemValue;
							String str3 = mItemInfos.get(3).ItemValue;
							if(StringUtils.isNullOrEmpty(str0)||StringUtils.isNullOrEmpty(str1)||StringUtils.isNullOrEmpty(str2)||StringUtils.isNullOrEmpty(str3)){
							}else{
								int value0 = Integer.parseInt(str0);
								int value1 = Integer.parseInt(str1);
								int value2 = Integer.parseInt(str2);
								int value3 = Integer.parseInt(str3);
								// A zero base gives 0 for both figures, so there is no division by
								// zero.
								if(value0 == 0){
									percent = 0;
									percentWhite = 0;
								}else{
									// percent = value1 * 100 / value0 in floating point: values
									// 200 and 50 give 25.0.
									percent = (value1*100)/(value0+0f);
									if(percent == 0){
										percentWhite = 0;
									}else{
										if(value1 == 0){
											percentWhite = 0;
										}else{
											// percentWhite = value3 * 100 / value1: with value1 50
											// and value3 10 it is 20.0. value2 is parsed but not
											// used in either figure.
											percentWhite = (value3*100)/(value1+0f);
										}
									}
								}
							}
						}
					}
					
				}
				mRightAdapter = new ColorAdapter();
				mRightLv.setAdapter(mRightAdapter);
				// The grid is built only when the menu task has delivered entries; with an empty
				// or failed menu the old pager stays.
				if(mFunDetails != null && mFunDetails.size() > 0){
					setBottomPager();					
				}
				// Runs even when percent is 0; the loop is then skipped and the bar is set
				// straight to 0.
				new ThreadProgress().start();
			}else{
				ll_content.setVisibility(View.GONE);
				getNetErrorVisible();
			}
			// Started in both branches, so badge counts are requested after every statistics
			// attempt.
			new GetGrabTask().execute();
		}
    }

    /**
     * Fetches a count for the badge on the "10520001" menu entry and writes it into the matching
     * ActionInfo of each grid page.
     */
    private class GetGrabTask extends AsyncTask<Void, Void, GrabNum>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetworkAvailable(ZYGWHomeActivity.this)) {
			}
		}
		@Override
		protected GrabNum doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("newcode", mApp.getUserInfo().NewCode);
				pairs.put("passportid", mApp.getUserInfo().getPassportID());
				GrabNum temp = null;
				try {
					// IsTianXiaYun from the statistics result picks the endpoint, which is why
					// this task must run after GetZygwTask has stored it.
					if("1".equals(IsTianXiaYun)){
						temp = HttpApi.HttpGet("app/KFSWorkbench/GetUnconfirmedClueCount", pairs, GrabNum.class);
					}else{
						temp = HttpApi.HttpGet("XFT/Customer/GrabListCount", pairs, GrabNum.class);
					}
				}catch (Exception e) {
					e.printStackTrace();
					temp = null;
				}
				return temp;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(GrabNum temp) {
			super.onPostExecute(temp);	
			// Only a Status of "1" counts, and only when a grid already exists; otherwise the
			// badges stay as they were.
			if(temp != null && "1".equals(temp.Status) && mGridList != null && mGridList.size() > 0){
			    	for (int i = 0; i < mGridList.size(); i++) {
			    	    EB_BottomAdapter adapter = (EB_BottomAdapter) mGridList.get(i).getAdapter();
			    	    // Every page is scanned, because the "10520001" entry may sit on any page
			    	    // of the split menu.
			    	    for (ActionInfo info : adapter.mValues) {
			    	        if ("10520001".equals(info.Code)) {
			    	        		// rightCount is stored as the server string; EB_BottomAdapter
			    	        		// shows the red point when it parses to a number above 0.
			    	        		info.rightCount = temp.Data;
			    	            adapter.notifyDataSetChanged();
			    	        	}
			    	        }
			    	}
			}
			
		}
    }
//===========================Adapter============================
    private class BottomAdapter extends BaseAdapter {

		/**
		 * Holder for the latest bound row, kept as a field; each getView first reassigns it from
		 * the view tag or a new instance.
		 */
		private ViewHolder holder;
		@Override
		public int getCount() {
			// Reads the activity field on every call, so after GetZygwTask replaces mItemInfos a
			// new adapter shows the new rows.
			return mItemInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	// Recycled rows keep their holder in the view tag, so the child lookups run only when
	    	// a row is first inflated.
	    	if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_bottom_item,
						null);
				holder.iv_item = (ImageView) convertView
						.findViewById(R.id.iv_item);
				holder.tv_left_text_item = (TextView) convertView
						.findViewById(R.id.tv_left_text_item);
				holder.tv_right_text_item = (TextView) convertView
						.findViewById(R.id.tv_right_text_item);
				holder.tv_left_number_item = (TextView) convertView
						.findViewById(R.id.tv_left_number_item);
				holder.tv_right_number_item = (TextView) convertView
						.findViewById(R.id.tv_right_number_item);
				holder.ll_item = (LinearLayout) convertView
						.findViewById(R.id.ll_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the icon plus two label/value pairs: the current item and the "last"
			// item.
			StatisticsFirstEntity.HomeItemEntity info = mItemInfos.get(position);
			LoaderImageExpandUtil.displayImage(info.Icon, holder.iv_item,R.drawable.ic_default);
			holder.tv_left_text_item.setText(info.ItemName);
			holder.tv_right_text_item.setText(info.Item_LastName);
			holder.tv_left_number_item.setText(info.ItemValue);
			holder.tv_right_number_item.setText(info.Item_LastValue);
			return convertView;
		}
		private class ViewHolder{
			ImageView iv_item;
			TextView tv_left_text_item,tv_left_number_item,tv_right_text_item,tv_right_number_item;
			LinearLayout ll_item;
		}
    }

    private class ColorAdapter extends BaseAdapter {

		private ViewHolder holder;
		@Override
		public int getCount() {
			// One row per chart item; the row text joins name and value with two spaces.
			return mChartInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mChartInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_color_item, null);
				holder.color_item = (TextView) convertView.findViewById(R.id.color_item);
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
				holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StatisticsFirstEntity.ChartItemEntity info = mChartInfos.get(position);
			holder.tv_item.setVisibility(View.VISIBLE);
			holder.tv_item.setText(info.ChartItemName+"  "+info.ChartItemValue);
			// Only the first three rows get a fixed swatch color on their GradientDrawable
			// background; rows from index 3 on keep whatever color their drawable already has.
			if(position == 0){
				GradientDrawable mm = (GradientDrawable)holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#56A2F4"));  
			}else if(position == 1){
				GradientDrawable mm = (GradientDrawable)holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#B392FF")); 
			}else if(position == 2){
				GradientDrawable mm = (GradientDrawable)holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#2BC1E7")); 
			}
			return convertView;
		}
        private class ViewHolder{
        	TextView color_item,tv_item,tv_top,tv_bottom;
        	LinearLayout ll_item,ll_right;
		}
    }
    /**
     * 获取功能菜单
     */
    private class GetUserRightTask extends AsyncTask<Void, Void, ActionInfoListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetworkAvailable(ZYGWHomeActivity.this)) {
			} else {
				// Reuses a dialog that is already showing (opened by the project lookup);
				// otherwise it resets isSuccess and opens a new one. Nothing happens when there is
				// no network, and the request still runs.
				if (mProcessDialog == null || !mProcessDialog.isShowing()) {
					if (!isFinishing()) {
						isSuccess = true;
						ll_content.setVisibility(View.GONE);
						mProcessDialog = Utils.showProcessDialog(mContext,
								"正在获取数据,请稍后...");
						mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {

								// 取消异步任务
								GetUserRightTask.this.cancel(true);
								// Dismissing the dialog, including the dismiss that GetZygwTask
								// performs, cancels this task and marks the cycle as failed.
								isSuccess = false;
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
		}
		@Override
		protected ActionInfoListEntity doInBackground(Void... params) {
			try {
				ActionInfoListEntity temp = null;
					HashMap<String, String> pairs = new HashMap<String, String>();
					// The menu depends on the identity type and the group code, which the project
					// lookup has just set.
					pairs.put("identityType", mApp.getUserInfo().identityTypeVosId);
					pairs.put("actionGroupType",mApp.getUserInfo().ActionGroupCode);
					try {
						temp = HttpApi.HttpGet("KfyMenu/GetMenu", pairs,ActionInfoListEntity.class);
					} catch (Exception e) {
						e.printStackTrace();
						temp = null;
					}
				return temp;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(ActionInfoListEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				// An empty Data list keeps the previous mFunDetails and shows the server Message
				// when there is one; a null result marks the cycle as failed.
				if (result.Data.size() > 0){
					mFunDetails = result.Data;				
				}else if (!StringUtils.isNullOrEmpty(result.Message)) {
					Utils.toast(mContext, result.Message);
				}
			} else {
				isSuccess = false;
				Utils.toast(mContext, "网络连接失败,请稍后再试");
			}
			// Always continues with the statistics task, even after failure, so the dialog is
			// dismissed and the error state is shown there.
			new GetZygwTask().execute();
		}
	}

    /**
     * Grid adapter for one page; mValues is that page's slice of mFunDetails, read through the
     * adapter in GetGrabTask and onItemClick.
     */
    private class EB_BottomAdapter extends BaseAdapter{
		private List<ActionInfo> mValues;
		public EB_BottomAdapter(List<ActionInfo> values){
			this.mValues = values;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}
	
		@Override
		public ActionInfo getItem(int position) {
			return mValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if(convertView == null){	
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_function_item, null);
				mHolder.rl_function_icon_bg = (RelativeLayout) convertView.findViewById(R.id.rl_function_icon_bg);
				mHolder.rl_open = (RelativeLayout) convertView.findViewById(R.id.rl_open);
				mHolder.rl_null = (RelativeLayout) convertView.findViewById(R.id.rl_null);
				mHolder.iv_function_icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
				mHolder.iv_function_point = (ImageView) convertView.findViewById(R.id.iv_function_point);
				mHolder.iv_open = (ImageView) convertView.findViewById(R.id.iv_open);
				mHolder.tv_function_count = (TextView) convertView.findViewById(R.id.tv_function_count);
				mHolder.tv_function_name = (TextView) convertView.findViewById(R.id.tv_function_name);
				mHolder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
				convertView.setTag(mHolder);	
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			ActionInfo eb_bottom_function = mValues.get(index);
			// Every visibility is reset on each bind, because recycled cells may carry the badge
			// or open/null state of another entry.
			mHolder.rl_open.setVisibility(View.GONE);
			mHolder.rl_null.setVisibility(View.GONE);
			mHolder.rl_function_icon_bg.setVisibility(View.VISIBLE);
			mHolder.tv_function_name.setVisibility(View.VISIBLE);
			mHolder.tv_function_name.setText(eb_bottom_function.ActionName);
			LoaderImageExpandUtil.displayImage(eb_bottom_function.MobileIconUrl,mHolder.iv_function_icon,R.drawable.ic_setting);
			mHolder.iv_function_point.setVisibility(View.GONE);
			mHolder.tv_function_count.setVisibility(View.GONE);
			// The red point shows only for code "10520001" with a count above 0; a non-numeric
			// count makes Integer.parseInt throw.
			if("10520001".equals(eb_bottom_function.Code) && !StringUtils.isNullOrEmpty(eb_bottom_function.rightCount) && Integer.parseInt(eb_bottom_function.rightCount) > 0){
				mHolder.iv_function_point.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
		class ViewHolder{
			RelativeLayout rl_open,rl_null,rl_function_icon_bg;
			ImageView iv_function_icon, iv_function_point, iv_open;
			TextView tv_function_count,tv_function_name, tv_open;
		}
	}

    /**
     * Pages are prebuilt GridViews; the adapter only attaches and detaches them, so each page
     * keeps its adapter and state.
     */
    private class  BottomPagerAdapter extends PagerAdapter{
		private List<GridView> mGridList;
		public BottomPagerAdapter(List<GridView> gridViewList) {
			this.mGridList = gridViewList;
		}
		@Override
		public int getCount() {
			return mGridList.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is the key object, which isViewFromObject compares by identity.
			GridView mGridView = mGridList.get(position);
			container.addView(mGridView);
			return mGridView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the same list that created the page, matching the view
			// added in instantiateItem.
			container.removeView(mGridList.get(position));
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

    private class BottomPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Rebuilds all dots with the new page selected.
			initDots(mGridList.size(), position);
		}

	}
    /**
     * Posts a login record with loginSource "4" and the user's two session values as headers; the
     * response is not used.
     */
    private class SendLoginlogTask extends AsyncTask<Void, Void, TXYJudgeEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		      if (!Utils.isNetworkAvailable(ZYGWHomeActivity.this)) {
		       } else {
		      // With a network, any error views are hidden before the call; without one, nothing
		      // is changed.
		      getAllErrorGone();
		       }
		}
		@Override
		protected TXYJudgeEntity doInBackground(Void... params) {
			TXYJudgeEntity entity = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("loginSource", "4");
				// The common request headers from Apn are extended with the session cookie and
				// token of the current user.
				Map<String, String> header = Apn.getHeads();
				header.put("sfut", mApp.getUserInfo().SfutCookie);
				header.put("sfyt", mApp.getUserInfo().sfyt);
				entity = HttpApi.HttpPost("user/loginlog/add",
						map, header, TXYJudgeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_content.setVisibility(View.GONE);
		}
		@Override
		protected void onPostExecute(TXYJudgeEntity result) {
			super.onPostExecute(result);
	      
		}
	}

    /**
     * Loads the first three guide items for the project city and feeds them to the scrolling top
     * view; with no items the bar is hidden.
     */
    private class GetGFZNTask extends AsyncTask<Void,Void,ArrayList<HomeBuyHouseGuide>> {

		@Override
		protected ArrayList<HomeBuyHouseGuide> doInBackground(Void... params) {
		    
			HashMap<String,String> map = new HashMap<>();
			map.put("messagename", "guider_index_cloud");
			map.put("city", mApp.getUserInfo().getProjectCity());
			// Page 1 with page size 3 limits the ticker to at most three items.
			map.put("currentPage","1");
			map.put("pageSize", "3");
			map.put("id", "201600461");
			ArrayList<HomeBuyHouseGuide> list = null;
			try {
				list = FangHttpApi.getNewListByPullXml(map, "result",
						HomeBuyHouseGuide.class, "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<HomeBuyHouseGuide> homeBuyHouseGuides) {
			super.onPostExecute(homeBuyHouseGuides);
			// A null, empty or late result (no context) hides the bar and leaves the old data in
			// gfznList.
			if (homeBuyHouseGuides == null || homeBuyHouseGuides.size() <= 0
					|| mContext == null) {
				ll_dynamic_scroll_bar.setVisibility(View.GONE);
				return;
			}
			//城市简拼
			if (!StringUtils.isNullOrEmpty(homeBuyHouseGuides.get(0).cityName)) {
				// The first item's city short name is stored in a global UtilsVar field for other
				// screens to read.
				UtilsVar.CITYJIANPIN = homeBuyHouseGuides.get(0).cityName;
			}

			// Cleared and refilled rather than replaced, so the list object stays the same.
			gfznList.clear();
			gfznList.addAll(homeBuyHouseGuides);

			homescrolltopview.setData(homeBuyHouseGuides);

			ll_dynamic_scroll_bar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fetches the new-house deal figures for the project city as three parsed parts;
	 * setDealInfoData uses the first (info text) and second (figures) parts.
	 */
	private class GetDealInfoTask extends AsyncTask<Void,Void,QueryThreeBean<HomeDealInfo,
			PingGuCityXFCJ,PingGuMonthCJHB>> {
		@Override
		protected QueryThreeBean<HomeDealInfo,PingGuCityXFCJ,PingGuMonthCJHB> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "newhouseandesfdealcheck");
			map.put("city", mApp.getUserInfo().getProjectCity());
			QueryThreeBean temp = null;
			try {
				// The three bean types are read from the "root", "datalist" and "ListInfo" nodes
				// of the XML reply, in that order.
				temp = FangHttpApi
						.getNewQueryThreeBean(
                                map,
								HomeDealInfo.class,
								"root",
								PingGuCityXFCJ.class,
								"datalist",
								PingGuMonthCJHB.class,
								"ListInfo",
								"sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return temp;
		}
		@Override
		protected void onPostExecute(QueryThreeBean<HomeDealInfo,PingGuCityXFCJ,PingGuMonthCJHB> result) {
			super.onPostExecute(result);
			// A null reply hides the whole deal panel; otherwise setDealInfoData decides what
			// stays visible.
			if (result != null ) {
				ZYGWHomeActivity.this.setDealInfoData(result);
			} else {
				ll_deal_info.setVisibility(View.GONE);
			}
		}

	}

    /**
     * 获取顾问绑定的楼盘信息
     */
    private class GetNewcodesByZygwIDTask extends AsyncTask<Void, Void, GetGWNewcodeEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utils.isNetworkAvailable(ZYGWHomeActivity.this)) {
            } else {
                // Same dialog rule as the menu task: when one is already showing it is reused and
                // isSuccess is not reset.
                if (mProcessDialog == null || !mProcessDialog.isShowing()) {
                    if (!isFinishing()) {
                    	isSuccess = true;
            			ll_content.setVisibility(View.GONE);
            			getAllErrorGone();
                        mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");

                        mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 取消异步任务
                                GetNewcodesByZygwIDTask.this.cancel(true);
                                // Dismissing the dialog also cancels this lookup, so the chain
                                // stops before the menu request.
                                isSuccess = false;
                            }
                        });
                    }
                }
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected GetGWNewcodeEntity doInBackground(Void... params) {
            GetGWNewcodeEntity entity = null;
            HashMap<String, String> pairs = new HashMap<String, String>();
            pairs.put("passportid", mApp.getUserInfo().PassportID);
            try {
                // Any exception leaves entity null, which onPostExecute handles as a network
                // failure.
                entity = HttpApi.HttpGet("xft/zygw/GetGWNewcode", pairs, GetGWNewcodeEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }
        @Override
        protected void onPostExecute(final GetGWNewcodeEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                String status = result.status;
                // Status "001" means a project is bound: its code, name and city are copied into
                // the user info before the menu and statistics requests read them.
                if ("001".equals(status)) {
                    ll_zygw_null_data.setVisibility(View.GONE);
                    Userinfo info = mApp.getUserInfo();
                    info.NewCode = result.newcode;
                    info.ProjName = result.projname;
                    info.ActionGroupCode = "2013";
                    info.ProjectCity = result.city;
                    mApp.setUserInfo(info);
                    setTitle("开发云");
                    initData();
                } else {
                    // With any other status the old project fields stay in the user info; only the
                    // group code is set and the chain continues.
                    ll_zygw_null_data.setVisibility(View.GONE);
                    Userinfo info = mApp.getUserInfo();
                    info.ActionGroupCode = "2013";
                    mApp.setUserInfo(info);
                    setTitle("开发云");
                    initData();
                }
            } else {
                // On failure the chain stops here, so this branch has to close the dialog itself,
                // which GetZygwTask would otherwise do.
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                Utils.toast(mContext, "网络连接失败,请稍后再试");
                ll_content.setVisibility(View.GONE);
	            ll_zygw_null_data.setVisibility(View.GONE);
                getNetErrorVisible();
            }
            // 首次或超过十分钟时刷新数据
            if (lastResumeTime == 0 || (System.currentTimeMillis() - lastResumeTime) > 1000 * 60 * 10) {
                // First load or more than ten minutes (600000 ms) since the last refresh: the
                // guide and deal panels reload and the time and city are recorded.
                new GetGFZNTask().execute();
                new GetDealInfoTask().execute();
                lastResumeTime = System.currentTimeMillis();
                userFlag = mApp.getUserInfo().getProjectCity();
            }
			// When the project city has changed since the last refresh, the guide bar and deal
			// panel are hidden first, so data for the old city is not shown while the new requests
			// run.
			if (!StringUtils.isNullOrEmpty(userFlag) && !userFlag.equals(mApp.getUserInfo().getProjectCity())) {
				ll_dynamic_scroll_bar.setVisibility(View.GONE);
				ll_deal_info.setVisibility(View.GONE);
				new GetGFZNTask().execute();
				new GetDealInfoTask().execute();
				lastResumeTime = System.currentTimeMillis();
				userFlag = mApp.getUserInfo().getProjectCity();
			} else if (lastResumeTime == 0 || (System.currentTimeMillis() - lastResumeTime) > 1000 * 60 * 10) {
				new GetGFZNTask().execute();
				new GetDealInfoTask().execute();
				lastResumeTime = System.currentTimeMillis();
				userFlag = mApp.getUserInfo().getProjectCity();
			}
		}
	}

//====================================================新房成交联动

	/**
	 * 设置成交数据
	 *
	 * @param result
	 */
	private void setDealInfoData(QueryThreeBean<HomeDealInfo,
			PingGuCityXFCJ,PingGuMonthCJHB> result) {
		// Only beanOne (info text) and beanTwo (figures) are used here; the third part is not
		// read.
		HomeDealInfo iInfo = result.getBeanOne();
		PingGuCityXFCJ xfInfo = result.getBeanTwo();
		boolean isShowXFInfo = true;
		String xfiInfo = "";
		// The info text becomes the title of the price info dialog; when it is empty, setViewTag
		// hides the price info icon.
		if (iInfo != null && !StringUtils.isNullOrEmpty(iInfo.letters)) {
			xfiInfo = iInfo.letters;
		}
		if (xfInfo != null) {
			ll_deal_info.setVisibility(View.VISIBLE);
			rl_xf_deal_info.setVisibility(View.VISIBLE);
			// Month and week labels are worked out once and reused for both the price and the
			// count titles.
			String month = getMonth(xfInfo.month);
			String this_week = getWeek(xfInfo.this_week);
			xf_deal_price_unit.setText("元/㎡");
			//1.新房成交均价优先
			if (!StringUtils.isPriceZero(xfInfo.d_makeprice)) {
				// Price order: yesterday's average, then the week's, then the month's, then the
				// reference price; the first that StringUtils.isPriceZero does not reject is
				// shown, rounded by numRound with 0 decimals.
				xf_deal_price_title.setText("昨日新房成交均价");
				xf_deal_price.setText(StringUtils.numRound(xfInfo.d_makeprice, 0));
				if (!StringUtils.isNullOrEmpty(xfInfo.d_makeprice_scale)) {
					xf_price_amount.setVisibility(View.VISIBLE);
					setHuanbiText(xfInfo.d_makeprice_scale, xf_price_amount);
				} else {
					xf_price_amount.setVisibility(View.GONE);
				}
				//日标点信息
				setViewTag(xf_deal_price_warn, xfiInfo, xfInfo.xfyesinfo);
			} else if (!StringUtils.isPriceZero(xfInfo.w_makeprice)) {
				//2.新房成交均价为后台取值周均价
				if (!StringUtils.isNullOrEmpty(this_week)) {
					xf_deal_price_title.setText("第" + this_week + "周新房成交均价");
				} else {
					xf_deal_price_title.setText("上周新房成交均价");
				}
				xf_deal_price.setText(StringUtils.numRound(xfInfo.w_makeprice, 0));
				if (!StringUtils.isNullOrEmpty(xfInfo.w_makeprice_scale)) {
					xf_price_amount.setVisibility(View.VISIBLE);
					setHuanbiText(xfInfo.w_makeprice_scale, xf_price_amount);
				} else {
					xf_price_amount.setVisibility(View.GONE);
				}
				//周标点信息
				setViewTag(xf_deal_price_warn, xfiInfo, xfInfo.xfweekinfo);
			} else if (!StringUtils.isPriceZero(xfInfo.m_makeprice)) {
				//3.新房成交均价为后台取值月均价
				if (!StringUtils.isNullOrEmpty(month)) {
					xf_deal_price_title.setText(month + "月新房成交均价");
				} else {
					xf_deal_price_title.setText("新房成交均价");
				}
				xf_deal_price.setText(StringUtils.numRound(xfInfo.m_makeprice, 0));
				if (!StringUtils.isNullOrEmpty(xfInfo.m_makeprice_scale)) {
					xf_price_amount.setVisibility(View.VISIBLE);
					setHuanbiText(xfInfo.m_makeprice_scale, xf_price_amount);
				} else {
					xf_price_amount.setVisibility(View.GONE);
				}
				//月标点信息
				setViewTag(xf_deal_price_warn, xfiInfo, xfInfo.xfmonthinfo);
			} else if (!StringUtils.isPriceZero(xfInfo.price)) {
				//没有成交均价时显示参考均价
				if (!StringUtils.isNullOrEmpty(getMonth(xfInfo.BaiChenmonth))) {
					xf_deal_price_title.setText(getMonth(xfInfo.BaiChenmonth) + "月新房参考均价");
				} else {
					xf_deal_price_title.setText("新房参考均价");
				}
				xf_deal_price.setText(StringUtils.numRound(xfInfo.price, 0));
				if (!StringUtils.isNullOrEmpty(xfInfo.zhangfu)) {
					xf_price_amount.setVisibility(View.VISIBLE);
					setHuanbiText(xfInfo.zhangfu, xf_price_amount);
				} else {
					xf_price_amount.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(xfInfo.noPricedata_monthletter)) {
					setViewTag(xf_deal_price_warn, xfiInfo, xfInfo.noPricedata_monthletter);
				} else {
					setViewTag(xf_deal_price_warn, xfiInfo, "");
				}
				//均价都没有数据时不显示这块
			} else {
				// Without any price the whole new-house block is hidden, even when deal counts
				// exist.
				rl_xf_deal_info.setVisibility(View.GONE);
				isShowXFInfo = false;
			}
			// Counts use their own order: yesterday, then week, then month, where a count must be
			// non-empty and not "0".
			if (isShowXFInfo) {
                //联动月成交套数
				String xfMonthDeal = "";
				// The monthly summary, e.g. month count 120 and scale "5%", becomes the month
				// label, the count and the change text from getHuanbiText; it is only built when
				// the month count is non-zero.
				if (!StringUtils.isNullOrEmpty(xfInfo.m_maketao) && !"0".equals(xfInfo.m_maketao)) {
					if (!StringUtils.isNullOrEmpty(month)) {
						xfMonthDeal = month + "月成交" + xfInfo.m_maketao + "套 ";
					} else {
						xfMonthDeal += "上月成交" + xfInfo.m_maketao + "套 ";
					}
					if (!StringUtils.isNullOrEmpty(xfInfo.m_scale)) {
						xfMonthDeal = xfMonthDeal + "比上月" +
								getHuanbiText(xfInfo.m_scale);
					}
				}

				// 1、先看有没有昨天的成交
				if (!StringUtils.isNullOrEmpty(xfInfo.d_maketao) && !"0".equals(xfInfo.d_maketao)) {
					// For a daily or weekly count the monthly summary line is shown under it when
					// it was built.
					xf_deal_title.setText("昨日新房成交");
					xf_deal_count_unit.setText("套");
					xf_deal_count.setText(xfInfo.d_maketao);
					if (!StringUtils.isNullOrEmpty(xfInfo.d_scale)) {
						xf_deal_amount.setVisibility(View.VISIBLE);
						setHuanbiText(xfInfo.d_scale, xf_deal_amount);
					} else {
						xf_deal_amount.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(xfMonthDeal)) {
						xf_month_deal.setVisibility(View.VISIBLE);
						xf_month_deal.setText(xfMonthDeal);
					} else {
						xf_month_deal.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(xfInfo.daydealdes)) {
						setViewTag(xf_deal_warn, xfInfo.daydealdes, xfInfo
								.xfyesinfo);
					} else {
						setViewTag(xf_deal_warn, "", xfInfo.xfyesinfo);
					}
					// 2、看周成交
				} else if (!StringUtils.isNullOrEmpty(xfInfo.w_maketao) && !"0".equals(xfInfo.w_maketao)) {
					if (!StringUtils.isNullOrEmpty(this_week)) {
						xf_deal_title.setText("第" + this_week + "周新房成交");
					} else {
						xf_deal_title.setText("上周新房成交");
					}
					xf_deal_count_unit.setText("套");
					xf_deal_count.setText(xfInfo.w_maketao);
					if (!StringUtils.isNullOrEmpty(xfInfo.w_scale)) {
						xf_deal_amount.setVisibility(View.VISIBLE);
						setHuanbiText(xfInfo.w_scale, xf_deal_amount);
					} else {
						xf_deal_amount.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(xfMonthDeal)) {
						xf_month_deal.setVisibility(View.VISIBLE);
						xf_month_deal.setText(xfMonthDeal);
					} else {
						xf_month_deal.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(xfInfo.weekdealdes)) {
						setViewTag(xf_deal_warn, xfInfo.weekdealdes, xfInfo
								.xfweekinfo);
					} else {
						setViewTag(xf_deal_warn, "", xfInfo.xfweekinfo);
					}
					// 3、看月成交
				} else if (!StringUtils.isNullOrEmpty(xfInfo.m_maketao) && !"0".equals(xfInfo.m_maketao)) {
					if (!StringUtils.isNullOrEmpty(month)) {
						xf_deal_title.setText(month + "月新房成交");
					} else {
						xf_deal_title.setText("上月新房成交");
					}
					xf_deal_count_unit.setText("套");
					xf_deal_count.setText(xfInfo.m_maketao);
					if (!StringUtils.isNullOrEmpty(xfInfo.m_scale)) {
						xf_deal_amount.setVisibility(View.VISIBLE);
						setHuanbiText(xfInfo.m_scale, xf_deal_amount);
					} else {
						xf_deal_amount.setVisibility(View.GONE);
					}
					// When the month count is itself the headline, the monthly summary line would
					// repeat it and is hidden.
					xf_month_deal.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(xfInfo.monthdealdes)) {
						setViewTag(xf_deal_warn, xfInfo.monthdealdes, xfInfo
								.xfmonthinfo);
					} else {
						setViewTag(xf_deal_warn, "", xfInfo.xfweekinfo);
					}
				} else {
					// 三种成交均不存在
					rl_xf_deal_info.setVisibility(View.GONE);
					isShowXFInfo = false;
				}
			}
		} else {
			isShowXFInfo = false;
			rl_xf_deal_info.setVisibility(View.GONE);
		}
		// Any path that found no price or no count hides the outer panel as well.
		if (!isShowXFInfo) {
			ll_deal_info.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the text after the first dash, e.g. "nnnn-07" gives "07", and passes a value with a
	 * leading zero through StringUtils.getMonthNum; null, empty or dash-free input gives "".
	 */
	public String getMonth(String month) {
		String parseMonth = "";
		if (!StringUtils.isNullOrEmpty(month)
				&& month.contains("-")) {
			parseMonth = month.substring(month.indexOf("-") + 1);
			if (parseMonth.startsWith("0")) {
				parseMonth = StringUtils.getMonthNum(parseMonth);
			}
		}
		return parseMonth;
	}

	/**
	 * Uses the given week text as it is; when empty it falls back to TimeUtils.getWeek(), and ""
	 * if that throws.
	 */
	public String getWeek(String week) {
		String parseWeek = "";
		if (!StringUtils.isNullOrEmpty(week)) {
			parseWeek = week;
		} else {
			try {
				parseWeek = TimeUtils.getWeek() + "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parseWeek;
	}

	/**
	 * Shows the change text from getHuanbiText or hides the view when it is empty; the flat label
	 * is grey, a rising value red and a falling value green.
	 */
	public void setHuanbiText(String num, TextView textView) {
		String temp = getHuanbiText(num);
		if (StringUtils.isNullOrEmpty(temp)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(temp);
			if ("持平".equals(temp)) {
				textView.setTextColor(Color.parseColor("#ffb5b5b5"));
			} else {
				if (temp.contains("↑")) {
					textView.setTextColor(Color.parseColor("#ffdf3031"));
				} else {
					textView.setTextColor(Color.parseColor("#ff20A586"));
				}
			}
		}
	}

	/**
	 * Turns a change figure into display text: the "%" is removed, any "-" marks a fall, the
	 * number goes through numRound with 2 decimals, and a result that parses to 0 becomes the flat
	 * label.
	 */
	public String getHuanbiText(String num) {
		String temp = "";
		if (StringUtils.isNullOrEmpty(num)) {
			return temp;
		}
		// "12.3%" and "12.3" are treated the same, because the sign is stripped before rounding
		// and added back afterwards.
		if (num.contains("%")) {
			num = num.replace("%", "");
		}
		// Every "-" is removed, so "-3.456%" is read as a fall of 3.456 and shown as the rounded
		// value followed by "%↓".
		if (num.contains("-")) {
			num = num.replace("-", "");
			num = StringUtils.numRound(num, 2);
			if (StringUtils.parseDouble(num) == 0) {
				temp = "持平";
			} else {
				temp = num + "%" + "↓";
			}
		} else {
			num = StringUtils.numRound(num, 2);
			if (StringUtils.parseDouble(num) == 0) {
				temp = "持平";
			} else {
				temp = num + "%" + "↑";
			}
		}
		return temp;
	}

	//没有标题时不显示图标
	public void setViewTag(ImageView imageView, String title, String content) {
		// The title and content ride on the icon's tag as a PingGuCityXFCJ, which
		// DealInfoClickListener reads back when the icon is tapped; an empty title hides the icon.
		if (!StringUtils.isNullOrEmpty(title)) {
			PingGuCityXFCJ infoTemp = new PingGuCityXFCJ();
			imageView.setVisibility(View.VISIBLE);
			infoTemp.tv_i_title = title;
			if (!StringUtils.isNullOrEmpty(content)) {
				infoTemp.tv_i_content = content;
			} else {
				infoTemp.tv_i_content = "";
			}
			imageView.setTag(infoTemp);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	//点击事件
	private class DealInfoClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Tapping the panel opens the deal list for the project city; the two info icons open
			// a dialog with the text stored in their tag.
			switch (view.getId()) {
			case R.id.ll_xf_dealinfo:
				startActivity(new Intent(mContext,
						XFDealListActivity.class)
						.putExtra("city", mApp.getUserInfo().getProjectCity()));
				break;
			case R.id.xf_deal_warn://成交的信息
				// The tag can be null when setViewTag has never set it; the click is then ignored.
				PingGuCityXFCJ xfInfo1 = (PingGuCityXFCJ) view.getTag();
				if (xfInfo1 != null) {
					showDialog(xfInfo1.tv_i_title, xfInfo1.tv_i_content);
				}
				break;
			case R.id.xf_deal_price_warn://均价的信息
				PingGuCityXFCJ xfInfo2 = (PingGuCityXFCJ) view.getTag();
				if (xfInfo2 != null) {
					showDialog(xfInfo2.tv_i_title, xfInfo2.tv_i_content);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows an info dialog with a custom layout; nothing is shown for an empty title, and an empty
	 * content hides its text view.
	 */
	private void showDialog(final String title, String content) {
		if (!StringUtils.isNullOrEmpty(title)) {
			final AlertDialog adialog = new AlertDialog.Builder(mContext)
					.create();
			// show() must come before setContentView: AlertDialog installs its own content when
			// first shown, so a layout set earlier would be replaced.
			adialog.show();
			adialog.setCanceledOnTouchOutside(false);
			Window window = adialog.getWindow();
			// The layout's views are found through the window, since the custom layout is set on
			// the window rather than on a builder.
			window.setContentView(R.layout.home_dealinfo_dialog);
			final TextView tv_deal_message = (TextView) window
					.findViewById(R.id.tv_deal_message);
			TextView tv_commit = (TextView) window
					.findViewById(R.id.tv_commit);
			final TextView tv_content = (TextView) window
					.findViewById(R.id.tv_content);
			ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
			tv_deal_message.setText(title);
			if (!StringUtils.isNullOrEmpty(content)) {
				tv_content.setText(content);
			} else {
				// Both the confirm text and the close icon only dismiss the dialog.
				tv_content.setVisibility(View.GONE);
			}
			tv_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					adialog.dismiss();
				}
			});

			iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					adialog.dismiss();

				}
			});
		}
	}

}
