/*
 * Binds new-home deal statistics, one district per row, into ranked list rows. The first column
 * shows the metric picked by the constructor's type (price, area, inventory or sales amount), and
 * the second shows the deal count. Each figure gets a "环比" trend label from
 * getSpannableScaleString. Numbers are normalized by round and getValidNum before display.
 * getCount caps the list at mCount rows until showAllData(true) is called, and, as in the other
 * adapters, the shared viewHolder and info fields are set in getItemView before fillData uses
 * them.
 */
package fang.transaction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.calderel.telvivel.adapter.BaseListAdapter;

import fang.transaction.entity.XFDealDistrictItemInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class XFDealListAdapter extends BaseListAdapter<XFDealDistrictItemInfo> {
    /**
     * Values for the type argument. fillData's switch tests the same numbers 0 to 3 as literals.
     */
    public static final int TYPE_PRICE = 0x000;
    public static final int TYPE_AREA = 0x001;
    public static final int TYPE_INVENTORY = 0x002;
    public static final int TYPE_MONEY = 0x003;
    private static final String UNIT_INVENTORY = "套";
    private static final String UNIT_PRICE = "元/平";
    private static final String UNIT_MONEY = "万元";

    private ViewHolder viewHolder;
    private XFDealDistrictItemInfo info;
    private int type;
    /**
     * Maximum number of rows shown while mIsShowAll is false.
     */
    private int mCount = 5;
    private boolean mIsShowAll = false;

    /**
     * Suffix for the area metric (type 1). It stays empty, so no unit is shown, until
     * setMakeareaunit is called.
     */
    private String m_makeareaunit = "";

    public XFDealListAdapter(Context context, List<XFDealDistrictItemInfo> values, int type) {
        super(context, values);
        this.type = type;
    }

    public void setMakeareaunit(String makeareaunit) {
        this.m_makeareaunit = makeareaunit;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        // Inflates and caches views only when there is no recycled row. Otherwise the holder is
        // recovered from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xf_deal_list_item, null);
            viewHolder.tv_district_rank = (TextView) convertView.findViewById(R.id.tv_district_rank);
            viewHolder.tv_district_name = (TextView) convertView.findViewById(R.id.tv_district_name);
            viewHolder.tv_district_price = (TextView) convertView.findViewById(R.id.tv_district_price);
            viewHolder.tv_district_num = (TextView) convertView.findViewById(R.id.tv_district_num);
            viewHolder.tv_district_price_scale = (TextView) convertView.findViewById(R.id.tv_district_price_scale);
            viewHolder.tv_district_num_scale = (TextView) convertView.findViewById(R.id.tv_district_num_scale);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stores the current item in the field before binding. fillData itself uses its parameter.
        info = mValues.get(position);
        fillData(info, position);
        return convertView;
    }

    private void fillData(XFDealDistrictItemInfo info, int position) {
        viewHolder.tv_district_rank.setText("" + (position + 1));

        GradientDrawable drawable = new GradientDrawable();
        int bgColor;
        int txtColor;
        // Top three ranks get red, orange and gray circle badges with white text. Other rows get a
        // transparent background and dark text, which resets recycled rows.
        switch (position) {
            case 0:
                bgColor = mContext.getResources().getColor(R.color.red_df3031);
                txtColor = mContext.getResources().getColor(R.color.white);
                break;
            case 1:
                bgColor = mContext.getResources().getColor(R.color.orange_ff9d11);
                txtColor = mContext.getResources().getColor(R.color.white);
                break;
            case 2:
                bgColor = mContext.getResources().getColor(R.color.gray_b7b7b7);
                txtColor = mContext.getResources().getColor(R.color.white);
                break;
            default:
                bgColor = mContext.getResources().getColor(R.color.transparent);
                txtColor = mContext.getResources().getColor(R.color.black_394043);
                break;
        }
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(bgColor);
        // setBackground is API 16+; older platforms use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.tv_district_rank.setBackground(drawable);
        } else {
            viewHolder.tv_district_rank.setBackgroundDrawable(drawable);
        }
        viewHolder.tv_district_rank.setTextColor(txtColor);

        if (!StringUtils.isNullOrEmpty(info.district))
            viewHolder.tv_district_name.setText(info.district);

        // Price is rounded to a whole number and money to two decimals. Missing or unparseable
        // input becomes "0" or "0.00" via round, and area and inventory are used as given.
        String price = round(info.m_makeprice, 0);// 均价
        String area = info.m_makearea;// 成交面积
        String inventory = info.m_inventoryarea;// 库存面积
        String money = round(info.m_makemoney, 2);// 销售额


        String number1 = "";
        SpannableString ss1 = null;
        // Picks the metric for the first column. A type outside 0 to 3 leaves number1 empty, which
        // hides both price views below.
        switch (type) {
            case 0:
                number1 = getValidNum(price) + UNIT_PRICE;
                ss1 = getSpannableScaleString(info.m_makeprice_scale);
                break;
            case 1:
                number1 = getValidNum(area) + m_makeareaunit;
                ss1 = getSpannableScaleString(info.m_makearea_scale);
                break;
            case 2:
                number1 = getValidNum(inventory) + UNIT_INVENTORY;
                ss1 = getSpannableScaleString(info.m_inventoryarea_scale);
                break;
            case 3:
                number1 = getValidNum(money) + UNIT_MONEY;
                ss1 = getSpannableScaleString(info.m_makemoney_scale);
                break;
        }

        if (!StringUtils.isNullOrEmpty(number1)) {
            viewHolder.tv_district_price.setVisibility(View.VISIBLE);
            viewHolder.tv_district_price.setText(number1);
            // The trend is hidden when the figure shows the "--" placeholder, so a zero metric
            // never gets a change rate beside it.
            if (!number1.contains("--") && ss1 != null) {
                viewHolder.tv_district_price_scale.setVisibility(View.VISIBLE);
                viewHolder.tv_district_price_scale.setText(ss1);
            } else {
                viewHolder.tv_district_price_scale.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_district_price.setVisibility(View.GONE);
            viewHolder.tv_district_price_scale.setVisibility(View.GONE);
        }

        // The deal-count column always shows m_maketao with "套". Its trend is built a second time
        // for setText, giving an equal string.
        String number2 = info.m_maketao + UNIT_INVENTORY;
        if (!StringUtils.isNullOrEmpty(number2)) {
            viewHolder.tv_district_num.setVisibility(View.VISIBLE);
            viewHolder.tv_district_num.setText(info.m_maketao + UNIT_INVENTORY);
            SpannableString ss2 = getSpannableScaleString(info.m_maketao_scale);
            if (ss2 != null) {
                viewHolder.tv_district_num_scale.setVisibility(View.VISIBLE);
                viewHolder.tv_district_num_scale.setText(getSpannableScaleString(info.m_maketao_scale));
            } else {
                viewHolder.tv_district_num_scale.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_district_num.setVisibility(View.GONE);
            viewHolder.tv_district_num_scale.setVisibility(View.GONE);
        }


    }

    /**
     * Maps a value that StringUtils.isNumZero reports as zero to "--", so a rounded "0" or "0.00"
     * is shown as a placeholder. Other values pass through unchanged.
     */
    private String getValidNum(String num) {
        if (StringUtils.isNumZero(num)) {
            return "--";
        }
        return num;
    }


    /**
     * Writes "——" when the number is missing, does not parse, or is within 0.000001 of zero.
     * Otherwise it writes the number with its styled trend suffix from getSpannableString.
     */
    private void fillColumnData(TextView tv, String number, String scale) {
        if (StringUtils.isNullOrEmpty(number) || !StringUtils.canParseDouble(number) || Math.abs(Double.parseDouble(number)) < 0.000001) {
            tv.setText("——");
        } else {
            tv.setText(getSpannableString(number, scale));
        }
    }

    /**
     * Like the ESF version, but the rate is first rounded to two decimals, so "3.456%" becomes
     * "环比↑3.46%". Because round turns unparseable text into "0.00", such input reads as "环比持平"
     * instead of being shown raw. "-0.001" also rounds to "0.00" with no minus sign and becomes
     * flat. Returns null only for null or empty input.
     */
    private SpannableString getSpannableScaleString(String scale) {
        SpannableString ss;
        if (!StringUtils.isNullOrEmpty(scale)) {
            String s = scale.replace("%", "");
            s = round(s, 2);
            String result;
            if (s.contains("-")) {
                result = "环比↓" + s.replace("-", "") + "%";
            } else if (StringUtils.parseDouble(s) == 0) {
                result = "环比持平";
            } else {
                result = "环比↑" + s + "%";
            }
            ss = new SpannableString(result);// 定义spannableString
            // Index 2 skips the "环比" prefix, so only the arrow and rate, or "持平", are colored.
            if (result.contains("↑")) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#df3031")), 2, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (result.contains("持平")) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b5")), 2, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (result.contains("↓")) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#67983b")), 2, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ss = null;
        }

        return ss;
    }

    /**
     * Joins a number with a compact trend suffix in one span string. For example, "120" with "5%"
     * gives "120↑5.00%". Here "120" is 14sp and "↑5.00%" is 12sp in red. An empty scale gives just
     * the number, with no color span and an empty 12sp range.
     */
    private SpannableString getSpannableString(String number, String scale) {
        String unit;


        if (StringUtils.isNullOrEmpty(scale)) {
            unit = "";
        } else {
            scale = scale.replace("%", "");
            scale = round(scale, 2);
            if (scale.contains("-")) {
                unit = "↓" + scale.replace("-", "") + "%";
            } else if (StringUtils.parseDouble(scale) == 0) {
                unit = "持平";
            } else {
                unit = "↑" + scale + "%";
            }
        }


        String result = number + unit;
        SpannableString ss = new SpannableString(result);// 定义spannableString
        // Size spans are computed from number.length(), so the number and suffix ranges meet
        // exactly at the join.
        ss.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext, 14.0F)), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
        ss.setSpan(new AbsoluteSizeSpan(Utils.sp2px(mContext, 12.0F)), number.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (unit.contains("↑")) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#dd3237")), number.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (unit.contains("持平")) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b5")), number.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (unit.contains("↓")) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#548b24")), number.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Override
    public int getCount() {
        if (mValues != null) {
            // With 8 items and show-all off, 5 rows are returned; with 3 items, 3. When show-all
            // is on, the full size is returned.
            return mValues.size() >= mCount && !mIsShowAll ? mCount : mValues.size();
        }
        return 0;
    }

    /**
     * notifyDataSetChanged makes the list call getCount again, so the row cap takes effect
     * immediately.
     */
    public void showAllData(boolean isShowAll) {
        mIsShowAll = isShowAll;
        notifyDataSetChanged();
    }

    public boolean isShowAll() {
        return mIsShowAll;
    }

    /**
     * 保留几位小数，四舍五入
     *
     * @param decimal 指定位数
     */
    private String round(String s, int decimal) {
        // Null, empty or unparseable input becomes "0". HALF_UP then rounds, so "12.345" with 2
        // gives "12.35" and "0" with 2 gives "0.00". BigDecimal.toString keeps trailing zeros.
        s = StringUtils.isNullOrEmpty(s) || !StringUtils.canParseDouble(s) ? "0" : s;
        BigDecimal b = new BigDecimal(s);
        b = b.setScale(decimal, RoundingMode.HALF_UP);
        return b.toString();
    }

    /**
     * Per-row cache of the six text views, stored in the row's tag.
     */
    class ViewHolder {
        private TextView tv_district_rank;
        private TextView tv_district_name;
        private TextView tv_district_price;
        private TextView tv_district_num;
        private TextView tv_district_price_scale;
        private TextView tv_district_num_scale;
    }
}
