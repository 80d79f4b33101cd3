/*
 * Shows the About screen, with the title and the app version taken from Apn.version followed by "
 * for android".
 */
package com.pelmetro.KFSCloud.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.net.Apn;

public class AboutActivity extends BaseActivity {
	TextView tv_about_phone ;
	TextView tv_version ;
	TextView tv_wap ;
	
	private ImageView iv_icon;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.about);
		setTitle("关于开发云");
		
		iv_icon =(ImageView)findViewById(R.id.iv_icon);
		
		tv_version = (TextView)findViewById(R.id.tv_version);
		// The version text is set once in onCreate and is not refreshed in onResume.
		tv_version.setText(Apn.version+" for android");
		
	}
	
	private boolean isClick = false;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
