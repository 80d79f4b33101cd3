package fang.transaction.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题钉在顶部的列表：滚动时当前分组的标题（adapter标为pinned的类型）停在列表顶部，
 * 下一个标题到来时把它推上去
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener mDelegateScrollListener;
    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;
    private boolean mShadowVisible = true;
    private GradientDrawable mShadow;
    private int mShadowHeight;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnScrollListener(mOnScrollListener);
        mShadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x33000000, 0x00000000});
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mDelegateScrollListener = l;
    }

    /** 钉住的标题下是否画阴影 */
    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /** 钉住的分组标题的位置，没有时-1 */
    public int getPinnedPosition() {
        return mPinnedPosition;
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        int section = -1;
        for (int p = firstVisibleItem; p >= 0; p--) {
            if (isPinned(p)) {
                section = p;
                break;
            }
        }
        // 第一项本身就是标题且在顶部时不用钉
        View first = getChildAt(0);
        if (section < 0 || section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop()) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            View v = getAdapter().getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(widthSpec, heightSpec);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            mPinnedView = v;
            mPinnedPosition = section;
        }
        // 下一个标题把钉住的标题推上去
        mTranslateY = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(firstVisibleItem + i)) {
                View next = getChildAt(i);
                if (next != null) {
                    int top = next.getTop() - getPaddingTop();
                    if (top < mPinnedView.getHeight()) {
                        mTranslateY = top - mPinnedView.getHeight();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight() + (mShadowVisible ? mShadowHeight : 0));
            mPinnedView.draw(canvas);
            if (mShadowVisible) {
                mShadow.setBounds(0, mPinnedView.getHeight(), mPinnedView.getWidth(), mPinnedView.getHeight() + mShadowHeight);
                mShadow.draw(canvas);
            }
            canvas.restore();
        }
    }
}
