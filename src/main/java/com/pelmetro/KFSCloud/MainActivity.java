package com.pelmetro.KFSCloud;

import android.widget.RelativeLayout;

import com.pelmetro.KFSCloud.view.ErrorLayout;

/**
 * 业务界面基类
 */
public class MainActivity extends BaseActivity {
	/** 内容区，无数据提示放在其中 */
	protected RelativeLayout rl_content;
	/** 内容区里的网络错误/无数据提示层 */
	protected ErrorLayout errorLayout;
}
