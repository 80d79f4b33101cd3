/*
 * Shows a street-level panorama for the latitude and longitude passed in the launching intent,
 * under a custom header whose back button closes the screen. onCreate first initialises the map
 * manager, whose listener toasts on a key failure. It then builds the view tree in code, and only
 * after that does initData ask the panorama view to load, so the view must exist first. Load
 * errors arrive as JSON and are toasted, the other panorama callbacks do nothing, and the
 * activity's lifecycle events are passed on to the view.
 */
package com.calderel.telvivel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.soufun.chat.comment.R;

import org.json.JSONObject;

public class LBSShowPanoAcitivy extends BaseActivity implements View.OnClickListener, PanoramaViewListener {
	private static final String TAG = "LBSShowPanoAcitivy";
	private PanoramaView mPanoView;
	private LinearLayout back;
	private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// The manager is set up before any panorama view is built; its listener reacts only to
		// code 300 and ignores every other permission state.
		BMapManager mapManager = new BMapManager(getApplicationContext());
		mapManager.init(new MKGeneralListener() {
			@Override
			public void onGetPermissionState(int iError) {
				// 300: KEY验证失败
				if (iError == 300) {
					// The toast is posted with runOnUiThread so it is shown on the main thread
					// whatever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LBSShowPanoAcitivy.this, "百度地图KEY验证失败", Toast.LENGTH_SHORT).show();
						}
					});
				} 
			}
		});

        //使用View进行UI展示
        initView();
        //根据传递过来的纬度和经度显示街景图
        initData();
    }

    @SuppressLint("InflateParams")
	private void initView() {
    	root = new LinearLayout(this);
    	// Root is a vertical stack: the header on top, then the panorama view filling the
    	// remaining height.
    	FrameLayout.LayoutParams lp_root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	root.setLayoutParams(lp_root);
    	root.setOrientation(LinearLayout.VERTICAL);
    	
    	//加载自定义的标题
    	RelativeLayout headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.telvivel_z_header, null);
    	// The header was inflated with a null parent, so its own root layout params are not
    	// applied; these params give it full width and wrapped height instead.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	root.addView(headerLayout, lp);
    	
    	back = (LinearLayout) headerLayout.findViewById(R.id.ll_header_left);
    	back.setVisibility(View.VISIBLE);
    	back.setOnClickListener(this);
    	// Both header children get 40 pixels of top padding; setPadding takes raw pixels, not dp.
    	back.setPadding(0, 40, 0, 0);
    	
    	TextView headTitle = (TextView) headerLayout.findViewById(R.id.tv_header_middle);
    	headTitle.setVisibility(View.VISIBLE);
    	headTitle.setText("街景");
    	headTitle.setPadding(0, 40, 0, 0);
    	
    	mPanoView = new PanoramaView(this);
    	LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
    			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPanoView.setLayoutParams(lpView);
        mPanoView.setClickable(true);
        mPanoView.setPanoramaViewListener(this);
        // Panoramas load at the middle image definition.
        mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        root.addView(mPanoView);
        setContentView(root);
    }

    private void initData() {
    	Intent intent = getIntent();
    	// Missing extras fall back to 0.0, so a launch without coordinates requests the point at
    	// latitude 0, longitude 0.
    	double lat = intent.getDoubleExtra("lat", 0.0);
    	double lng = intent.getDoubleExtra("lng", 0.0);
        // setPanorama takes longitude first, then latitude.
        mPanoView.setPanorama(lng , lat);
	}
    @Override
    public void onLoadPanoramaBegin() {
    }

    @Override
    public void onLoadPanoramaEnd(String arg0) {
    }

    @Override
    public void onLoadPanoramaError(String arg0) {
    	// The error text is parsed as JSON and its "error" field is toasted; malformed JSON or a
    	// missing field throws, and the exception is only printed, so no toast appears.
    	try {
			JSONObject json = new JSONObject(arg0);
			final String error = json.getString("error");
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onMessage(String arg0, int arg1) {
    }

    @Override
    public void onDescriptionLoadEnd(String arg0) {
    }

    @Override
    public void onCustomMarkerClick(String arg0) {
    }
    @Override
    public void onClick(View v) {
    	// Only the header's back area closes the screen; clicks from any other view are ignored.
    	if (v.getId() == R.id.ll_header_left) {
			finish();
		}
    	
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The panorama view gets resume and pause right after the activity's own, keeping it in
        // step with the activity.
        mPanoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPanoView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy so its resources are released while the
        // activity is still intact.
        mPanoView.destroy();
        super.onDestroy();
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.0 gives 10 * 2.0 + 0.5 = 20.5, cast to 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    

}
