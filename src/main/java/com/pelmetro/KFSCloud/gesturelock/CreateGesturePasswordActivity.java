package com.pelmetro.KFSCloud.gesturelock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：绘制两次一致后保存，至少连接4个点
 */
public class CreateGesturePasswordActivity extends BaseActivity {

	private TextView mHeaderText;
	private LockPatternView mLockPatternView;
	private Button mResetButton;
	/** 第一次绘制的图案 */
	private List<LockPatternView.Cell> mChosenPattern = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mResetButton = (Button) findViewById(R.id.gesturepwd_create_reset);
		mLockPatternView.setOnPatternListener(mPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mResetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChosenPattern = null;
				mLockPatternView.clearPattern();
				mResetButton.setVisibility(View.GONE);
				showHeader(getString(R.string.gesture_drawPwd), false);
			}
		});
	}

	private void showHeader(String text, boolean error) {
		mHeaderText.setText(text);
		mHeaderText.setTextColor(error ? Color.RED : Color.BLACK);
	}

	private final LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {
		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (mChosenPattern == null) {
				if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					showHeader("至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE + "个点，请重新绘制", true);
					mLockPatternView.clearPattern();
					return;
				}
				mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
				mLockPatternView.clearPattern();
				mResetButton.setVisibility(View.VISIBLE);
				showHeader("请再次绘制手势密码", false);
			} else if (mChosenPattern.equals(pattern)) {
				SouFunApplication.getSelf().getmLockPatternUtils().saveLockPattern(mChosenPattern);
				Utils.toast(CreateGesturePasswordActivity.this, "手势密码设置成功");
				finish();
			} else {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				showHeader("与上次绘制不一致，请重新绘制", true);
				mLockPatternView.clearPattern();
			}
		}
	};
}
