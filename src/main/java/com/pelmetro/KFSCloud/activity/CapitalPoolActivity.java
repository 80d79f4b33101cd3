/*
 * Shows three fragment pages (statistics, sale pay, sale deal) in a ViewPager under a
 * three-segment header of text views. Tapping a segment and swiping both end by painting the same
 * segment highlight, so the two listeners repeat one styling rule keyed by page index 0, 1 or 2.
 * The second and third pages load their data through startAsyTask only the first time they are
 * reached, guarded by two flags that both listeners share. The adapter points the activity's
 * fragment fields at the instances the FragmentManager actually attaches, and static helpers
 * convert dp to px and pass out a stored aid.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseFragActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.fragment.CapitalStatistics_NEW;
import com.pelmetro.KFSCloud.fragment.SaleDeal_NEW;
import com.pelmetro.KFSCloud.fragment.SalePay_NEW;

import java.util.ArrayList;
import java.util.List;

public class CapitalPoolActivity extends BaseFragActivity {

	private LinearLayout radLinear_capital_pool;
	private TextView rad_salePay_capital_pool;// 销售认领
	private TextView radioButton_statistics_capital_pool;// 统计
	private TextView rad_salePaydetail_capital_pool;// 销售成交
	private ViewPager viewPager_capital_pool;
	private View ll_header_right;

	/**
	 * Static, so it is shared by every instance of this activity; it is written on each scroll
	 * callback and read only when scrolling stops.
	 */
	private static int pos = 0;

	private ViewPagerAdapter_NEW viewPageradapter;
	private SouFunApplication mApp;

	private LayoutInflater inflater;

	private int currentPage_salePay_ListView = 1;
	private List<Fragment> list;

	/**
	 * These are created eagerly, but instantiateItem may replace them with fragments the
	 * FragmentManager restored, so later calls reach the fragment on screen.
	 */
	private CapitalStatistics_NEW capitalStatistics_NEW = new CapitalStatistics_NEW();// 统计
	private SalePay_NEW salePay_NEW = new SalePay_NEW();// 销售
	private SaleDeal_NEW saleDeal_NEW = new SaleDeal_NEW();// 成交

	/**
	 * Read by getLabel; stays null until some other code assigns it.
	 */
	public static String capitalCapitalPoolAid;// 点击条目获取到的aid
	/**
	 * Once set, these flags are never cleared here, so each data tab starts its task at most once
	 * per activity instance, whether it was reached by a tap or a swipe.
	 */
	private boolean isSalePay = false;
	private boolean isSaleDeal = false;
	public static Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.capital_pool);
		setTitle("资金池");
		setRight1Drawable(R.drawable.captial_pool_help);
		initViews();
		setEvents();
	}

	private void initViews() {
		mApp = SouFunApplication.getSelf();
		radLinear_capital_pool = (LinearLayout) findViewById(R.id.radLinear_capital_pool);
		radioButton_statistics_capital_pool = (TextView) findViewById(R.id.rad_capitalStatistics_capital_pool);
		rad_salePay_capital_pool = (TextView) findViewById(R.id.rad_salePay_capital_pool);
		rad_salePaydetail_capital_pool = (TextView) findViewById(R.id.rad_salePaydetail_capital_pool);
		viewPager_capital_pool = (ViewPager) findViewById(R.id.pager_capital_pool);
		ll_header_right = findViewById(R.id.ll_header_right);
		// The list order fixes the page indices 0, 1 and 2 that the click handler and scroll
		// handler rely on.
		viewPageradapter = new ViewPagerAdapter_NEW(this.getSupportFragmentManager(), getViewList());
		viewPager_capital_pool.setAdapter(viewPageradapter);
		// With three pages, a limit of 3 keeps every created page attached, so leaving a tab does
		// not destroy the fragment whose data was already loaded.
		viewPager_capital_pool.setOffscreenPageLimit(3);
		viewPager_capital_pool.setOnPageChangeListener(onPageChangeListener);

	}

	private void setEvents() {
		radioButton_statistics_capital_pool.setOnClickListener(onClickListener);
		rad_salePay_capital_pool.setOnClickListener(onClickListener);
		rad_salePaydetail_capital_pool.setOnClickListener(onClickListener);
		ll_header_right.setOnClickListener(onClickListener);
	}

	private List<Fragment> getViewList() {
		list = new ArrayList<Fragment>();
		list.add(capitalStatistics_NEW);
		list.add(salePay_NEW);
		list.add(saleDeal_NEW);
		return list;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab case sets the background drawable and text colours for its segment before
			// switching pages; the header-right case only opens the help screen.
			switch (v.getId()) {
				case R.id.rad_capitalStatistics_capital_pool:
					radLinear_capital_pool.setBackgroundResource(R.drawable.xft_tselect_left);
					radioButton_statistics_capital_pool.setTextColor(Color.parseColor("#FFFFFF"));
					rad_salePay_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePaydetail_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					viewPager_capital_pool.setCurrentItem(0);
					break;

				case R.id.rad_salePay_capital_pool:
					radLinear_capital_pool.setBackgroundResource(R.drawable.xft_tselect_middle);
					radioButton_statistics_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePay_capital_pool.setTextColor(Color.parseColor("#FFFFFF"));
					rad_salePaydetail_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					// The statistics case has no matching call, so its data loading is not started
					// from this listener.
					if (!isSalePay) {
						isSalePay = true;
						salePay_NEW.startAsyTask();
					}
					viewPager_capital_pool.setCurrentItem(1);
					break;
				case R.id.rad_salePaydetail_capital_pool:
					radLinear_capital_pool.setBackgroundResource(R.drawable.xft_tselect_right);
					radioButton_statistics_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePay_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePaydetail_capital_pool.setTextColor(Color.parseColor("#FFFFFF"));
					if (!isSaleDeal) {
						isSaleDeal = true;
						saleDeal_NEW.startAsyTask();
					}
					viewPager_capital_pool.setCurrentItem(2);
					break;
				case R.id.ll_header_right:
					Intent intent = new Intent(mContext, SupportCenterActivity.class);
					startActivity(intent);
					break;
			}

		}
	};

	// 选项卡切换
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The position reported here is the leftmost visible page, so the last call before the
			// pager settles gives the final page. For example, when settling on page 2 after a
			// swipe from page 1, the final call reports 2.
			pos = arg0;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 means the pager is idle, so styling is applied only once, after the swipe
			// has finished.
			if (arg0 == 0) {
				if (pos == 0) {
					radLinear_capital_pool.setBackgroundResource(R.drawable.xft_tselect_left);
					radioButton_statistics_capital_pool.setTextColor(Color.parseColor("#FFFFFF"));
					rad_salePay_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePaydetail_capital_pool.setTextColor(Color.parseColor("#2760C6"));
				} else if (pos == 1) {
					radLinear_capital_pool.setBackgroundResource(R.drawable.xft_tselect_middle);
					radioButton_statistics_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePay_capital_pool.setTextColor(Color.parseColor("#FFFFFF"));
					rad_salePaydetail_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					// This checks the same flag as the click path, so tapping a tab and later
					// swiping back to it does not load it twice.
					if (!isSalePay) {
						isSalePay = true;
						salePay_NEW.startAsyTask();
					}
				} else if (pos == 2) {
					radLinear_capital_pool.setBackgroundResource(R.drawable.xft_tselect_right);
					radioButton_statistics_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePay_capital_pool.setTextColor(Color.parseColor("#2760C6"));
					rad_salePaydetail_capital_pool.setTextColor(Color.parseColor("#FFFFFF"));
					if (!isSaleDeal) {
						isSaleDeal = true;
						saleDeal_NEW.startAsyTask();
					}
				}
			}

		}
	};

	class ViewPagerAdapter_NEW extends FragmentPagerAdapter {

		public ViewPagerAdapter_NEW(FragmentManager fm, List<Fragment> data) {
			super(fm);
			// This keeps the activity's own list, so getItem hands out the eagerly built
			// fragments.
			this.list = data;
		}

		private List<Fragment> list;

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore, super returns the fragment that the FragmentManager already holds
			// rather than the list entry, so the fields below are rebound to it.
			Object item = super.instantiateItem(container, position);
			if (item instanceof SalePay_NEW) {
				salePay_NEW = (SalePay_NEW) item;
			} else if (item instanceof SaleDeal_NEW) {
				saleDeal_NEW = (SaleDeal_NEW) item;
			} else if (item instanceof CapitalStatistics_NEW) {
				capitalStatistics_NEW = (CapitalStatistics_NEW) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	// dp转px，按正负号四舍五入
	public static int convertDipOrPx(Context context, int dip) {
		// 获取当前手机的像素密度（1个dp对应几个px）
		float density = (float) context.getResources().getDisplayMetrics().density;
		// The cast truncates toward zero, so adding ±0.5 rounds half away from zero. At density
		// 1.5, dip 3 gives 4.5+0.5=5 and dip -3 gives -4.5-0.5=-5.
		return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
	}

	// 单位dp変px
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// This only adds 0.5, so negative values round differently. At density 1.5, dp -3 gives
		// -4.5+0.5=-4, where convertDipOrPx gives -5.
		return (int) (dp * scale + 0.5f);
	}

	public interface CallBack {
		public void getResult(String s);
	}

	public static void getLabel(CallBack c) {
		// The callback runs at once on the caller's thread with the current static value.
		c.getResult(capitalCapitalPoolAid);
	}

}
