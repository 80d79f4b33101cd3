/*
 * Shared constants for upload and refresh modes, flow-record filter codes, page sizes and an RGB
 * color palette, plus a helper that turns a list of numbers into one-decimal percentage strings of
 * their total.
 */
package com.pelmetro.KFSCloud.utils;

import java.text.DecimalFormat;
import java.util.List;

public class Constant {
    public static final String isUpload = "upload";
    public static final String isRefresh = "refresh";

    public static final String check_all_filter = "-1";// 全部流水
    public static final String developers_income_filter = "1";// 新房帮进账
    public static final String soufun_disburse_filter = "2";// 新房帮出账
    public static final String thirdparty_disburse_filter = "3";// 第三方出账
    public static final String check_out_filter = "4";// 提现待处理
    public static final String refund_raise_filter = "5";// 退款待确认
    public static final String check_raise_filter = "6";// 我要提现待审核

    public static final String PAGESIZE_SALEPAY_LISTVIEW = "20";
    public static final String PAGESIZE_SALEPAYDETAIL_XLISTVIEW="20";

    /**
     * Eight RGB triples, each component in the range 0 to 255.
     */
    public static final int[][] COLORS = new int[][]{
            {23, 131, 242},
            {226, 194, 7},
            {232, 49, 90},
            {38, 243, 234},
            {227, 53, 237},
            {103, 18, 243},
            {152, 205, 0},
            {203, 103, 0}};

    /**
     * 传入一个float的list,返回一个String的数组,表示百分比
     */
    public static String[] getPers_float(List<Float> numbers) {
        // DecimalFormat rounds half-even by default, so 12.25 becomes "12.2".
        DecimalFormat decimal = new DecimalFormat("#0.0");// 只到小数点后一位

        int length = numbers.size();
        String[] arrPer = new String[length];

        float totalNum = 0.0f;
        for (int i = 0; i < length; i++) {
            totalNum += numbers.get(i);
        }

        // 总和为0的情况
        if (totalNum == 0.0f) {
            arrPer = new String[]{"0.0f"};
        } else {
            for (int i = 0; i < length; i++) {
                // Each item is scaled against the sum. For example, [1, 2] has a total of 3,
                // giving 33.333, which formats as "33.3", and 66.667, which formats as "66.7"; the
                // strings need not add up to exactly 100.
                float itemNum = numbers.get(i) * 100 / totalNum;
                arrPer[i] = decimal.format(itemNum);
            }
        }

        return arrPer;
    }
}
