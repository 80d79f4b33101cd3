/*
 * Vertical ticker that shows one 40dp row of guide items and rolls to the next every three
 * seconds. setData builds one child row per item and, with more than one item, shrinks the view to
 * a single row and starts scrolling after 1.5 s. Each handler tick reschedules itself, scrolls one
 * row up and rotates the list before rebinding every row. Scroller drives the motion through
 * computeScroll; cancelAuto stops the ticks.
 */
package fang.transaction.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;

import fang.transaction.entity.HomeBuyHouseGuide;

import java.util.List;

public class HomeScrollTopView extends LinearLayout {

    /**
     * Used both as the delay between ticks and as the scroll animation length in milliseconds, so
     * each row glides for the whole interval.
     */
    private final int DURING_TIME = 3000;
    private Scroller mScroller;
    private int size = 0;
    private List<HomeBuyHouseGuide> homeBuyHouseGuideList;
    private OnAdapterClickListener<HomeBuyHouseGuide> click;

    public HomeScrollTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeScrollTopView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
    }

    /**
     * 设置需要滚动的内容,适配器
     *
     * @param homeBuyHouseGuideList
     */
    public void setData(List<HomeBuyHouseGuide> homeBuyHouseGuideList) {
        // The list is kept by reference; resetView later reorders this same list in place.
        this.homeBuyHouseGuideList = homeBuyHouseGuideList;
        if (homeBuyHouseGuideList != null) {
            // Clearing first keeps rows from an earlier, longer list from lingering;
            // addContentView then inflates fresh ones.
            this.removeAllViews();
            size = homeBuyHouseGuideList.size();
            for (int i = 0; i < size; i++) {
                addContentView(i);
            }
            if (homeBuyHouseGuideList.size() > 1) {
                // Exactly one row high, so only the row at the current scroll offset is visible.
                getLayoutParams().height = Utils.dip2px(40);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAuto();
                        mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
                        smoothScrollBy(0, Utils.dip2px(40));
                    }
                }, 1500);
            }
        }
    }

    /**
     * 设置点击事件
     *
     * @param click
     */
    public void setClickListener(OnAdapterClickListener<HomeBuyHouseGuide> click) {
        this.click = click;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removing any pending message 0 before posting again keeps just one tick queued.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
            smoothScrollBy(0, Utils.dip2px(40));
            // Each scroll restarts at Y 0, and rotating right after makes row 0 show the item that
            // had just scrolled into view: A,B,C becomes B,C,A, so the jump back is not seen.
            resetView();
        }
    };

    /**
     * 重新换顺
     */
    private void resetView() {
        HomeBuyHouseGuide homeBuyHouseGuide = homeBuyHouseGuideList.get(0);
        homeBuyHouseGuideList.remove(0);
        homeBuyHouseGuideList.add(homeBuyHouseGuide);
        for (int i = 0; i < size; i++) {
            addContentView(i);
        }
    }

    /**
     * 停止滚动
     */
    public void cancelAuto() {
        mHandler.removeMessages(0);
    }

    /**
     * 创建或复用第position个子view并填充内容
     */
    private void addContentView(int position) {
        ViewHolder mHolder = null;
        // Rows are created only for positions not yet present; on a rebind each existing row is
        // reused through its tagged holder.
        if (position >= this.getChildCount()) {
            mHolder = new ViewHolder();
            View v = View.inflate(getContext(), R.layout.home_scrolltopview, null);
            mHolder.biaoqianTv = (TextView) v.findViewById(R.id.tv_biaoqian);
            mHolder.nameTv = (TextView) v.findViewById(R.id.tv);
            v.setTag(mHolder);
            // Width -1 is MATCH_PARENT; the 40dp height equals the scroll step.
            this.addView(v, -1, Utils.dip2px(40));
        } else {
            mHolder = (ViewHolder) this.getChildAt(position).getTag();
        }
        final HomeBuyHouseGuide homeBuyHouseGuide = homeBuyHouseGuideList.get(position);
        if (!StringUtils.isNullOrEmpty(homeBuyHouseGuide.tagname)) {
            mHolder.biaoqianTv.setText(homeBuyHouseGuide.tagname);
            mHolder.biaoqianTv.setVisibility(VISIBLE);
        } else {
            mHolder.biaoqianTv.setVisibility(GONE);
        }
        if (!StringUtils.isNullOrEmpty(homeBuyHouseGuide.title)) {
            mHolder.nameTv.setText("• " + homeBuyHouseGuide.title);
            mHolder.nameTv.setVisibility(VISIBLE);
        } else {
            mHolder.nameTv.setVisibility(GONE);
        }
        // The listener captures the item bound now, so after a rotation the row reports its new
        // item; the view passed on is null.
        mHolder.nameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click != null) {
                    click.onAdapterClick(null, homeBuyHouseGuide);
                }
            }
        });
    }

    /**
     * 滚动
     *
     * @param dx
     * @param dy
     */
    public void smoothScrollBy(int dx, int dy) {
        // Starts at Y 0 every time, not at the current offset, so each step animates from the
        // first row to the second.
        mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy, DURING_TIME);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, it applies the current offset and requests another
        // frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    private class ViewHolder {
        TextView biaoqianTv, nameTv;
    }


    public interface OnAdapterClickListener<T> {
        void onAdapterClick(View v, T homeBuyHouseGuide);
    }
}
