package com.pelmetro.KFSCloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.pelmetro.KFSCloud.gesturelock.UnlockGesturePasswordActivity;

/**
 * 界面基类：标题栏（返回、标题、右侧按钮）、无数据提示
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected Context mContext = this;
	protected SouFunApplication mApp = SouFunApplication.getSelf();
	protected LayoutInflater mInflater;

	private View baseHeader;
	private Button baseLeft;
	private TextView baseTitle;
	private Button baseRight1;
	private FrameLayout baseContent;
	private View baseError;
	private TextView baseErrorText;
	private String dataNullMessage = "暂无数据";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mApp.addActivity(this);
	}

	/** 应用在前台；离开应用（没有界面显示）后为false，回到应用时弹出手势密码 */
	private static boolean isActive = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (!isActive) {
			isActive = true;
			// 手势密码的界面（gesturelock包）不在自己上面再弹手势密码
			if (mApp.getIsLogined() && getClass().getPackage() != UnlockGesturePasswordActivity.class.getPackage()) {
				UnlockGesturePasswordActivity.showUnLockGesturePassword(this);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!Tools.isAppOnForeground(this)) {
			isActive = false;
		}
	}

	@Override
	protected void onDestroy() {
		mApp.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 带标题栏的界面
	 */
	protected void setView(int layoutResID) {
		setView(layoutResID, false);
	}

	/**
	 * 带标题栏的界面
	 * @param immersion 状态栏沉浸
	 */
	protected void setView(int layoutResID, boolean immersion) {
		super.setContentView(R.layout.activity_base);
		baseHeader = findViewById(R.id.base_header);
		baseLeft = (Button) findViewById(R.id.base_left);
		baseTitle = (TextView) findViewById(R.id.base_title);
		baseRight1 = (Button) findViewById(R.id.base_right1);
		baseContent = (FrameLayout) findViewById(R.id.base_content);
		baseError = findViewById(R.id.base_error);
		errorLayout = baseError;
		baseErrorText = (TextView) findViewById(R.id.base_error_text);
		mInflater.inflate(layoutResID, baseContent, true);
		if (baseContent.findViewById(R.id.ll_header_left) == null) {
			// 界面自己没有标题栏左侧时，返回按钮所在的一块就是 ll_header_left（如登录后选账户时隐藏返回）
			findViewById(R.id.base_left_layout).setId(R.id.ll_header_left);
		}
		baseTitle.setText(getTitle());
		View.OnClickListener headerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == baseLeft) {
					handleHeaderEventlift();
				} else {
					handleHeaderEventRight1(v);
				}
			}
		};
		baseLeft.setOnClickListener(headerListener);
		baseRight1.setOnClickListener(headerListener);
		findViewById(R.id.ll_header_right).setOnClickListener(this);
		if (immersion) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 无标题栏、状态栏沉浸的界面
	 */
	protected void setImmersionView(int layoutResID) {
		setContentView(layoutResID);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (baseTitle != null) {
			baseTitle.setText(title);
		}
	}

	protected void setLeftDrawable(int resId) {
		baseLeft.setText("");
		baseLeft.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	protected void setRight1(String text) {
		baseRight1.setText(text);
		baseRight1.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	protected void setRight1Drawable(int resId) {
		baseRight1.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		baseRight1.setVisibility(View.VISIBLE);
	}

	protected void setRight1TextColor(int color) {
		baseRight1.setTextColor(color);
	}

	/** 标题栏左侧（返回） */
	protected void handleHeaderEventlift() {
		finish();
	}

	/** 标题栏右侧按钮：默认当作点击ll_header_right（界面在onClick里按R.id.ll_header_right处理，或给它设监听） */
	protected void handleHeaderEventRight1(View view) {
		findViewById(R.id.ll_header_right).performClick();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 设置无数据提示
	 */
	protected void initError(String message) {
		dataNullMessage = message;
	}

	/**
	 * 设置无数据提示，每个非空文字一行
	 */
	protected void initError(String message, String line2, String line3, String line4) {
		StringBuilder text = new StringBuilder(message);
		for (String line : new String[] { line2, line3, line4 }) {
			if (line != null && line.length() > 0) {
				text.append('\n').append(line);
			}
		}
		initError(text.toString());
	}

	/** 显示无数据提示 */
	protected void getDataNullVisible() {
		showError(dataNullMessage);
	}

	/** 显示网络错误提示 */
	protected void getNetErrorVisible() {
		showError("网络连接失败，点击重试");
	}

	/** 显示数据错误提示 */
	protected void getDataErrorVisible() {
		showError("数据加载失败，点击重试");
	}

	/** 隐藏提示，显示内容 */
	protected void getAllErrorGone() {
		if (baseError == null) {
			return; // 无标题栏的界面（setImmersionView）没有提示层
		}
		baseError.setVisibility(View.GONE);
		baseContent.setVisibility(View.VISIBLE);
	}

	private void showError(String message) {
		baseErrorText.setText(message);
		baseContent.setVisibility(View.GONE);
		baseError.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击无数据提示时刷新
	 */
	protected void setOnRefreshListener(View.OnClickListener listener) {
		baseError.setOnClickListener(listener);
	}

	/** 带切换动画打开界面 */
	protected void startActivityForAnima(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/** 统计用的页面名，子类按所在产品给出 */
	public String getPageName() {
		return getClass().getSimpleName();
	}
	/** 提示层（无数据、网络错误），即baseError；置业顾问首页加载成功后隐藏它 */
	protected View errorLayout;
}
