package com.pelmetro.KFSCloud;

import android.widget.RelativeLayout;

/**
 * 业务界面基类
 */
public class MainActivity extends BaseActivity {
	/** 内容区，无数据提示放在其中 */
	protected RelativeLayout rl_content;
}
