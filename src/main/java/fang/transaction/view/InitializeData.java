/*
 * Turns lists of chart records into GraphView point arrays whose x values are consecutive indices
 * paired with a text label. getXFDealValues reads fixed fields of deal records, while DataConvert
 * lets a subclass map any record type to an x label and a y value through convertBean. Both skip
 * null entries and count only the points they keep, so indices run 0, 1, 2 without gaps.
 */
package fang.transaction.view;

import com.pelmetro.KFSCloud.utils.StringUtils;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.KeyValuePair;

import fang.transaction.entity.XFDealChartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化图表数据
 *
 */

public class InitializeData {
    public static GraphView.GraphViewData[] getXFDealValues(List<XFDealChartInfo> XFDealChartInfoList) {
        int size = XFDealChartInfoList.size();
        GraphView.GraphViewData[] values = null;
        Double Y = null;
        String X = null;
        // newNum 表示控制x轴坐标的数字
        int newNum = 0;
        List<GraphView.GraphViewData> _values = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (XFDealChartInfoList.get(i) == null) {
                continue;
            }
            if (StringUtils.isNullOrEmpty(XFDealChartInfoList.get(i).time)) {
                continue;
            }
            // Dots become dashes; if the label then holds a dash, its first two characters are
            // dropped, e.g. "1234.5" becomes "34-5".
            X = XFDealChartInfoList.get(i).time.replace('.', '-');
            if (X.split("-").length > 1) {
                X = X.substring(2);
            }
            // An empty value plots as 0 and sets the record's state to "3"; a parsed value sets it
            // to empty. The state is stored on the input record and travels with the point.
            Y = 0.0;
            if (!StringUtils.isNullOrEmpty(XFDealChartInfoList.get(i).m_maketao)) {
                // A non-numeric value throws NumberFormatException out of the method.
                Y = Double.valueOf(XFDealChartInfoList.get(i).m_maketao);
                XFDealChartInfoList.get(i).setState("");
            } else {
                XFDealChartInfoList.get(i).setState("3");
            }
            _values.add(new GraphView.GraphViewData(new KeyValuePair(newNum, X), Y, XFDealChartInfoList.get(i).getState()));
            newNum++;
        }
        try {
            // Input with no usable entries yields an empty array, not null.
            values = _values.toArray(new GraphView.GraphViewData[0]);
        } catch (Exception e) {
        }
        return values;
    }

    public static abstract class DataConvert<T> {
        public GraphView.GraphViewData[] convertList(List<T> dataList) {
            int size = dataList.size();
            GraphView.GraphViewData[] values = null;
            // newNum 表示控制x轴坐标的数字
            int newNum = 0;
            List<GraphView.GraphViewData> _values = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (dataList.get(i) == null) {
                    continue;
                }
                DataBean bean = convertBean(dataList.get(i));
                // A null bean drops the record without using an index; a bean with an empty x
                // label aborts the whole conversion.
                if (bean != null) {
                    if (StringUtils.isNullOrEmpty(bean.x)) {
                        throw new IllegalArgumentException("x can't be empty");
                    }
                    _values.add(new GraphView.GraphViewData(new KeyValuePair(newNum, bean.x), bean.y));
                    newNum++;
                }
            }
            try {
                values = _values.toArray(new GraphView.GraphViewData[0]);
            } catch (Exception e) {
            }
            return values;
        }

        /**
         * Inner, non-static class, so instances need an enclosing DataConvert, as inside
         * convertBean.
         */
        public class DataBean {
            public String x;
            public double y;
        }

        protected abstract DataBean convertBean(T t);
    }
}
