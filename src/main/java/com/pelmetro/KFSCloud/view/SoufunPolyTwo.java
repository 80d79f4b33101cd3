package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.List;

/**
 * 两条折线图（IM聊天统计：消息数和咨询人数）
 */
public class SoufunPolyTwo extends SoufunPolyBase {
	/** 折线样式：直线或平滑曲线 */
	public enum Mstyle {
		Line, Curve
	}

	public SoufunPolyTwo(Context context) {
		super(context);
	}

	public SoufunPolyTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMstyle(Mstyle style) {
		curve = style == Mstyle.Curve;
		reDraw();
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
	public void SetTuView(HashMap<Double, Double> countMap, HashMap<Double, Double> personMap, int total, int range, String xstr, String ystr,
			boolean points, List<String> xlist, int type, String mark) {
		setData(total, range, xstr, ystr, points, xlist, type, mark, countMap, personMap);
	}
}
