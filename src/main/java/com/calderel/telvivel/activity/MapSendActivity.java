/*
 * Lets the user pick a place on a Baidu map and returns it to the caller with a snapshot image.
 * Location fixes arrive through onReceiveLocation. The first fix centers the map and asks the
 * reverse geocoder for nearby places, and so does every finished map move. The geocoder reply
 * fills the nearby list, putting any place held in search_selected first. Typing in the search box
 * runs a city POI search into a second list, and tapping a result recenters the map and geocodes
 * it. The send button snapshots the map center, stamps the marker onto it, writes a JPEG and
 * returns coordinates, image path and title.
 */
package com.calderel.telvivel.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.MapSearchAdapter;
import com.calderel.telvivel.adapter.MapSendAdapter;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 地图界面，用于发送地理位置
 */
public class MapSendActivity extends BaseActivity implements BDLocationListener {
	FrameLayout layout_2;
	/** 定位当前位置 */
	private ImageView myLocation;
	// 百度地图
	private MapView mMapView;
	BaiduMap mBaiduMap;
	// 是否定位当前位置
	boolean isFirstLoc = true;
	// 定位服务
	LocationClient mLocClient;
	// poi搜索
	private PoiSearch mPoiSearch;
	/** 地图附近的poi列表 */
	private ArrayList<PoiInfo> mapList;
	// 中心位置点适配器
	private MapSendAdapter mAdapter;
	// 中心位置点列表
	ListView mapLv;
	private EditText search_et;
	// poi地址搜索列表
	ArrayList<PoiInfo> searchList;
	private ListView search_lv;
	// poi地址搜索适配器
	MapSearchAdapter searchAdapter;
	/**
	 * Latest fix from the location client, null until one arrives; it supplies the search city and
	 * the fallback place in getSendLocation.
	 */
	private BDLocation mLocationBean = null;
	/**
	 * Holds the current keyword; it is cleared and refilled on each text change, so it has at most
	 * one entry.
	 */
	private HashSet<String> searchKeySet = new HashSet<String>();
	// 右上角发送
	TextView tv_header_right;
	private LinearLayout map_ll;
	private ImageView del;
	// 地理编码
	private GeoCoder geoCoder;
	// 水印图片
	private Bitmap market;
	/**
	 * Directory for snapshot JPEGs, chosen in initData from the external storage state.
	 */
	private String locationPicPath;
	/**
	 * Index of the selected nearby place, or -1 when none is picked; -1 makes the next geocode
	 * reply select its first entry.
	 */
	int pos = -1;
	/**
	 * True while the translucent search overlay is shown; a click on the search box opens the
	 * overlay only when this is false.
	 */
	Boolean searchFlag = false;
	/** 半透明搜索框 */
	private LinearLayout ll_search;
	private TextView tv_cancel;
	/** 底部中心标记 */
	private TextView tv_mark;
	/**
	 * Steps through 0 to 4 to bounce the center mark while the map moves.
	 */
	private ValueAnimator anim = ValueAnimator.ofInt(0, 4);

