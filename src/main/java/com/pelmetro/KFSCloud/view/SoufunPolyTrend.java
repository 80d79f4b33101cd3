package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.List;

/**
 * 三条折线的流量趋势图（总流量、PC、移动端）
 */
public class SoufunPolyTrend extends SoufunPolyBase {
	public SoufunPolyTrend(Context context) {
		super(context);
	}

	public SoufunPolyTrend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置数据
	 * @param total 纵轴最大值
	 * @param range 纵轴每格的值
	 * @param xstr 横轴单位
	 * @param ystr 纵轴单位
	 * @param points 是否画大圆点
	 * @param xlist 横轴日期
	 * @param type 颜色
	 * @param mark 调用方的标记
	 */
	@SuppressWarnings("unchecked")
	public void SetTuView(HashMap<Double, Double> totalMap, HashMap<Double, Double> pcMap, HashMap<Double, Double> appMap, int total, int range, String xstr, String ystr,
			boolean points, List<String> xlist, int type, String mark) {
		setData(total, range, xstr, ystr, points, xlist, type, mark, totalMap, pcMap, appMap);
	}
}
