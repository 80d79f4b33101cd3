/*
 * Drives the home screen: on resume with a logged-in customer it runs a chain of background
 * requests (menu permissions, then a service status, then project statistics) whose results fill a
 * paged function grid, a quick-tool grid, an animated three-series line chart, a radar view and a
 * preference grid. A guide feed and a city deal summary load separately, on the first resume,
 * after a city change, after ten minutes, or on manual refresh. Click handlers route menu codes to
 * other screens, some only after a check request picks between a service's home screen and its
 * product page. A shared progress dialog, a Timer and a Handler coordinate the UI; onStop and
 * onDestroy stop the timer and radar animation, and onDestroy also clears pending banner messages.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.xsjl.eb.EB_HomeActivity;
import com.pelmetro.KFSCloud.entity.ADInfoEntity;
import com.pelmetro.KFSCloud.entity.ADListEntity;
import com.pelmetro.KFSCloud.entity.ActionInfo;
import com.pelmetro.KFSCloud.entity.ActionInfoListEntity;
import com.pelmetro.KFSCloud.entity.BaseEntity;
import com.pelmetro.KFSCloud.entity.CustomerUserInfoEntity;
import com.pelmetro.KFSCloud.entity.MenuTipsEntity;
import com.pelmetro.KFSCloud.entity.ProjectExtraEntity;
import com.pelmetro.KFSCloud.entity.StatisticsFirstEntity;
import com.pelmetro.KFSCloud.entity.TXYJudgeEntity;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.utils.UtilsVar;
import com.pelmetro.KFSCloud.view.CircleView;
import com.pelmetro.KFSCloud.view.GridViewPager;
import com.pelmetro.KFSCloud.view.ImageGallery;
import com.pelmetro.KFSCloud.view.LineScrollView;
import com.pelmetro.KFSCloud.view.MyGridView;
import com.pelmetro.KFSCloud.view.NoScrollGridView;
import com.pelmetro.KFSCloud.view.RadarView;
import com.pelmetro.KFSCloud.view.RemoteImageView;
import com.google.gson.Gson;

import fang.transaction.activity.XFDealListActivity;
import fang.transaction.entity.HomeBuyHouseGuide;
import fang.transaction.entity.HomeDealInfo;
import fang.transaction.entity.PingGuCityXFCJ;
import fang.transaction.entity.PingGuMonthCJHB;
import fang.transaction.entity.QueryThreeBean;
import fang.transaction.net.FangHttpApi;
import fang.transaction.utils.TimeUtils;
import fang.transaction.view.HomeScrollTopView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

/**
 * Implements OnItemClickListener so that every page grid built by setBottomPager can use this
 * activity as its click handler; onItemClick then routes by the Code of the tapped ActionInfo.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected SouFunApplication mApp = SouFunApplication.getSelf();
	private HomeScrollTopView homescrolltopview;
	/**
	 * The menu request started last; initData cancels the previous one before replacing it, so a
	 * cancelled task's result is dropped instead of being posted.
	 */
	private GetAuthTask mGetListTask;

	/**
	 * Drives the point-by-point line chart animation; created anew by showChangeLineChart and
	 * cancelled by closeTimer or once the last point has been drawn.
	 */
	private Timer timer;
	/**
	 * Top of the chart's Y scale from getMaxValue: either 45 or a value of the form 8k + 5, so
	 * (maxValue - 5) / 4 is always an exact even band height used for ticks, viewport and scaling.
	 */
	private int maxValue;

	private RadarView radar_home;

	private LineScrollView lsv_bottom;
	private MyGridView gv_bottom;

	/**
	 * Banner entries; the gallery listeners index it modulo its size, so gallery positions beyond
	 * its length still map to an entry.
	 */
	private List<ADInfoEntity.ADInfo> adInfoList;
	/**
	 * Reset to true before a menu load and set false when the menu request returns nothing; the
	 * statistics task shows its content only while this is still true.
	 */
	private boolean isSuccess = true;

	private View ll_header_left, ll_header_right;

	/**
	 * 轮播图片位置
	 */
	ImageView currentImg;
	/**
	 * 轮播的imageSwitch布局
	 */
	private LinearLayout ll_imgswitch;
	/**
	 * 显示图片广告
	 */
	private ImageGallery ad_gallery;

	private RemoteImageView iv_ad;

	private RelativeLayout rl_ad;
	/**
	 * 底部动态条
	 */
	private LinearLayout ll_dynamic_scroll_bar;
	private LinearLayout ll_headline;
	/**
	 * 天下云描述
	 */
	private TextView tv_txy_describe;
	/**
	 * 天下云开通否
	 */
	private TextView tv_txy_inspect;

	/**
	 * VP title
	 */
	private TextView tv_vp_title;

	/**
	 * 客户总数
	 */
	private TextView tv_home_num;
	/**
	 * 提示图标
	 */
	private ImageView iv_tip_1;
	private ImageView iv_tip_2;
	/**
	 * 常购总价文本
	 */
	private TextView tv_price;
	/**
	 * 常购户型文本
	 */
	private TextView tv_house_type;

	/**
	 * Last successful statistics result; the price and house-type tabs in onClick rebuild the
	 * preference grid from it, so they need a completed load first.
	 */
	private ProjectExtraEntity HomeEntity;

	private LinearLayout ll_content;
	private Dialog mProcessDialog;

	private GridViewPager mBottomPager;
	private BottomPagerAdapter mPagerAdapter;
	private List<GridView> mGridList;

	/**
	 * Menu entries from the permission request, cleared before a reload and replaced only when the
	 * response holds at least one entry; setBottomPager splits them into pages.
	 */
	private List<ActionInfo> mFunDetails;
	private LinearLayout mDotsContainer;
	private TextView mBottomNullTv;

	private ImageView mCloudImg;
	private TextView mCloudNameTv;
	private TextView mCloudDateTv;
	private ImageView mCloudArrow;
	/**
	 * 快捷工具
	 */
	private MyGridView mUtilsGv;
	/**
	 * 天下云状态
	 */
	private TXYJudgeEntity mTXYStatus;

	private TextView tv_tip;
	/**
	 * 主界面常购
	 */
	private LinearLayout ll_userprefer;
	/**
	 * 常购Adapter
	 */
	private CHGirdAdapter mGirdAdapter;

	/**
	 * AUTO_MSG steps the banner and re-arms itself; HANDLE_MSG only re-arms AUTO_MSG, which lets a
	 * drag pause the cycle.
	 */
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;

	/**
	 * Also used as the pause after a drag before HANDLE_MSG fires.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;// 首页图片播放时间

	List<ProjectExtraEntity.LastCluesEntity> lineList = new ArrayList<>();
	private ListView mlv_1, mlv_2;
	private ColorAdapter mColorAdapter_1, mColorAdapter_2;
	private CircleView pcv_1, pcv_2, pcv_home;
	private int mwidth;

	private LineChartView lcv_home;
	private LineChartData lineData;
	/**
	 * Points already drawn for each chart series; the timer step appends one point per tick, and
	 * initLineChart clears them before a new animation starts.
	 */
	private List<PointValue> mClueValues = new CopyOnWriteArrayList<>();
	private List<PointValue> mTel400Values = new CopyOnWriteArrayList<>();
	private List<PointValue> mVisitValues = new CopyOnWriteArrayList<>();
	/**
	 * Raw per-day series copied from the statistics result; each animation tick reads index
	 * linePosition from all three, so Tel400List and VisitList must be at least as long as
	 * ClueList.
	 */
	private List<ProjectExtraEntity.ListEntity> ClueList = new ArrayList<>();
	private List<ProjectExtraEntity.ListEntity> Tel400List = new ArrayList<>();
	private List<ProjectExtraEntity.ListEntity> VisitList = new ArrayList<>();
	/**
	 * X-axis labels chosen by getAxisXLables, at most seven of them.
	 */
	private List<AxisValue> mAxisXValues = new ArrayList<>();
	/**
	 * Animation state shared with closeTimer: true after the last point or after a stop; a tick
	 * that sees it true with linePosition at -1 re-arms the animation from the first point.
	 */
	private boolean isFinish;
	/**
	 * Index of the next chart point to draw; -1 means the animation has not started.
	 */
	private int linePosition = -1;

	/**
	 * Account manager contact filled by GetCustomerUserInfoInterfaceTask, with fallbacks when the
	 * response leaves them empty; the customer-manager tool only dials while both are non-empty.
	 */
	String tel, name;

	/**
	 * Cached help texts; once set, the tip icons show their dialogs without another request.
	 */
	private MenuTipsEntity tipEntity;

	private ArrayList<HomeBuyHouseGuide> gfznList = new ArrayList<>();

	private RelativeLayout rl_deal_info_declare;
	private RelativeLayout rl_xf_deal_info;
	private LinearLayout ll_deal_info;
	private LinearLayout ll_xf_dealinfo;
	private TextView xf_deal_title;
	private TextView xf_deal_count_unit;
	private TextView xf_deal_count;
	private TextView xf_deal_amount;
	private TextView xf_deal_price_title;
	private TextView xf_deal_price;
	private TextView xf_deal_price_unit;
	private TextView xf_price_amount;
	private ImageView xf_deal_warn;
	private ImageView xf_deal_price_warn;
	private TextView tv_title_deal;
	private TextView xf_month_deal;

    /**
     * Created on the main thread without an explicit looper, so its messages run on the main
     * thread and may touch the gallery directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_MSG:
                    // Passes a right D-pad key to the gallery to step it forward, then re-posts
                    // itself so the steps repeat every PHOTO_CHANGE_TIME.
                    ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                    break;
                case HANDLE_MSG:
                    // After a drag, waits one more period and then resumes automatic stepping.
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.home_layout, false);
		// Screen width in pixels through the deprecated Display.getWidth.
		mwidth = getWindowManager().getDefaultDisplay().getWidth();
		// Views must be looked up before registerListener, which dereferences them to attach
		// listeners.
		initView();
		registerListener();
		mApp = SouFunApplication.getSelf();

		// The update check runs two seconds after creation, on a handler bound to the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mApp.getUpdateManager().checkForUpDate();
			}
		}, 2000);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One intent object is shared by the branches that only set a target class on it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_tip_1:
				// With no cached tips the first tap fetches them; GetTipTask then shows the same
				// dialog once the request succeeds.
				if (tipEntity != null) {
					showTipDialog(1);
				} else {
					new GetTipTask(1).execute();
				}
				break;
			case R.id.iv_tip_2:
				if (tipEntity != null) {
					showTipDialog(2);
				} else {
					new GetTipTask(2).execute();
				}
				break;
			// The two tabs swap highlight colours and rebind the preference grid to the matching
			// list of HomeEntity.UserPrefer; HomeEntity must already be loaded or this throws.
			case R.id.tv_price:
				tv_house_type.setTextColor(Color.parseColor("#ABB0B1"));
				tv_price.setTextColor(Color.parseColor("#008AFF"));
				mGirdAdapter = new CHGirdAdapter(HomeEntity.UserPrefer.totalPrices);
				gv_bottom.setAdapter(mGirdAdapter);
				break;
			case R.id.ll_header_left:
				intent.setClass(mContext, CaptureActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_header_right:
				intent = new Intent(mContext, SelBCompanyActivity.class);

				startActivity(intent);
				break;
			case R.id.tv_txy_inspect:
				intent.setClass(mContext, ProductDetailTXYTRYActivity.class);
				intent.putExtra("category", "txytry");
				startActivity(intent);
				break;
			case R.id.tv_house_type:
				tv_house_type.setTextColor(Color.parseColor("#008AFF"));
				tv_price.setTextColor(Color.parseColor("#ABB0B1"));
				mGirdAdapter = new CHGirdAdapter(HomeEntity.UserPrefer.houses);
				gv_bottom.setAdapter(mGirdAdapter);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 切换城市后立即重新加载，否则10分钟内不重复请求
		if(!StringUtils.isNullOrEmpty(userFlag)&& !userFlag.equals(mApp.getUserInfo().getProjectCity())){
			ll_dynamic_scroll_bar.setVisibility(View.GONE);
			ll_deal_info.setVisibility(View.GONE);
			new GFZNTask().execute();
			new GetDealInfoTask().execute();
			lastResumeTime = System.currentTimeMillis();
			userFlag = mApp.getUserInfo().getProjectCity();
		}else if (lastResumeTime == 0 || (System.currentTimeMillis() - lastResumeTime) > (10 * 60 * 1000)) {
			new GFZNTask().execute();
			new GetDealInfoTask().execute();
			lastResumeTime = System.currentTimeMillis();
			userFlag = mApp.getUserInfo().getProjectCity();
		}
		// The menu and statistics chain in resumeInit is not throttled and is attempted on every
		// resume.
		resumeInit();
	}

	/**
	 * 登录后resume时机初始化
	 */
	private void resumeInit() {
		// Nothing reloads until a customer is logged in; an empty customerId leaves the screen as
		// it is.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerId)) {
			setTitle("开发云");
			initData();
			// The login log is posted, and the contact lookup goes to the thread pool so it is not
			// queued behind the serial executor that execute() uses.
			new SendLoginlogTask().execute();
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerId)) {
				new GetCustomerUserInfoInterfaceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//系统自带线程池
			} else {
				tel = "4000000000";
				name = "客服电话";
			}
		}
	}

	/**
	 * init
	 */
	private void initView() {
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ad_gallery = (ImageGallery) findViewById(R.id.ad_gallery);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		iv_ad = (RemoteImageView) findViewById(R.id.iv_ad);
		// 头线
		ll_headline = (LinearLayout) findViewById(R.id.ll_headline);
		ll_headline.setVisibility(View.GONE);
		// 天下云描述
		tv_txy_describe = (TextView) findViewById(R.id.tv_txy_describe);
		// 天下云开通否
		tv_txy_inspect = (TextView) findViewById(R.id.tv_txy_inspect);
		// viewpager title
		tv_vp_title = (TextView) findViewById(R.id.tv_vp_title);
		// 底部总人数
		tv_home_num = (TextView) findViewById(R.id.tv_home_num);
		// 常购总价
		tv_price = (TextView) findViewById(R.id.tv_price);
		// 常购户型
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);

		iv_tip_1 = (ImageView) findViewById(R.id.iv_tip_1);
		iv_tip_2 = (ImageView) findViewById(R.id.iv_tip_2);

		lsv_bottom = (LineScrollView) findViewById(R.id.lsv_bottom);
		gv_bottom = (MyGridView) findViewById(R.id.gv_bottom);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);

		ll_userprefer = (LinearLayout) findViewById(R.id.ll_userprefer);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		// 把所有内容包在一起
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		mBottomPager = (GridViewPager) findViewById(R.id.eb_bottom_pager);
		mDotsContainer = (LinearLayout) findViewById(R.id.ll_dots_container);
		mBottomNullTv = (TextView) findViewById(R.id.tv_bottom_null);


		mCloudImg = (ImageView) findViewById(R.id.iv_cloud);
		mCloudNameTv = (TextView) findViewById(R.id.tv_cloud_name);
		mCloudDateTv = (TextView) findViewById(R.id.tv_cloud_date);
		mCloudArrow = (ImageView) findViewById(R.id.iv_cloud_arrow);

		mUtilsGv = (MyGridView) findViewById(R.id.gv_utils);

		setLeftDrawable(R.drawable.ic_scan);
		setRight1("切换");
		initDealInfoView();
	}

	private void initDealInfoView() {
		ll_dynamic_scroll_bar = (LinearLayout) findViewById(R.id.ll_dynamic_scroll_bar);
		homescrolltopview = (HomeScrollTopView) findViewById(R.id.homescrolltopview);
		ll_deal_info = (LinearLayout) findViewById(R.id.ll_deal_info);
		rl_deal_info_declare = (RelativeLayout) findViewById(R.id.rl_deal_info_declare);
		tv_title_deal = (TextView) findViewById(R.id.tv_title_deal);
		// Size in scaled pixels, the default unit of TextView.setTextSize.
		tv_title_deal.setTextSize(18);
		rl_xf_deal_info = (RelativeLayout) findViewById(R.id.rl_xf_deal_info);
		ll_xf_dealinfo = (LinearLayout) findViewById(R.id.ll_xf_dealinfo);
		xf_deal_title = (TextView) findViewById(R.id.xf_deal_title);
		xf_deal_count = (TextView) findViewById(R.id.xf_deal_count);
		xf_deal_count_unit = (TextView) findViewById(R.id.xf_deal_count_unit);
		xf_deal_amount = (TextView) findViewById(R.id.xf_deal_amount);
		xf_deal_price_title = (TextView) findViewById(R.id.xf_deal_price_title);
		xf_deal_price = (TextView) findViewById(R.id.xf_deal_price);
		xf_deal_price_unit = (TextView) findViewById(R.id.xf_deal_price_unit);
		xf_price_amount = (TextView) findViewById(R.id.xf_price_amount);
		xf_deal_warn = (ImageView) findViewById(R.id.xf_deal_warn);
		xf_deal_price_warn = (ImageView) findViewById(R.id.xf_deal_price_warn);
		xf_month_deal = (TextView) findViewById(R.id.xf_month_deal);

		// One listener serves the deal row and both help icons; it tells them apart by view id and
		// reads the help text from the icon tags set by setViewTag.
		mDealInfoClickListener = new DealInfoClickListener();
		ll_xf_dealinfo.setOnClickListener(mDealInfoClickListener);
		xf_deal_warn.setOnClickListener(mDealInfoClickListener);
		xf_deal_price_warn.setOnClickListener(mDealInfoClickListener);
	}

	private void initData() {
		// The action group code is set to 1012 before every load; onItemClick compares it against
		// 1006 to pick the target for code 4006.
		mApp.getUserInfo().ActionGroupCode = "1012";
		// A new menu load starts only when no progress dialog is up, which keeps a second chain
		// from starting while the current one still shows its dialog.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (mGetListTask != null && !mGetListTask.isCancelled()) {
				mGetListTask.cancel(false);
			}
			mGetListTask = new GetAuthTask();
			mGetListTask.execute();
		}
		// The quick-tool grid is rebuilt on every call, independent of any network result.
		setUtils();
	}

	/**
	 * 设置监听
	 */
	private void registerListener() {
		iv_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeActivity.this,
						BaseWebActivity.class);
				// Opens the first banner's link in the web activity only when that link is
				// non-empty.
				String url = adInfoList.get(0).LinkWap;
				if (!StringUtils.isNullOrEmpty(url)) {
					intent.putExtra("url", url);
					intent.putExtra("title", adInfoList.get(0).Title);
					startActivity(intent);
				}
			}
		});
		ad_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				// Gallery positions can exceed the list, so the indicator index wraps: with three
				// banners, position 7 selects dot 1.
				if (null != adInfoList && adInfoList.size() > 0) {
					int i = (position % adInfoList.size());
					changePosition(i);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		ad_gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag removes pending steps and schedules HANDLE_MSG, so automatic stepping
				// resumes 6000 ms after the last move (3000 for HANDLE_MSG, then 3000 for
				// AUTO_MSG); returning false leaves the touch for the gallery itself.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG, PHOTO_CHANGE_TIME);
				}
				return false;
			}
		});
		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				Intent intent = new Intent(HomeActivity.this,
						BaseWebActivity.class);
				// Same modulo mapping as the selection listener, so a click on a wrapped position
				// opens the matching banner.
				String url = adInfoList.get(position % adInfoList.size()).LinkWap;
				if (!StringUtils.isNullOrEmpty(url)) {
					intent.putExtra("url", url);
					intent.putExtra("title", adInfoList.get(position % adInfoList.size()).Title);
					startActivity(intent);
				}
			}

		});
		iv_tip_1.setOnClickListener(this);
		iv_tip_2.setOnClickListener(this);
		tv_txy_inspect.setOnClickListener(this);
		tv_house_type.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		// Manual refresh reloads both feeds and resets the ten-minute throttle and city flag as
		// onResume does, then starts a menu load unless a progress dialog is showing.
		setOnRefreshListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new GFZNTask().execute();
				new GetDealInfoTask().execute();
				lastResumeTime = System.currentTimeMillis();
				userFlag = mApp.getUserInfo().getProjectCity();
				if (mProcessDialog == null || !mProcessDialog.isShowing()) {
					mGetListTask = new GetAuthTask();
					mGetListTask.execute();
				}
			}
		});
		homescrolltopview.setClickListener(new HomeScrollTopView.OnAdapterClickListener<HomeBuyHouseGuide>() {
			@Override
			public void onAdapterClick(View view, HomeBuyHouseGuide entity) {
				// A tap on any guide item switches the main tab host to tab index 2 rather than
				// opening that item.
				MainTabActivity.mMainTabActivity.switchTab(2);
			}
		});

	}

	/**
	 * Restores the previous dot's image before highlighting the new one; currentImg becomes null
	 * when the index has no child, and the next call then skips the reset.
	 */
	protected void changePosition(int position) {
		if (null != currentImg) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (null != currentImg) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn_selected);
		}
	}

	/**
	 * Splits mFunDetails into pages of at most eight: up to four entries fill one row with that
	 * many columns, up to eight use one page of four columns, and more make ceil(n / 8) pages.
	 * With 19 entries, count is 3 and the pages hold indices 0-7, 8-15 and 16-18.
	 */
	private void setBottomPager() {
		mGridList = new ArrayList<>();
		if (mFunDetails.size() <= 4) {
			NoScrollGridView mGridView = new NoScrollGridView(mContext);
			mGridView.setNumColumns(mFunDetails.size());
			mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
			// A transparent selector removes the default press highlight from the grid cells.
			mGridView.setSelector(new ColorDrawable(0));
			EB_BottomAdapter mAdapter = new EB_BottomAdapter(mFunDetails);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridList.add(mGridView);
		} else if (mFunDetails.size() <= 8) {
			NoScrollGridView mGridView = new NoScrollGridView(mContext);
			mGridView.setNumColumns(4);
			mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
			mGridView.setSelector(new ColorDrawable(0));
			EB_BottomAdapter mAdapter = new EB_BottomAdapter(mFunDetails);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridList.add(mGridView);
		} else {
			int count = (int) Math.ceil(mFunDetails.size() / 8.0);
			for (int i = 0; i < count; i++) {
				NoScrollGridView mGridView = new NoScrollGridView(mContext);
				mGridView.setNumColumns(4);
				mGridView.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
				mGridView.setSelector(new ColorDrawable(0));
				List<ActionInfo> pagerFunctions;
				if (i < count - 1) {
					// Sublists are copied so each page adapter owns its own list instead of a view
					// backed by mFunDetails.
					pagerFunctions = new ArrayList<>(mFunDetails.subList(i * 8, i * 8 + 8));
				} else {
					pagerFunctions = new ArrayList<>(mFunDetails.subList(i * 8, mFunDetails.size()));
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
		// Dots start at page 0 to match the freshly set adapter.
		initDots(mGridList.size(), 0);
	}

	/**
	 * Builds a fixed four-item tool grid; items are added in code order 001, 002, 004, 003, so the
	 * entry with code 003 lands in the last cell.
	 */
	private void setUtils() {
		final List<ActionInfo> infos = new ArrayList<>();
		ActionInfo info = new ActionInfo();
		info.Code = "001";
		info.drawableInt = R.drawable.ic_gw;
		info.ActionName = "顾问管理";
		infos.add(info);
		ActionInfo info2 = new ActionInfo();
		info2.Code = "002";
		info2.drawableInt = R.drawable.ic_order;
		info2.ActionName = "订单";
		infos.add(info2);
		ActionInfo info4 = new ActionInfo();
		info4.Code = "004";
		info4.drawableInt = R.drawable.ic_manager;
		info4.ActionName = "客户经理";
		infos.add(info4);
		ActionInfo info3 = new ActionInfo();
		info3.Code = "003";
		info3.drawableInt = R.drawable.ic_qianbao;
		info3.ActionName = "钱包";
		infos.add(info3);

		mUtilsGv.setNumColumns(4);
		mUtilsGv.setBackgroundColor(getResources().getColor(R.color.header_cloud_bg));
		mUtilsGv.setSelector(new ColorDrawable(0));
		UtilsAdapter mAdapter = new UtilsAdapter(infos);
		mUtilsGv.setAdapter(mAdapter);
		mUtilsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position maps straight into infos because the adapter shows that same list.
				ActionInfo info = infos.get(position);
				if ("001".equals(info.Code)) {
					// Consultant management needs BStatus 3; otherwise the user is sent to the
					// company auth screen with the current user info attached, and even with
					// status 3 a non-empty NewCode is still required.
					if (mApp.getUserInfo().BStatus != 3) {
						Utils.toast(mContext, "您需要先进行企业认证");
						startActivity(new Intent(HomeActivity.this,
								CompanyAuthActivity.class).putExtra("tempInfo",
								mApp.getUserInfo()));
					} else {
						if (StringUtils.isNullOrEmpty(mApp.getUserInfo().NewCode)) {
							Utils.toast(mContext, "先绑定项目才能管理顾问哦");
						} else {
							startActivity(new Intent(HomeActivity.this,
									ConsultantManageActivity.class));
						}
					}
				} else if ("002".equals(info.Code)) {
					startActivity(new Intent(HomeActivity.this,
							OrderManagementActivity.class));
				} else if ("003".equals(info.Code)) {
					startActivity(new Intent(HomeActivity.this,
							MineFangWalletActivity.class));
				} else if ("004".equals(info.Code)) {
					// tel and name come from GetCustomerUserInfoInterfaceTask; until it returns
					// with at least one entry they stay empty and only a dialog with a dismiss
					// button appears.
					if (StringUtils.isNullOrEmpty(tel) || StringUtils.isNullOrEmpty(name)) {
						new android.support.v7.app.AlertDialog.Builder(mContext).setTitle("您需要先进行企业认证").setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}).show();
					} else {
						String telStr;
						// A number containing a hyphen gets a hotline prefix in the message only;
						// the dial URI always uses the raw tel.
						if (tel.contains("-")) {
							telStr = "服务热线：" + tel;
						} else {
							telStr = tel;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("" + name).setMessage(telStr).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Uri uri = Uri.parse("tel:" + tel);
								// ACTION_CALL dials directly, which Android allows only when the
								// app holds the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL, uri);
								intent.setAction(Intent.ACTION_CALL);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}).show();
					}
				}
			}
		});
		mUtilsGv.setVerticalScrollBarEnabled(false);
	}


	/**
	 * 获取菜单权限
	 */
	private class GetAuthTask extends AsyncTask<Void, Void, ActionInfoListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All UI set-up here depends on the network being up; offline, no dialog is shown and
			// the request still runs in doInBackground.
			if (Utils.isNetworkAvailable(HomeActivity.this)) {
				// mFunDetails is cleared and isSuccess reset only when no dialog is already up and
				// the activity is not finishing.
				if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
					if (mFunDetails != null) {
						mFunDetails.clear();
					}
					isSuccess = true;
				}
				ll_content.setVisibility(View.GONE);
				getAllErrorGone();
				// This dialog belongs to the whole chain: it stays up through the status and
				// statistics tasks and is dismissed at the end of GetProjectStatisticsDataTask.
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
				// Dismissing the dialog cancels this task; if that happens before its result
				// arrives, onCancelled shows the network error view instead.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetAuthTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_content.setVisibility(View.GONE);
			getNetErrorVisible();
		}

		@Override
		protected ActionInfoListEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("identityType", mApp.getUserInfo().identityTypeVosId);
				pairs.put("actionGroupType", "0000");
				return HttpApi.HttpGet("KfyMenu/GetMenu", pairs, ActionInfoListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ActionInfoListEntity result) {
			super.onPostExecute(result);
			// A cancelled task's result is dropped here, so the chain does not continue past a
			// cancelled menu step.
			if (!isCancelled()) {
				if (result != null) {
					if (result.Data.size() > 0) {
						mFunDetails = result.Data;
					} else {
						if (!StringUtils.isNullOrEmpty(result.Message)) {
							Utils.toast(mContext, result.Message);
						}
					}
				} else {
					isSuccess = false;
					Utils.toast(mContext, "网络连接失败,请稍后再试");
				}
				// The next step runs whether the menu call succeeded or not; a null result only
				// marks isSuccess false, which later keeps the statistics content hidden.
				new GetTXYStatusTask().execute();
			}
		}
	}


	/**
	 * 购房指南
	 */
	private class GFZNTask extends AsyncTask<Void, Void, ArrayList<HomeBuyHouseGuide>> {
		@Override
		protected ArrayList<HomeBuyHouseGuide> doInBackground(Void... arg0) {
			// Asks for page 1 with three guides for the project city, through the XML interface.
			HashMap<String, String> map = new HashMap<>();
			map.put("messagename", "guider_index_cloud");
			map.put("city", mApp.getUserInfo().getProjectCity());
			map.put("currentPage", "1");
			map.put("pageSize", "3");
			map.put("id", "201600461");
			ArrayList<HomeBuyHouseGuide> guides = null;
			try {
				guides = FangHttpApi.getNewListByPullXml(map, "result", HomeBuyHouseGuide.class, "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return guides;
		}

		@Override
		protected void onPostExecute(ArrayList<HomeBuyHouseGuide> homeBuyHouseGuides) {
			super.onPostExecute(homeBuyHouseGuides);
			// An empty or failed feed hides the scroll bar rather than leaving old items on
			// screen.
			if (homeBuyHouseGuides != null && homeBuyHouseGuides.size() > 0 && mContext != null) {
				// The first guide's city name, when present, is stored in the static
				// UtilsVar.CITYJIANPIN.
				if(!StringUtils.isNullOrEmpty(homeBuyHouseGuides.get(0).cityName)){
					UtilsVar.CITYJIANPIN = homeBuyHouseGuides.get(0).cityName;
				}
				gfznList.clear();
				gfznList.addAll(homeBuyHouseGuides);
				homescrolltopview.setData(homeBuyHouseGuides);
				ll_dynamic_scroll_bar.setVisibility(View.VISIBLE);
			} else {
				ll_dynamic_scroll_bar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adapter for one page of menu functions; icons load from MobileIconUrl with the settings icon
	 * as fallback.
	 */
	private class EB_BottomAdapter extends BaseAdapter {
		private List<ActionInfo> mValues;

		public EB_BottomAdapter(List<ActionInfo> values2) {
			mValues = values2;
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Cells are inflated once and then reused through the holder tag, so getView must
			// reset every visibility it might change.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gv_function_item, null);
				holder.rl_function_icon_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_function_icon_bg);
				holder.rl_open = (RelativeLayout) convertView
						.findViewById(R.id.rl_open);
				holder.rl_null = (RelativeLayout) convertView
						.findViewById(R.id.rl_null);
				holder.iv_function_icon = (ImageView) convertView
						.findViewById(R.id.iv_function_icon);
				holder.iv_function_point = (ImageView) convertView
						.findViewById(R.id.iv_function_point);
				holder.iv_open = (ImageView) convertView
						.findViewById(R.id.iv_open);
				holder.tv_function_count = (TextView) convertView
						.findViewById(R.id.tv_function_count);
				holder.tv_function_name = (TextView) convertView
						.findViewById(R.id.tv_function_name);
				holder.tv_open = (TextView) convertView
						.findViewById(R.id.tv_open);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ActionInfo eb_bottom_function = mValues.get(position);
			// Resets a possibly recycled cell before applying this item's data.
			holder.rl_open.setVisibility(View.GONE);
			holder.rl_null.setVisibility(View.GONE);
			holder.rl_function_icon_bg.setVisibility(View.VISIBLE);
			holder.tv_function_name.setVisibility(View.VISIBLE);
			holder.tv_function_name.setText(eb_bottom_function.ActionName);
			LoaderImageExpandUtil.displayImage(eb_bottom_function.MobileIconUrl, holder.iv_function_icon, R.drawable.ic_setting);
			holder.iv_function_point.setVisibility(View.GONE);
			holder.tv_function_count.setVisibility(View.GONE);

			// Only code 10401200 can show the dot, and only when rightCount parses to a positive
			// int; a non-numeric rightCount throws NumberFormatException here.
			if ("10401200".equals(eb_bottom_function.Code)) {
				if (!StringUtils.isNullOrEmpty(eb_bottom_function.rightCount)
						&& Integer.parseInt(eb_bottom_function.rightCount) > 0) {
					holder.iv_function_point.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_function_icon_bg;
			RelativeLayout rl_open;
			RelativeLayout rl_null;
			ImageView iv_function_icon;
			ImageView iv_function_point;
			ImageView iv_open;
			TextView tv_function_count;
			TextView tv_function_name;
			TextView tv_open;
		}
	}

	/**
	 * init dots
	 */
	private void initDots(int dotSize, int currentIndex) {
		// Dots appear only for two or more pages; a single page hides the container.
		if (dotSize > 1 && mDotsContainer != null) {
			mDotsContainer.setVisibility(View.VISIBLE);
			mDotsContainer.removeAllViews();
			// Each dot is 16 by 16 pixels with 5-pixel side margins, and all dots share this one
			// params object.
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
		} else {
			mDotsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Pages are the prebuilt GridViews; instantiateItem attaches the one for the position and
	 * returns the view itself as the page key, which is why isViewFromObject compares by identity.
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
			GridView mGridView = mGridList.get(position);
			container.addView(mGridView);
			return mGridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mGridList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class BottomPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Rebuilds all dots with the selected page highlighted.
			initDots(mGridList.size(), position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Same cell handling as EB_BottomAdapter, but icons come from local drawable ids set in
	 * setUtils.
	 */
	private class UtilsAdapter extends BaseAdapter {
		private List<ActionInfo> mValues;

		public UtilsAdapter(List<ActionInfo> values2) {
			mValues = values2;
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gv_utils_item, null);
				holder.rl_function_icon_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_function_icon_bg);
				holder.rl_open = (RelativeLayout) convertView
						.findViewById(R.id.rl_open);
				holder.rl_null = (RelativeLayout) convertView
						.findViewById(R.id.rl_null);
				holder.iv_function_icon = (ImageView) convertView
						.findViewById(R.id.iv_function_icon);
				holder.iv_function_point = (ImageView) convertView
						.findViewById(R.id.iv_function_point);
				holder.iv_open = (ImageView) convertView
						.findViewById(R.id.iv_open);
				holder.tv_function_count = (TextView) convertView
						.findViewById(R.id.tv_function_count);
				holder.tv_function_name = (TextView) convertView
						.findViewById(R.id.tv_function_name);
				holder.tv_open = (TextView) convertView
						.findViewById(R.id.tv_open);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ActionInfo eb_bottom_function = mValues.get(position);
			holder.rl_open.setVisibility(View.GONE);
			holder.rl_null.setVisibility(View.GONE);
			holder.rl_function_icon_bg.setVisibility(View.VISIBLE);
			holder.tv_function_name.setVisibility(View.VISIBLE);
			holder.tv_function_name.setText(eb_bottom_function.ActionName);
			holder.iv_function_icon.setImageResource(eb_bottom_function.drawableInt);
			holder.iv_function_point.setVisibility(View.GONE);
			holder.tv_function_count.setVisibility(View.GONE);

			if ("10401200".equals(eb_bottom_function.Code)) {
				if (!StringUtils.isNullOrEmpty(eb_bottom_function.rightCount)
						&& Integer.parseInt(eb_bottom_function.rightCount) > 0) {
					holder.iv_function_point.setVisibility(View.VISIBLE);
				}
			} else if ("2003".equals(eb_bottom_function.Code)) {
				if (!StringUtils.isNullOrEmpty(eb_bottom_function.rightCount)
						&& Integer.parseInt(eb_bottom_function.rightCount) > 0) {
					holder.iv_function_point.setImageResource(R.drawable.ic_txytry);
					holder.iv_function_point.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_function_icon_bg;
			RelativeLayout rl_open;
			RelativeLayout rl_null;
			ImageView iv_function_icon;
			ImageView iv_function_point;
			ImageView iv_open;
			TextView tv_function_count;
			TextView tv_function_name;
			TextView tv_open;
		}
	}

	/**
	 * Routes a tapped menu cell by its Code: fixed codes open screens directly, 2003, 2011, 2015
	 * and 2014 first run a check request, and any other code opens MobileQuickLinkUrl in the web
	 * activity, or does nothing when that is empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
		Bundle bundle = new Bundle();
		// The item comes from the tapped grid's own adapter, so the index is relative to that
		// page's list.
		ActionInfo info = (ActionInfo) arg0.getItemAtPosition(position);
		if ("4001".equals(info.Code)) {
			Intent intent = new Intent();
			intent.setClass(mContext, ProjectUltimateActivity.class);
			startActivity(intent);
		} else if ("4002".equals(info.Code)) {
			Intent intent = new Intent(mContext, BaseWebActivity.class);
			intent.putExtra("title", "营销");
			intent.putExtra("url", info.MobileQuickLinkUrl);
			startActivity(intent);
		} else if ("4003".equals(info.Code)) {
			Intent intent = new Intent(mContext, CapitalPoolActivity.class);
			startActivity(intent);
		} else if ("4004".equals(info.Code)) {
			Intent intent = new Intent(mContext, CustomerListActivity.class);
			startActivity(intent);
		} else if ("4005".equals(info.Code)) {
			Intent intent = new Intent();
			intent.setClass(mContext, ConsultantActivity.class);
			intent.putExtra("title", info.ActionName);
			startActivity(intent);
		} else if ("4006".equals(info.Code)) {
			// Compares the group code that initData sets on every resume.
			if ("1006".equals(mApp.getUserInfo().ActionGroupCode)) {
				Intent intent = new Intent();
				intent.setClass(mContext, ProjectOverviewActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, TianXiaYunActivity.class);
				intent.putExtra("actionCode", info.Code);
				startActivity(intent);
			}
		} else if ("4008".equals(info.Code)) {
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityMessage.class);
			startActivity(intent);
		} else if ("4009".equals(info.Code)) {
			Intent intent = new Intent();
			intent.setClass(mContext, MineActivity.class);
			startActivity(intent);
		} else if ("10401900".equals(info.Code) || "10401800".equals(info.Code)) {
			Intent intent = new Intent(mContext, BaseWebActivity.class);
			intent.putExtra("title", info.ActionName);
			intent.putExtra("NoTitle", true);
			intent.putExtra("url", info.MobileQuickLinkUrl);
			startActivity(intent);
		} else if ("2003".equals(info.Code)) {// 天下云
			// Cancels an earlier check of the same kind so that only the newest tap navigates.
			if (judgeTXYTask != null && !judgeTXYTask.isCancelled()) {
				judgeTXYTask.cancel(true);
			}
			judgeTXYTask = new GetTXYJudgeTask(info);
			judgeTXYTask.execute();
		} else if ("2011".equals(info.Code)) {
			if (judgeEBTask != null && !judgeEBTask.isCancelled()) {
				judgeEBTask.cancel(true);
			}
			// Codes 2011 and 2015 share one check task and differ only in the type sent, 3 or 2,
			// which is also passed to the next screen.
			judgeEBTask = new GetEBJudgeTask(info, "3");
			judgeEBTask.execute();
		} else if ("2015".equals(info.Code)) {
			if (judgeEBTask != null && !judgeEBTask.isCancelled()) {
				judgeEBTask.cancel(true);
			}
			judgeEBTask = new GetEBJudgeTask(info, "2");
			judgeEBTask.execute();
		} else if ("2014".equals(info.Code)) {
			if (judgeADTask != null && !judgeADTask.isCancelled()) {
				judgeADTask.cancel(true);
			}
			judgeADTask = new GetADTask(info);
			judgeADTask.execute();
		} else if (!StringUtils.isNullOrEmpty(info.MobileQuickLinkUrl)) {
			Intent intent = new Intent(mContext, BaseWebActivity.class);
			intent.putExtra("title", info.ActionName);
			intent.putExtra("url", info.MobileQuickLinkUrl);
			startActivity(intent);
		}
	}

	private GetTXYJudgeTask judgeTXYTask;

	/**
	 * 判断是否有天下云订单
	 */
	private class GetTXYJudgeTask extends AsyncTask<Void, Void, StatisticsFirstEntity> {
		private ActionInfo info;

		public GetTXYJudgeTask(ActionInfo info) {
			this.info = info;
		}

		/**
		 * Shows a progress dialog only when none is showing; dismissing it cancels this check, and
		 * then no screen opens.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(HomeActivity.this)) {
				if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
					mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							GetTXYJudgeTask.this.cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected StatisticsFirstEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<>();
				// Sends the project code and current action group code, with Isold and orderid
				// fixed at 0.
				pairs.put("newcode", mApp.getUserInfo().NewCode);
				pairs.put("actionGroupCode", mApp.getUserInfo().ActionGroupCode);
				pairs.put("format", "json");
				pairs.put("Isold", "0");
				pairs.put("orderid", "0");
				try {
					return HttpApi.HttpGet("xft/StatisticsFirst/Index", pairs, StatisticsFirstEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(StatisticsFirstEntity result) {
			super.onPostExecute(result);
			// A non-empty OrderInfoList opens the project home screen; an empty list or a failed
			// request opens the product page with category txy.
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					if (result.OrderInfoList != null && result
							.OrderInfoList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(mContext, ProjectHomeActivity.class);
						intent.putExtra("title", info.ActionName);
						intent.putExtra("ActionGroupCode", info.Code);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, ProductDetailActivity.class);
						intent.putExtra("category", "txy");
						startActivity(intent);
					}

				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, ProductDetailActivity.class);
					intent.putExtra("category", "txy");
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 判断项目是否已开通电商
	 */
	private GetEBJudgeTask judgeEBTask;

	/**
	 * Status 001 opens EB_HomeActivity; any other status or a failed request opens the product
	 * page with category ds, both with the same type.
	 */
	private class GetEBJudgeTask extends AsyncTask<Void, Void, BaseEntity> {
		private ActionInfo info;
		private String type;

		public GetEBJudgeTask(ActionInfo info, String projType) {
			this.info = info;
			type = projType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(HomeActivity.this)) {
				if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
					mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							GetEBJudgeTask.this.cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected BaseEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("newcode", mApp.getUserInfo().NewCode);
				pairs.put("passportid", mApp.getUserInfo().PassportID);
				pairs.put("type", type);
				pairs.put("bid", mApp.getUserInfo().customerId);
				return HttpApi.HttpGet("xft/ad/IsZxNewcode", pairs, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					if (!StringUtils.isNullOrEmpty(result.status) && "001".equals(result.status)) {
						Intent intent = new Intent();
						intent.setClass(mContext, EB_HomeActivity.class);
						intent.putExtra("title", info.ActionName);
						intent.putExtra("ActionGroupCode", info.Code);
						intent.putExtra("type", type);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, ProductDetailActivity.class);
						intent.putExtra("category", "ds");
						intent.putExtra("type", type);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, ProductDetailActivity.class);
					intent.putExtra("category", "ds");
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		}
	}

	private GetADTask judgeADTask;

	/**
	 * 判断有无商业广告订单
	 */
	private class GetADTask extends AsyncTask<Void, Void, ADListEntity> {
		private ActionInfo info;

		public GetADTask(ActionInfo info) {
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(HomeActivity.this) && (mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetADTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ADListEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("custId", mApp.getUserInfo().customerId);
				// The call time is the device's current local time as yyyy-MM-dd HH:mm:ss.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				pairs.put("calltime", simpleDateFormat.format(new Date()));
				pairs.put("serviceType", "商业广告");
				pairs.put("orderState", "6");
				pairs.put("isSyn", "5");
				pairs.put("orderRule", "2");
				// Asks for five orders; only Result and TotalCount are read afterwards.
				pairs.put("pageSize", "5");
				return HttpApi.HttpGet("OrderContract/OrderList", pairs,
						ADListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ADListEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					// Result 1 with a positive TotalCount opens the ad home; Result 1 with no
					// orders, any other Result (after its message is toasted) or a failed request
					// opens the product page with category ad.
					if (1 == result.Result) {
						if (result.TotalCount > 0) {
							Intent intent = new Intent();
							intent.setClass(mContext, ADHomeActivity.class);
							intent.putExtra("title", info.ActionName);
							intent.putExtra("ActionGroupCode", info.Code);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, ProductDetailActivity.class);
							intent.putExtra("category", "ad");
							startActivity(intent);
						}
					} else {
						if (!StringUtils.isNullOrEmpty(result.Message)) {
							Utils.toast(mContext, result.Message);
						}
						Intent intent = new Intent();
						intent.setClass(mContext, ProductDetailActivity.class);
						intent.putExtra("category", "ad");
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, ProductDetailActivity.class);
					intent.putExtra("category", "ad");
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 帮助
	 */
	private class GetTipTask extends AsyncTask<Void, Void, MenuTipsEntity> {
		private int mType;

		public GetTipTask(int type) {
			mType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetworkAvailable(HomeActivity.this)) {
			}
		}

		@Override
		protected MenuTipsEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("test", "0");
				try {
					return HttpApi.HttpGet("DeveloperApi/Menu/Tips", pairs, MenuTipsEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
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
		protected void onPostExecute(MenuTipsEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// Only status 100 caches the tips; any other outcome shows nothing and the next
				// tap fetches again.
				if (result != null && "100".equals(result.status)) {
					tipEntity = result;
					showTipDialog(mType);
				}
			}
		}
	}

	/**
	 * show tip dialog
	 */
	private void showTipDialog(int type) {
		// Type 1 shows the first entry of tipEntity.Data and type 2 the second, so the cached list
		// needs at least two entries; other types show nothing.
		if (type == 1) {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage(tipEntity.Data.get(0).TipText).setPositiveButton("了解啦~", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else if (type == 2) {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage(tipEntity.Data.get(1).TipText).setPositiveButton("了解啦~", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * 获取客户经理信息
	 */
	class GetCustomerUserInfoInterfaceTask extends AsyncTask<Void, Void, CustomerUserInfoEntity> {
		@Override
		protected CustomerUserInfoEntity doInBackground(Void... voids) {
			// Looks up the account manager by customer id; the raw body is parsed with Gson, so a
			// body that is not valid JSON ends in the catch and returns null.
			HashMap<String, String> map = new HashMap<>();
			map.put("groupname", "XF");
			map.put("keyword", mApp.getUserInfo().customerId);
			Gson gson = new Gson();
			try {
				String result = HttpApi.getString("KeyWord/GetKeyWordInfoByBID", map);
				return gson.fromJson(result, CustomerUserInfoEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(CustomerUserInfoEntity customerUserInfoEntity) {
			super.onPostExecute(customerUserInfoEntity);
			if (customerUserInfoEntity != null) {
				if ("1".equals(customerUserInfoEntity.Result)) {
					// Only the first entry is used; an empty tel or name falls back to a default
					// number and label.
					if (customerUserInfoEntity.getData().size() >= 1) {
						tel = customerUserInfoEntity.getData().get(0).tel;
						name = customerUserInfoEntity.getData().get(0).username;
						if (StringUtils.isNullOrEmpty(tel)) {
							tel = "4000000000";
						}
						if (StringUtils.isNullOrEmpty(name)) {
							name = "客服电话";
						}
					}
				} else {
					Utils.toast(mContext, customerUserInfoEntity.Message);
				}
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后再试！");
			}
		}
	}

	/**
	 * Second step of the load chain: queries the open status and, unless cancelled, always hands
	 * over to GetProjectStatisticsDataTask.
	 */
	private class GetTXYStatusTask extends AsyncTask<Void, Void, TXYJudgeEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(HomeActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected TXYJudgeEntity doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<>();
				map.put("test", "0");
				// Session values sfut and sfyt are added to the header map returned by
				// Apn.getHeads.
				Map<String, String> header = Apn.getHeads();
				header.put("sfut", mApp.getUserInfo().SfutCookie);
				header.put("sfyt", mApp.getUserInfo().sfyt);
				Gson gson = new Gson();
				Map<String, String> pairs = new HashMap<>();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				pairs.put("ServiceDate", simpleDateFormat.format(new Date()));
				pairs.put("GroupName", "XF");
				pairs.put("ServiceType", "4");
				pairs.put("ProjectID", mApp.getUserInfo().customerId);
				// The query fields travel as a JSON string built with Gson, with ServiceDate set
				// to the current local time.
				String gsonStr = gson.toJson(pairs);
				return HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF, "Order/JudgeIsOpenAdver", true, map, header, gsonStr, TXYJudgeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_content.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(TXYJudgeEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null) {
					// A failed request keeps the previous mTXYStatus rather than clearing it.
					mTXYStatus = result;
				}
				new GetProjectStatisticsDataTask().execute();
			}
		}
	}

	/**
	 * Last step of the load chain; it stops the chart animation before the request and on success
	 * fills the chart, radar, preference grid, clue scroller, total count and function pager.
	 */
	private class GetProjectStatisticsDataTask extends AsyncTask<Void, Void, ProjectExtraEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(HomeActivity.this)) {
				ll_content.setVisibility(View.GONE);
				getAllErrorGone();
				// Stops the running chart animation and radar before new data arrives; closeTimer
				// sets isFinish, and with linePosition at -1 the next timer restarts from the
				// first point.
				linePosition = -1;
				closeTimer();
			}
		}

		@Override
		protected ProjectExtraEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("newcode", mApp.getUserInfo().NewCode);
				pairs.put("test", "0");
				try {
					return HttpApi.HttpGet("DeveloperApi/ProjectStatistics/GetData", pairs, ProjectExtraEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_content.setVisibility(View.GONE);
			getNetErrorVisible();
		}

		@Override
		protected void onPostExecute(ProjectExtraEntity result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null) {
					if ("100".equals(result.status)) {
						// isSuccess carries the menu step's outcome: after a failed menu call even
						// a valid statistics response ends in the error view.
						if (isSuccess) {
							ll_content.setVisibility(View.VISIBLE);
							HomeEntity = result;
							initLineChart(result);
							initRadarChart(result);

							// House types take priority; price ranges are used only when there are
							// no houses, and then the price tab is highlighted to match.
							if (result.UserPrefer != null && result.UserPrefer.houses != null && result.UserPrefer.houses.size() > 0) {
								ll_userprefer.setVisibility(View.VISIBLE);
								mGirdAdapter = new CHGirdAdapter(result.UserPrefer.houses);
								gv_bottom.setAdapter(mGirdAdapter);
							} else if (result.UserPrefer != null && result.UserPrefer.totalPrices != null && result.UserPrefer.totalPrices.size() > 0) {
								ll_userprefer.setVisibility(View.VISIBLE);
								tv_house_type.setTextColor(Color.parseColor("#ABB0B1"));
								tv_price.setTextColor(Color.parseColor("#008AFF"));
								mGirdAdapter = new CHGirdAdapter(result.UserPrefer.totalPrices);
								gv_bottom.setAdapter(mGirdAdapter);
							} else {
								ll_userprefer.setVisibility(View.GONE);

							}
							tv_vp_title.setText("线索趋势");

							// The trial link shows only when the status count parses to zero or
							// less, and never without a non-empty NewCode.
							if (mTXYStatus != null && mTXYStatus.Data != null
									&& !StringUtils.isNullOrEmpty(mTXYStatus.Data.Count)
									&& Integer.parseInt(mTXYStatus.Data.Count) <= 0) {
								tv_txy_inspect.setVisibility(View.VISIBLE);
								tv_txy_describe.setText("获取精准线索，加速项目去化");
							} else {
								tv_txy_inspect.setVisibility(View.GONE);
							}
							if (StringUtils.isNullOrEmpty(mApp.getUserInfo().NewCode)) {
								tv_txy_inspect.setVisibility(View.GONE);
							}
							if (null != result.LastCluesList && result.LastCluesList.size() > 0) {
								lineList = result.LastCluesList;
								lsv_bottom.setLines(lineList);
								lsv_bottom.setVisibility(View.VISIBLE);
							} else {
								lsv_bottom.setVisibility(View.GONE);
							}
							// Left-pads TotalNum with zeros to six characters: 123 becomes 000123;
							// a value of six or more characters stays as it is.
							while (result.TotalNum.length() <= 5) {
								result.TotalNum = "0" + result.TotalNum;
							}
							tv_home_num.setText(result.TotalNum);
							// The pager is rebuilt only for a non-empty menu; otherwise it keeps
							// the pages it already has.
							if (mFunDetails != null
									&& mFunDetails.size() > 0) {
								setBottomPager();
							}
							mBottomPager.setFocusable(true);
							mBottomPager.setFocusableInTouchMode(true);
							mBottomPager.requestFocus();

						} else {
							Utils.toast(mContext, "网络连接失败,请稍后再试");
							getNetErrorVisible();
						}
					} else {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							Utils.toast(mContext, result.message);
						}
						getDataNullVisible();
					}
				} else {
					Utils.toast(mContext, "网络连接失败,请稍后再试");
					getNetErrorVisible();
				}
				// The chain's progress dialog is dismissed on every outcome that reaches this
				// point.
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Sizes the radar to 270 dp converted to pixels, hands it the whole result and starts it;
	 * closeTimer stops it.
	 */
	private void initRadarChart(final ProjectExtraEntity result) {
		radar_home = (RadarView) findViewById(R.id.radar_home);
		radar_home.setViewSize(Utils.dip2px(270));
		radar_home.setDatas(result);
		radar_home.start();
	}

	/**
	 * Clears drawn points and source lists, copies each series that is present, then sets legend
	 * colours, X labels and the Y scale before starting the animation; showChangeLineChart relies
	 * on getMaxValue having run.
	 */
	private void initLineChart(ProjectExtraEntity result) {
		lcv_home = (LineChartView) findViewById(R.id.lcv_home);
		mClueValues.clear();
		mTel400Values.clear();
		mVisitValues.clear();
		ClueList.clear();
		Tel400List.clear();
		VisitList.clear();
		if (null != result.ClueList) {
			ClueList.addAll(result.ClueList);
		}
		if (null != result.Tel400List) {
			Tel400List.addAll(result.Tel400List);
		}
		if (null != result.VisitList) {
			VisitList.addAll(result.VisitList);
		}
		setDotsColor();
		getAxisXLables();
		getMaxValue();
		showChangeLineChart();
	}

	/**
	 * 设置小圆点颜色
	 */
	private void setDotsColor() {
		// Tints the three legend dots with the same colours the three chart lines use, in clue,
		// Tel400 and visit order.
		TextView color_1 = (TextView) findViewById(R.id.color_1);
		GradientDrawable mm = (GradientDrawable) color_1.getBackground();
		mm.setColor(Color.parseColor("#56A2F4"));
		TextView color_2 = (TextView) findViewById(R.id.color_2);
		GradientDrawable mm2 = (GradientDrawable) color_2.getBackground();
		mm2.setColor(Color.parseColor("#2BC1E7"));
		TextView color_3 = (TextView) findViewById(R.id.color_3);
		GradientDrawable mm3 = (GradientDrawable) color_3.getBackground();
		mm3.setColor(Color.parseColor("#B392FF"));
	}

	/**
	 * 获取X轴上的标注
	 */
	private void getAxisXLables() {
		mAxisXValues.clear();
		// More than seven points get seven labels: the first, five at multiples of size / 6, and
		// the last. With 30 points step is 5 and labels sit at 0, 5, 10, 15, 20, 25 and 29; with 8
		// points step is 1, giving 0 to 5 and 7.
		if (ClueList.size() > 7) {
			mAxisXValues.add(new AxisValue(0).setLabel(ClueList.get(0).date));
			int size = ClueList.size();
			int step = size / 6;
			for (int j = 1; j < 6; j++)
				mAxisXValues.add(new AxisValue(j * step).setLabel(ClueList.get(j * step).date));
			mAxisXValues.add(new AxisValue(ClueList.size() - 1).setLabel(ClueList.get(ClueList.size() - 1).date));
		} else {
			// Seven or fewer points get one label each.
			for (int i = 0; i < ClueList.size(); i++) {
				mAxisXValues.add(new AxisValue(i).setLabel(ClueList.get(i).date));
			}
		}
	}

	/**
	 * 获取点的最大值
	 */
	private void getMaxValue() {
		// Each num must parse as an int; a non-numeric value throws NumberFormatException.
		maxValue = 0;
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
		// Below 45 the scale is 45; otherwise it rounds up to the next value of the form 8k + 5:
		// 50 gives (45 / 8 + 1) * 8 + 5 = 53, and 45 itself also gives 53. The top Y label then
		// equals maxValue.
		if (maxValue < 45) {
			maxValue = 45;
		} else {
			maxValue = ((maxValue - 5) / 8 + 1) * 8 + 5;
		}
	}

	/**
	 * viewport的初始值
	 */
	private Viewport initViewPort() {
		Viewport viewport = new Viewport();
		// Five bands of height (maxValue - 5) / 4: for maxValue 45 the top is 10 * 5 = 50, the
		// position of the highest Y tick.
		viewport.top = (maxValue - 5) / 4 * 5;
		viewport.bottom = 0;
		viewport.left = 0;
		viewport.right = ClueList.size() - 1;
		return viewport;
	}

	private void showChangeLineChart() {
		// Earlier timers are stopped through closeTimer, which GetProjectStatisticsDataTask calls
		// before its load.
		timer = new Timer();
		linePosition = -1;
		final Runnable step = new Runnable() { // 折线逐点画出：在主线程改图表
			@Override
			public void run() {
				// Per 100 ms tick with isFinish false: position -1 only advances to 0, each
				// position from 0 to size - 1 adds one point to all three series and rebuilds the
				// chart, and passing the end sets isFinish and cancels the timer.
				if (isFinish == false) {
					if (linePosition > ClueList.size() - 1) {
						isFinish = true;
						if (null != HomeActivity.this.timer) {
							timer.cancel();
						}
					} else {
						if (linePosition == -1) {
							isFinish = false;
						} else {
							// Raw counts pass through get5ChartNumber so that the Y position
							// matches the uneven axis labels.
							mClueValues.add(new PointValue(linePosition, get5ChartNumber(Integer.parseInt(ClueList.get(linePosition).num))));
							mTel400Values.add(new PointValue(linePosition, get5ChartNumber(Integer.parseInt(Tel400List.get(linePosition).num))));
							mVisitValues.add(new PointValue(linePosition, get5ChartNumber(Integer.parseInt(VisitList.get(linePosition).num))));

							Line line = new Line(mClueValues).setColor(Color.parseColor("#56A2F4")); // 点变化的颜色

							List<Line> lines = new ArrayList<Line>();
							line.setShape(ValueShape.CIRCLE);
							line.setCubic(false);
							line.setFilled(false);
							line.setHasLabels(false);
							line.setHasLines(true);
							line.setHasPoints(false);
							line.setPointRadius(4);
							lines.add(line);

							Line line2 = new Line(mTel400Values).setColor(Color.parseColor("#2BC1E7")); // 点变化的颜色
							line2.setShape(ValueShape.CIRCLE);
							line2.setCubic(false);
							line2.setFilled(false);
							line2.setHasLabels(false);
							line2.setHasLines(true);
							line2.setHasPoints(false);
							line2.setPointRadius(4);
							lines.add(line2);

							Line line3 = new Line(mVisitValues).setColor(Color.parseColor("#B392FF")); // 点变化的颜色
							line3.setShape(ValueShape.CIRCLE);
							line3.setCubic(false);
							line3.setFilled(false);
							line3.setHasLabels(false);
							line3.setHasLines(true);
							line3.setHasPoints(false);
							line3.setPointRadius(4);
							lines.add(line3);

							// The whole LineChartData is rebuilt every tick from the growing point
							// lists, which is how the lines extend one point at a time.
							lineData = new LineChartData();
							lineData.setLines(lines);

							Axis axisX = new Axis();
							axisX.setHasTiltedLabels(false);
							axisX.setTextColor(Color.parseColor("#8D9496"));
							axisX.setTextSize(10);
							axisX.setValues(mAxisXValues);
							lineData.setAxisXBottom(axisX);
							axisX.setHasLines(false);

							Axis axisY = new Axis();
							axisY.setHasLines(true);
							axisY.setHasSeparationLine(false);
							axisY.setTextSize(10);
							axisY.setTextColor(Color.parseColor("#8D9496"));
							axisY.setLineColor(Color.parseColor("#BDC3C4"));

							List<AxisValue> values = new ArrayList<>();
							// Six ticks at multiples of the band height; the first band is
							// labelled 0 to 5 and each later band adds one band height. For
							// maxValue 45 the ticks at 0, 10, 20, 30, 40, 50 read 0, 5, 15, 25,
							// 35, 45.
							for (int i = 0; i < 6; i++) {
								if (i == 0) {
									AxisValue value = new AxisValue(0);
									String label = "0";
									value.setLabel(label);
									values.add(value);
								} else if (i == 1) {
									AxisValue value = new AxisValue((maxValue - 5) / 4);
									String label = "5";
									value.setLabel(label);
									values.add(value);
								} else {
									AxisValue value = new AxisValue((maxValue - 5) / 4 * i);
									String label = (maxValue - 5) / 4 * (i - 1) + 5 + "";
									value.setLabel(label);
									values.add(value);
								}
							}
							axisY.setValues(values);
							lineData.setAxisYLeft(axisY);

							lcv_home.setLineChartData(lineData);
							lcv_home.setVisibility(View.VISIBLE);
							// Zoom is off and the viewport is pinned to the full data range, so
							// every point stays visible.
							lcv_home.setZoomType(null);
							lcv_home.setClickable(false);

							Viewport viewport = initViewPort();
							lcv_home.setMaximumViewport(viewport);
							lcv_home.setCurrentViewport(viewport);

							// A tap on the chart opens HomeChartActivity; the listener is set
							// again on every tick.
							lcv_home.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(HomeActivity.this, HomeChartActivity.class);
									startActivity(intent);
								}
							});
						}
						linePosition++;
					}
				} else {
					// After a finished or stopped animation, a reset to -1 re-arms it: this tick
					// clears isFinish and moves to 0, and drawing resumes on the next tick.
					if (linePosition == -1) {
						isFinish = false;
						linePosition++;
					}
				}
			}
		};
		// Timer callbacks run on a background thread, so each tick is posted to the UI thread;
		// ticks start at once and repeat every 100 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(step);
			}
		}, 0, 100);
	}

	/**
	 * Maps a raw count to a chart Y value: 0 to 5 is stretched over the first band, and above 5
	 * each unit is one unit. With maxValue 45 the band is 10, so 3 maps to 40 * 3 / 20 = 6, 5 maps
	 * to 10, and 15 maps to 10 + 10 = 20, the tick labelled 15.
	 */
	public int get5ChartNumber(int num) {
		int number = 0;
		if (num <= 5) {
			number = (maxValue - 5) * num / 20;
		} else {
			number = (maxValue - 5) / 4 + (num - 5);
		}
		return number;
	}

	/**
	 * Stops both animations; because isFinish is set, a tick already posted to the UI thread draws
	 * nothing, and only re-arms if linePosition is -1.
	 */
	private void closeTimer() {
		isFinish = true;
		if (null != timer) {
			timer.cancel();
		}
		if (null != radar_home) {
			radar_home.stop();
		}
	}

	@Override
	protected void onStop() {
		// Dismissing the dialog also cancels the task that attached its dismiss listener, and both
		// animations stop while the screen is hidden.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		closeTimer();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		closeTimer();
		super.onDestroy();
		// Pending banner messages are removed so the handler no longer steps the gallery after
		// destruction.
		mHandler.removeMessages(AUTO_MSG);
		mHandler.removeMessages(HANDLE_MSG);
	}

	/**
	 * Legend rows showing label and percent with one decimal place (12.34 displays as 12.3); the
	 * first five rows get fixed colours, the fifth reusing the first's.
	 */
	private class ColorAdapter extends BaseAdapter {
		private ViewHolder holder;
		private List<ProjectExtraEntity.PreferEntity> mChartInfos;

		public ColorAdapter(List<ProjectExtraEntity.PreferEntity> data) {
			mChartInfos = data;
		}

		@Override
		public int getCount() {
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.home_pie_color_item, null);
				holder.color_item = (TextView) convertView
						.findViewById(R.id.color_item);
				holder.tv_item = (TextView) convertView
						.findViewById(R.id.tv_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProjectExtraEntity.PreferEntity info = mChartInfos.get(position);
			holder.tv_item.setVisibility(View.VISIBLE);
			DecimalFormat fomat = new DecimalFormat("0.0");
			holder.tv_item.setText(info.label + ": " + fomat.format(info.percent) + "%");
			if (position == 0) {
				GradientDrawable mm = (GradientDrawable) holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#26cdf1"));
			} else if (position == 1) {
				GradientDrawable mm = (GradientDrawable) holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#58fff2"));
			} else if (position == 2) {
				GradientDrawable mm = (GradientDrawable) holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#da66ff"));
			} else if (position == 3) {
				GradientDrawable mm = (GradientDrawable) holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#626aff"));
			} else if (position == 4) {
				GradientDrawable mm = (GradientDrawable) holder.color_item.getBackground();
				mm.setColor(Color.parseColor("#26cdf1"));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView color_item;
			TextView tv_item;
		}
	}

	/**
	 * 常购
	 */
	private class CHGirdAdapter extends BaseAdapter {
		private List<ProjectExtraEntity.PreferEntity> mMenuData;
		private ViewHolder holder;

		public CHGirdAdapter(List<ProjectExtraEntity.PreferEntity> data) {
			mMenuData = data;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid instead of throwing.
			return mMenuData == null ? 0 : mMenuData.size();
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.eb_bottom_item, null);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.view_left = convertView.findViewById(R.id.view_left);
				holder.view_right = convertView.findViewById(R.id.view_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProjectExtraEntity.PreferEntity info = mMenuData.get(position);
			// Cells whose position leaves remainder 1 when divided by 3 keep their side dividers:
			// positions 1, 4 and 7 do, while 0, 2, 3 and 5 hide them.
			if (position % 3 != 1) {
				holder.view_left.setVisibility(View.GONE);
				holder.view_right.setVisibility(View.GONE);
			}
			holder.tv_num.setText(info.value);
			holder.tv_name.setText(info.label);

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
	 * Fetches the city's deal summary as three beans parsed from the XML elements root, datalist
	 * and ListInfo; setDealInfoData reads only the first two, and a failed request hides the deal
	 * block.
	 */
	private class GetDealInfoTask extends AsyncTask<Void, Void, QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB>> {
		@Override
		protected QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB> doInBackground(Void... voids) {
			HashMap<String, String> pairs = new HashMap<>();
			pairs.put("messagename", "newhouseandesfdealcheck");
			pairs.put("city", mApp.getUserInfo().getProjectCity());
			try {
				return FangHttpApi.getNewQueryThreeBean(pairs, HomeDealInfo.class, "root", PingGuCityXFCJ.class, "datalist", PingGuMonthCJHB.class, "ListInfo", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB> result) {
			super.onPostExecute(result);
			if (result != null) {
				setDealInfoData(result);
			} else {
				ll_deal_info.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Time in ms of the last feed load; 0 until the first one, which forces a load on the first
	 * resume.
	 */
	long lastResumeTime = 0;
	/**
	 * Project city at the last feed load; onResume compares it with the current one to detect a
	 * city switch.
	 */
	String userFlag = "";

	DealInfoClickListener mDealInfoClickListener;



	/**
	 * Posts a login log entry with loginSource 4 and the session headers; the response is not
	 * used.
	 */
	private class SendLoginlogTask extends AsyncTask<Void, Void, TXYJudgeEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isNetworkAvailable(HomeActivity.this)) {
				getAllErrorGone();
			}
		}

		@Override
		protected TXYJudgeEntity doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<>();
				map.put("loginSource", "4");
				Map<String, String> header = Apn.getHeads();
				header.put("sfut", mApp.getUserInfo().SfutCookie);
				header.put("sfyt", mApp.getUserInfo().sfyt);
				return HttpApi.HttpPost("user/loginlog/add", map, header, TXYJudgeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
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

	private class DealInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The deal row opens the deal list for the project city; each help icon shows the
			// title and text stored in its tag, or nothing when no tag is set.
			switch (view.getId()) {
				case R.id.ll_xf_dealinfo:
					startActivity(new Intent(mContext, XFDealListActivity.class).putExtra("city", mApp.getUserInfo().getProjectCity()));
					break;
				case R.id.xf_deal_warn:
					PingGuCityXFCJ xfInfo1 = (PingGuCityXFCJ) view.getTag();
					if (xfInfo1 != null) {
						showDialog(xfInfo1.tv_i_title, xfInfo1.tv_i_content);
					}
					break;
				case R.id.xf_deal_price_warn:
					PingGuCityXFCJ xfInfo2 = (PingGuCityXFCJ) view.getTag();
					if (xfInfo2 != null) {
						showDialog(xfInfo2.tv_i_title, xfInfo2.tv_i_content);
					}
					break;
			}
		}
	}

	/**
	 * Fills the deal block in two cascades: the price shows the first non-zero of daily, weekly,
	 * monthly or reference price, each with its change rate and help tag, and the count shows the
	 * first non-empty, non-zero of daily, weekly or monthly sales. If either cascade finds
	 * nothing, or the second bean is missing, the whole block is hidden.
	 */
	private void setDealInfoData(QueryThreeBean<HomeDealInfo, PingGuCityXFCJ, PingGuMonthCJHB> result) {
		HomeDealInfo iInfo = result.getBeanOne();
		PingGuCityXFCJ xfInfo = result.getBeanTwo();
		boolean isShowXFInfo = true;
		String xfiInfo = "";
		// letters from the first bean becomes the help title for the price icon; an empty one
		// hides that icon through setViewTag.
		if (iInfo != null && !StringUtils.isNullOrEmpty(iInfo.letters)) {
			xfiInfo = iInfo.letters;
		}
		if (xfInfo != null) {
			ll_deal_info.setVisibility(View.VISIBLE);
			rl_xf_deal_info.setVisibility(View.VISIBLE);
			String month = getMonth(xfInfo.month);
			String this_week = getWeek(xfInfo.this_week);
			xf_deal_price_unit.setText("元/㎡");
			if (!StringUtils.isPriceZero(xfInfo.d_makeprice)) {
				xf_deal_price_title.setText("昨日新房成交均价");
				xf_deal_price.setText(StringUtils.numRound(xfInfo.d_makeprice, 0));
				if (!StringUtils.isNullOrEmpty(xfInfo.d_makeprice_scale)) {
					xf_price_amount.setVisibility(View.VISIBLE);
					setHuanbiText(xfInfo.d_makeprice_scale, xf_price_amount);
				} else {
					xf_price_amount.setVisibility(View.GONE);
				}
				setViewTag(xf_deal_price_warn, xfiInfo, xfInfo.xfyesinfo);
			} else if (!StringUtils.isPriceZero(xfInfo.w_makeprice)) {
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
				setViewTag(xf_deal_price_warn, xfiInfo, xfInfo.xfweekinfo);
			} else if (!StringUtils.isPriceZero(xfInfo.m_makeprice)) {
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
				setViewTag(xf_deal_price_warn, xfiInfo, xfInfo.xfmonthinfo);
			} else if (!StringUtils.isPriceZero(xfInfo.price)) {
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
			} else {
				rl_xf_deal_info.setVisibility(View.GONE);
				isShowXFInfo = false;
			}
			if (isShowXFInfo) {
				// The monthly summary line is built first so the daily or weekly headline can show
				// it underneath; with an empty month it uses a fixed prefix instead of the month
				// number.
				String xfMonthDeal = "";
				if (!StringUtils.isNullOrEmpty(xfInfo.m_maketao) && !"0".equals(xfInfo.m_maketao)) {
					if (!StringUtils.isNullOrEmpty(month)) {
						xfMonthDeal = xfMonthDeal + month + "月成交" + xfInfo.m_maketao + "套 ";
					} else {
						xfMonthDeal = xfMonthDeal + "上月成交" + xfInfo.m_maketao + "套 ";
					}
					if (!StringUtils.isNullOrEmpty(xfInfo.m_scale)) {
						xfMonthDeal = xfMonthDeal + "比上月" + getHuanbiText(xfInfo.m_scale);
					}
				}
				if (!StringUtils.isNullOrEmpty(xfInfo.d_maketao) && !"0".equals(xfInfo.d_maketao)) {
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
						setViewTag(xf_deal_warn, xfInfo.daydealdes, xfInfo.xfyesinfo);
					} else {
						setViewTag(xf_deal_warn, "", xfInfo.xfyesinfo);
					}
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
						setViewTag(xf_deal_warn, xfInfo.weekdealdes, xfInfo.xfweekinfo);
					} else {
						setViewTag(xf_deal_warn, "", xfInfo.xfweekinfo);
					}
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
					// With the monthly count as the headline, the summary line would repeat it, so
					// it is hidden.
					xf_month_deal.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(xfInfo.monthdealdes)) {
						setViewTag(xf_deal_warn, xfInfo.monthdealdes, xfInfo.xfmonthinfo);
					} else {
						setViewTag(xf_deal_warn, "", xfInfo.xfweekinfo);
					}
				} else {
					rl_xf_deal_info.setVisibility(View.GONE);
					isShowXFInfo = false;
				}
			}
		} else {
			isShowXFInfo = false;
			rl_xf_deal_info.setVisibility(View.GONE);
		}
		if (!isShowXFInfo) {
			ll_deal_info.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the text after the first hyphen, or an empty string when there is no hyphen; a part
	 * starting with 0 is passed through StringUtils.getMonthNum.
	 */
	public String getMonth(String month) {
		String monthTemp = "";
		if (!StringUtils.isNullOrEmpty(month) && month.contains("-")) {
			monthTemp = month.substring(month.indexOf("-") + 1);
			if (monthTemp.startsWith("0")) {
				monthTemp = StringUtils.getMonthNum(monthTemp);
			}
		}
		return monthTemp;
	}

	/**
	 * Uses the given week when it is non-empty, else the current week from TimeUtils.getWeek; an
	 * exception there leaves the result empty.
	 */
	public String getWeek(String parambaseWeek) {
		String this_week = "";
		if (!StringUtils.isNullOrEmpty(parambaseWeek)) {
			this_week = parambaseWeek;
		} else {
			try {
				this_week = TimeUtils.getWeek() + "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this_week;
	}


	/**
	 * Shows the formatted change rate, or hides the view when there is none; the flat label is
	 * grey, a rising value red and any other value green.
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
			} else if (temp.contains("↑")) {
				textView.setTextColor(Color.parseColor("#ffdf3031"));
			} else {
				textView.setTextColor(Color.parseColor("#ff20A586"));
			}
		}
	}

	/**
	 * Strips % and every minus sign, passes the rest through StringUtils.numRound with 2 places
	 * and adds an arrow: input containing a minus sign gets %↓, other input %↑, and a value that
	 * parses to zero gets the flat label instead. So -12% becomes the rounded 12 followed by %↓.
	 */
	public String getHuanbiText(String num) {
		String temp = num;
		if (StringUtils.isNullOrEmpty(num)) {
			temp = "";
		} else {
			if (num.contains("%")) {
				num = num.replace("%", "");
			}
			if (num.contains("-")) {
				num = num.replace("-", "");
				num = StringUtils.numRound(num, 2);
				if (StringUtils.parseDouble(num) == 0) {
					temp = "持平";
				} else {
					temp = num + "%↓";
				}
			} else {
				num = StringUtils.numRound(num, 2);
				if (StringUtils.parseDouble(num) == 0) {
					temp = "持平";
				} else {
					temp = num + "%↑";
				}
			}
		}
		return temp;
	}

	/**
	 * Shows the help icon only for a non-empty title, storing title and text in a new
	 * PingGuCityXFCJ as its tag, with empty text when none is given; an empty title hides the icon
	 * and leaves any earlier tag in place.
	 */
	public void setViewTag(ImageView imageView, String title, String content) {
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

	/**
	 * Does nothing for an empty title.
	 */
	private void showDialog(String title, String content) {
		if (!StringUtils.isNullOrEmpty(title)) {
			final android.app.AlertDialog adialog = new android.app.AlertDialog.Builder(mContext).create();
			// show() comes before setContentView so the custom layout replaces the standard alert
			// content; touches outside do not close the dialog, only the confirm text or the close
			// icon.
			adialog.show();
			adialog.setCanceledOnTouchOutside(false);
			Window window = adialog.getWindow();
			window.setContentView(R.layout.home_dealinfo_dialog);
			TextView tv_deal_message = (TextView) window.findViewById(R.id.tv_deal_message);
			TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
			TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
			ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
			tv_deal_message.setText(title);
			if (!StringUtils.isNullOrEmpty(content)) {
				tv_content.setText(content);
			} else {
				// Without content only the title line is shown.
				tv_content.setVisibility(View.GONE);
			}
			tv_commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					adialog.dismiss();
				}
			});
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					adialog.dismiss();
				}
			});
		}
	}
}