	/**
	 * initData must run before addListener, because the listeners use the geocoder it creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.telvivel_activity_map);
		setLeft("");
		setTitle("位置");
		setRight1("发送");
		initView();
		initData();
		addListener();
	}

	private void initView() {
		del = (ImageView) findViewById(R.id.telvivel_lbssend_search_iv_del);
		del.setVisibility(View.GONE);
		myLocation = (ImageView) findViewById(R.id.show_my_location_iv);
		mPoiSearch = PoiSearch.newInstance();
		map_ll = (LinearLayout) findViewById(R.id.sendmap_ll);
		search_et = (EditText) findViewById(R.id.et_search);
		/** 半透明搜索框父布局 */
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		// mutate keeps this alpha change from reaching other views that share the drawable; 51 of
		// 255 is about 20 percent opacity.
		ll_search.getBackground().mutate().setAlpha(51);
		ll_search.setVisibility(View.GONE);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.GONE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);

		tv_mark = (TextView) findViewById(R.id.tv_mark);
		
		search_lv = (ListView) findViewById(R.id.sendmap_searchlist);
		searchList = new ArrayList<PoiInfo>();
		searchAdapter = new MapSearchAdapter(mContext, searchList);
		search_lv.setAdapter(searchAdapter);

		mapLv = (ListView) findViewById(R.id.sendmap_list);
		mapList = new ArrayList<PoiInfo>();
		mAdapter = new MapSendAdapter(mContext, mapList);
		mapLv.setAdapter(mAdapter);

		mMapView = (MapView) findViewById(R.id.bmapView);
		// 不显示缩放按钮
		mMapView.showZoomControls(false);
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		 // NORMAL mode draws the location marker without moving the map; null keeps the default
		 // marker icon.
		 MyLocationConfiguration config = new
		 MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
		 mBaiduMap.setMyLocationConfiguration(config);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll fixes are in the map's own coordinate system, so they can be placed on it
		// directly.
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为1000ms
		option.setScanSpan(1000);

		mLocClient.setLocOption(option);
		mLocClient.start();
		// An immediate fix is requested only if the client reports it has started; otherwise fixes
		// come from the 1000 ms scan.
		if (null != mLocClient && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}

	}

	/**
	 * Prepares the reverse geocoder, a mutable copy of the marker bitmap that is stamped onto
	 * snapshots, and the snapshot directory.
	 */
	private void initData() {
		geoCoder = GeoCoder.newInstance();
		market = BitmapFactory.decodeResource(getResources(), R.drawable.lbs_market).copy(
				Bitmap.Config.ARGB_4444, true);
		// Snapshots go under external storage in this branch, otherwise into the app's internal
		// files directory.
		if (Environment.MEDIA_MOUNTED.endsWith(Environment.getExternalStorageState())) {
			locationPicPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Soufun_imsdk/cache/mm_pic_cache";
		} else {
			locationPicPath = getFilesDir().getAbsolutePath();
		}
	}

	private void addListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the search overlay and restores the header bar, ending search mode.
				if (v.getId() == R.id.tv_cancel) {
					ll_search.setVisibility(View.GONE);
					baseLayout.header_bar.setVisibility(View.VISIBLE);
					tv_cancel.setVisibility(View.GONE);
					searchFlag = false;
					TelviVelUtils.hideSoftKeyBoard(MapSendActivity.this);
				}
			}
		});
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged, which empties the search list and
				// hides this button.
				search_et.setText("");
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(statusListener);

		myLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Re-arming isFirstLoc makes the next fix recenter the map and reload nearby
				// places.
				isFirstLoc = true;
				if (null != mLocClient && mLocClient.isStarted()) {
					mLocClient.requestLocation();
				}
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			// Text as it was before each edit; afterTextChanged skips the search when the text did
			// not actually change.
			String before;

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
				before=text.toString();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					// Results of the previous keyword are dropped first, so stale entries never
					// mix with the new search.
					searchList.clear();
					searchKeySet.clear();
					searchAdapter.notifyDataSetChanged();
					if (editable != null && editable.toString().length() != 0
							&& !editable.toString().equals(before)) {
						del.setVisibility(View.VISIBLE);
						searchKeySet.add(editable.toString());
						PoiCitySearchOption pso = new PoiCitySearchOption();
						// Searches in the city of the latest fix; with no fix or an empty city it
						// falls back to 北京.
						pso.city(mLocationBean == null || TextUtils.isEmpty(mLocationBean.getCity())?"北京":mLocationBean.getCity());

						pso.keyword(editable.toString());
						// Only this one page of up to 50 results is requested.
						pso.pageCapacity(50);
						// Results are appended to searchList by onGetPoiResult.
						mPoiSearch
								.setOnGetPoiSearchResultListener(new MyPoiSearchCallBack());
						mPoiSearch.searchInCity(pso);

					} else if (editable.toString().length() == 0) {
						del.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});

		search_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the overlay and hides the header; later clicks do nothing until cancel or
				// a result tap resets searchFlag.
				if (!searchFlag) {
					ll_search.setVisibility(View.VISIBLE);
					baseLayout.header_bar.setVisibility(View.GONE);
					tv_cancel.setVisibility(View.VISIBLE);
					searchFlag = !searchFlag;
				}
			}
		});

		// 确定按钮
		tv_header_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 关闭定位图层
				mBaiduMap.setMyLocationEnabled(false);
				mBaiduMap.clear();
				// 定位到中央
				int mMapWidth = mMapView.getWidth();
				int mMapHeight = mMapView.getHeight();

				// The snapshot box is 229 by 133 dp centered on the map view; for a 1080 by 1600
				// px view where dip2px gives 687 and 399, the rect is left 196, top 600, right
				// 883, bottom 999.
				int mMapMarkerWidth = TelviVelUtils.dip2px(mContext, 229);
				int mMapMarkerHeight = TelviVelUtils.dip2px(mContext, 133);

				int left = (mMapWidth - mMapMarkerWidth) / 2;
				int top = (mMapHeight - mMapMarkerHeight) / 2;
				int right = (mMapWidth + mMapMarkerWidth) / 2;
				int bottom = (mMapHeight + mMapMarkerHeight) / 2;
				Rect rect = new Rect(left, top, right, bottom);
				// The snapshot is delivered asynchronously, so returnResult runs only from this
				// callback.
				mBaiduMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
					public void onSnapshotReady(Bitmap bitmap) {
						returnResult(bitmap);
					}
				});
			}
		});
		// 附近位置点击监听
		mapLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the row in pos and search_selected and recenters on it; that move is not
				// a gesture, so the selection survives any geocode it triggers.
				mAdapter.setSelectedIndex(position);
				mAdapter.notifyDataSetChanged();
				pos = position;
				search_selected = mAdapter.getItem(position);
				
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mAdapter
						.getItem(position).location));
			}
		});
		search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ll_search.setVisibility(View.GONE);
				baseLayout.header_bar.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.GONE);
				searchFlag = false;
				TelviVelUtils.hideSoftKeyBoard(MapSendActivity.this);
				
				// Guards against a tap arriving after the list was cleared.
				if (searchList.size() > 0) {
					// Keeping the pick in search_selected makes the geocode reply list it first
					// and select it.
					search_selected = searchList.get(position);
					String tempName = searchList.get(position).name;
					LatLng tempLL = searchList.get(position).location;
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(tempLL));
					mBaiduMap.clear();
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(tempLL));
					// Putting the name in the box fires afterTextChanged, which starts a new
					// search for that name.
					search_et.setText(tempName);
				}

			}
		});

		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Each reply fully replaces the nearby list.
				mapList.clear();

				// With no nearby places the list is hidden and a toast is shown; the send button
				// then falls back to getSendLocation's built place.
				if (result == null || result.getPoiList() == null
						|| result.getPoiList().size() == 0) {
					mAdapter.notifyDataSetChanged();
					mapLv.setVisibility(View.GONE);
					Toast.makeText(mContext, "附近没有热点", Toast.LENGTH_SHORT).show();

				} else {
					List<PoiInfo> tempPoi = result.getPoiList();// 附近的地理位置
					mapLv.setVisibility(View.VISIBLE);
					// A picked place is matched by name and address against the reply, removed
					// there, then inserted first with pos 0; for example, the reply [A, B, C] with
					// B picked becomes [B, A, C].
					if (search_selected != null) {
						PoiInfo removeTemppoi = null;
						for (PoiInfo poiinfo : tempPoi) {
							
							if(TextUtils.equals(search_selected.name, poiinfo.name)&&TextUtils.equals(search_selected.address, poiinfo.address)){
								removeTemppoi=poiinfo;
								break;
							}
						}
						if (removeTemppoi!=null)
						    tempPoi.remove(removeTemppoi);
						tempPoi.add(0, search_selected);
						pos = 0;

					}
					for (int i = 0; i < tempPoi.size(); i++) {
						mapList.add(tempPoi.get(i));
					}
					// With no pick, the first nearby place becomes the selection and
					// search_selected.
					if (pos == -1) {
						pos = 0;
						search_selected = mapList.get(0);
						mAdapter.setSelectedIndex(0);
					} else {
						mAdapter.setSelectedIndex(pos);
					}
					mAdapter.notifyDataSetChanged();

				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});
	}
	/**
	 * Place chosen from search or the nearby list; a drag clears it, so the next geocode selects
	 * its own first result.
	 */
	private PoiInfo search_selected;

	/**
	 * Runs for each fix, about every 1000 ms. Every fix updates mLocationBean and the location
	 * marker, but only the first one after isFirstLoc is set recenters at zoom 18 and loads nearby
	 * places.
	 */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
	    mLocationBean = bdLocation;
		if (isFirstLoc) {
			isFirstLoc = false;

			LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(18).build();

			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			// 请求数据
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		}
		// map view 销毁后不在处理新接收的位置
		if (bdLocation == null || mMapView == null)
			return;
		// Accuracy from the fix radius sizes the circle around the dot, and the direction is fixed
		// at 100.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(bdLocation.getRadius()).direction(100)
				.latitude(bdLocation.getLatitude())
				.longitude(bdLocation.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
	}

	/**
	 * On success it sets the result intent and finishes; any exception leaves the activity open
	 * and shows a toast.
	 */
	private void returnResult(Bitmap img) {
		try {
		
			PoiInfo bean = getSendLocation();

			if (bean == null) {
				Toast.makeText(this.mContext, "发送地理位置失败！", Toast.LENGTH_SHORT).show();
			} else {
				// The RGB_565 copy is mutable so a Canvas can draw on it; JPEG output stores no
				// alpha anyway.
				Bitmap png = img.copy(Bitmap.Config.RGB_565, true);
				int pw = png.getWidth();
				int ph = png.getHeight();
				int cw = market.getWidth();
				int ch = market.getHeight();
				// Centers the marker; a 687 by 399 snapshot with a 60 by 80 marker gives offsets
				// 313 and 159.
				int w = (pw - cw) / 2;
				int h = (ph - ch) / 2;
				Canvas canvas = new Canvas(png);
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				canvas.drawBitmap(market, w, h, mPaint);
				FileOutputStream stream;

				// A timestamped name gives each send its own file.
				String finalPath = locationPicPath + "/location"
						+ System.currentTimeMillis() + ".jpg";
				checkDir(finalPath);
				stream = new FileOutputStream(finalPath);
				png.compress(Bitmap.CompressFormat.JPEG, 60, stream);

				img.recycle();
				png.recycle();

				Intent intent = new Intent(this, ChatActivity.class);
				// The latlng extra puts longitude first, then latitude, joined by ';', and the
				// title is name;address.
				intent.putExtra("latlng", bean.location.longitude + ";"
						+ bean.location.latitude);
				intent.putExtra("img", finalPath + "");
				intent.putExtra("title", bean.name + ";" + bean.address);
				Log.e("sendMap", "backresult= latlng:"
						+ intent.getStringExtra("latlng") + "  src:" + finalPath
						+ " name:" + bean.name + "  addr:" + bean.address);
				setResult(RESULT_OK, intent);
				stream.close();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.mContext, "发送位置失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prefers the adapter's selected row. Otherwise it builds a place from the latest fix, named
	 * by its address string, or from the map center with the name 附近没有热点 when there is no fix.
	 */
	private PoiInfo getSendLocation() {
		try {
			int index = mAdapter.getSelectedIndex();
			if (index >= 0) {
				PoiInfo local = mAdapter.getItem(index);
				if (local != null)
					return local;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		PoiInfo local = new PoiInfo();
		if (mLocationBean != null) {
			local.location = new LatLng(mLocationBean.getLatitude(),
					mLocationBean.getLongitude());
			local.name = !TextUtils.isEmpty(mLocationBean.getAddrStr()) ? mLocationBean
					.getAddrStr() : "附近没有热点";
		} else {
			local.location = mBaiduMap.getMapStatus().target;
			local.name = "附近没有热点";
		}

		return local;
	}

	/**
	 * mkdirs' result is not checked; if the directory still does not exist, opening the stream in
	 * returnResult throws and shows the failure toast.
	 */
	private void checkDir(String filepath) {
		try {
			if (filepath.contains(File.separator)) {
				// Cuts at the last '/', so .../mm_pic_cache/location123.jpg gives
				// .../mm_pic_cache.
				String dirName = filepath.substring(0, filepath.lastIndexOf('/'));
				File temp = new File(dirName);
				if (temp != null && !temp.exists()) {
					temp.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends each POI from a city search to searchList; detail and indoor results are ignored.
	 */
	private class MyPoiSearchCallBack implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		@Override
		public void onGetPoiResult(PoiResult res) {
			// A result with no POIs leaves the list as afterTextChanged cleared it.
			if (res.getAllPoi() != null) {
				for (PoiInfo info : res.getAllPoi()) {
					searchList.add(info);
				}
				searchAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {
		}
	}

	/**
	 * The map view needs the activity's pause and resume forwarded to it.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Stops and unregisters the location listener first, then releases the map view, POI search
	 * and geocoder.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(this);
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mPoiSearch.destroy();
		geoCoder.destroy();

		super.onDestroy();
	}

	private BaiduMap.OnMapStatusChangeListener statusListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}

		@Override
		public void onMapStatusChangeStart(MapStatus status, int reason) {
			// Only user gestures clear the selection; moves made from list taps keep it, so the
			// picked place stays first.
			if (reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
				search_selected = null;
				pos = -1;
			}
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
			// Restarts the bounce from 0 on every status change during a move.
			anim.setTarget(tv_mark);
			anim.setDuration(500);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					int i = (Integer) animator.getAnimatedValue();
					// i % 2 * -15 gives 0, -15, 0, -15, 0 for i from 0 to 4, so the mark hops up
					// twice in 500 ms.
					tv_mark.setTranslationY(i % 2 * (-15));
				}
			});
			anim.start();
		}

		// When a move ends, nearby places for the new center are requested, and the reply rebuilds
		// the list.
		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			// 实时更新建议地址
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
		}

	};
}
