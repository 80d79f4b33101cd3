/*
 * Binds second-hand housing deal statistics, one district per row, into ranked list rows.
 * getItemView inflates or recycles a row and caches its text views in a ViewHolder stored in the
 * row's tag. It then calls fillData, which draws a colored rank badge and writes the district
 * name, the deal count and the average price. Each figure gets a month-over-month trend line built
 * by getSpannableScaleString. The holder for the current row is kept in a shared field, so
 * getItemView must set it before fillData reads it.
 */
package fang.transaction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.calderel.telvivel.adapter.BaseListAdapter;

import fang.transaction.entity.ESFDealDistrictItemInfo;

import java.util.List;

/**
 * 描述:二手房交易量板块adapter
 */
public class ESFDealDistrictListAdapter extends BaseListAdapter<ESFDealDistrictItemInfo> {
    /**
     * Unit suffixes appended to the raw figures, so a count of 12 shows as "12套" and a price of
     * 35000 as "35000元/平".
     */
    private static final String UNIT_INVENTORY = "套";
    private static final String UNIT_PRICE = "元/平";
    /**
     * Holds the views of the row currently being bound. getItemView reassigns it on every call,
     * and fillData reads it, so both must run in that order for the same row.
     */
    private ViewHolder viewHolder;

    public ESFDealDistrictListAdapter(Context context, List<ESFDealDistrictItemInfo> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        // ListView passes null when it has no row to recycle. Only then is the layout inflated and
        // its views looked up, and the holder kept in the tag lets later reuse skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.esf_deal_district_list_item, null);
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

        fillData(mValues.get(position), position);
        return convertView;
    }

    private void fillData(ESFDealDistrictItemInfo info, int position) {
        // Rank is 1-based, so position 0 shows "1".
        viewHolder.tv_district_rank.setText("" + (position + 1));

        GradientDrawable drawable = new GradientDrawable();
        int bgColor;
        int txtColor;
        // The first three rows get filled red, orange and gray circles with white text. Every
        // other row sets a transparent background and dark text, which also clears a badge left on
        // a recycled row.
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
        // setBackground exists only from API 16 (Jelly Bean); older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.tv_district_rank.setBackground(drawable);
        } else {
            viewHolder.tv_district_rank.setBackgroundDrawable(drawable);
        }
        viewHolder.tv_district_rank.setTextColor(txtColor);

        if (!StringUtils.isNullOrEmpty(info.District)) {
            viewHolder.tv_district_name.setText(info.District);
        }

        // A missing deal count is replaced by "--" and written back into the item itself, so later
        // reads of this item also see the placeholder.
        if (StringUtils.isNullOrEmpty(info.DealAmount)) {
            info.DealAmount = "--";
        }
        String number1 = info.DealAmount + ESFDealDistrictListAdapter.UNIT_INVENTORY;
        SpannableString ss1 = getSpannableScaleString(info.DealMonthAdd);

        if (!StringUtils.isNullOrEmpty(number1)) {
            viewHolder.tv_district_num.setVisibility(View.VISIBLE);
            viewHolder.tv_district_num.setText(number1);
            // The trend view is hidden when DealMonthAdd is null or empty, because
            // getSpannableScaleString then returns null.
            if (ss1 != null && ss1.length() > 0) {
                viewHolder.tv_district_num_scale.setVisibility(View.VISIBLE);
                viewHolder.tv_district_num_scale.setText(ss1);
            } else {
                viewHolder.tv_district_num_scale.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_district_num.setVisibility(View.GONE);
            viewHolder.tv_district_num_scale.setVisibility(View.GONE);
        }

        // Price follows the same placeholder rule as the deal count, and the change is likewise
        // stored in the item.
        if (StringUtils.isNullOrEmpty(info.Price)) {
            info.Price = "--";
        }
        if (!StringUtils.isNullOrEmpty(info.Price)) {
            viewHolder.tv_district_price.setVisibility(View.VISIBLE);
            viewHolder.tv_district_price.setText(info.Price + ESFDealDistrictListAdapter.UNIT_PRICE);
            SpannableString ss = getSpannableScaleString(info.PriceMonthAdd);
            if (ss != null && ss.length() > 0) {
                viewHolder.tv_district_price_scale.setVisibility(View.VISIBLE);
                viewHolder.tv_district_price_scale.setText(ss);
            } else {
                viewHolder.tv_district_price_scale.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_district_price.setVisibility(View.GONE);
            viewHolder.tv_district_price_scale.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a month-over-month percentage into a colored "环比" label, or returns null for null or
     * empty input so callers can hide the view. For example, "-2.5%" becomes "环比↓2.5%" in green,
     * "0" becomes "环比持平" in gray, and "3%" becomes "环比↑3%" in red. Text that does not parse as a
     * double is shown with only its "%" removed and gets no color.
     */
    private SpannableString getSpannableScaleString(String scale) {
        SpannableString ss;
        if (!StringUtils.isNullOrEmpty(scale)) {
            String s = scale.replace("%", "");
            if (StringUtils.canParseDouble(s)) {
                if (s.contains("-")) {
                    s = "环比↓" + s.replace("-", "") + "%";
                } else if (StringUtils.parseDouble(s) == 0) {
                    s = "环比持平";
                } else {
                    s = "环比↑" + s + "%";
                }
            }
            ss = new SpannableString(s);
            // Start index 2 skips the two-character "环比" prefix, so only the arrow and number, or
            // "持平", are colored.
            if (s.contains("↑")) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#df3031")), 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (s.contains("持平")) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999d9e")), 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (s.contains("↓")) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#67983b")), 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ss = null;
        }
        return ss;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return mValues != null ? mValues.size() : 0;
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
