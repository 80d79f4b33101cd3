/*
 * Measures views outside layout by calling measure with chosen MeasureSpecs and reading the
 * measured size, optionally adding margins from LinearLayout parameters. It also reads the system
 * status bar height and checks that several lists all have items. Each measuring method builds a
 * width and a height spec, measures, then adds margins when asked and when they are available.
 */
package fang.transaction.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 *
 * Android 获取某个view的实际宽高  一定要在渲染完毕之前 比如在onCreate(),onResume()等
 * 等渲染完成在调用getWidth（）、getHeight（）都是0，如果想获取某个view的实际宽高，可以在以上方法中这样
 * view.measure(0,0),然后再调用getWidth()、getHeight()
 * view.measure(int widthMeasureSpec, int heightMeasureSpec)参数
 * int MeasureSpec.EXACTLY  具体值
 * int MeasureSpec.AT_MOST  MeasureSpec.makeMeasureSpec(30, MeasureSpec.AT_MOST) 30是最大值
 * MeasureSpec.UNSPECIFIED 传MeasureSpec.UNSPECIFIED代表viewWidth设置的是多少就是多少。
 * 如果是ViewGroup就看他内部的child view的宽高取最大值
 */
public class ESFUtils {

    /**
     * 获取横向ScrollView、SrollView中view的实际宽度
     */
    public static int getScrolledViewMaxWidth(View view,boolean isIncludeMargin) {
        int widthMargin = 0;
        // (1 << 29) - 1 with AT_MOST is a bound far beyond any screen, so the width is whatever
        // the content asks for, as inside a horizontal scroll container.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        // The cast throws when the view's parameters are not LinearLayout ones or are missing; the
        // empty catch leaves the margin at 0, so the bare measured size is returned.
        try {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (isIncludeMargin) {
                widthMargin = p.topMargin + p.bottomMargin;
            }
        } catch (Exception e) {
        }
        return view.getMeasuredWidth() + widthMargin;
    }

    /**
     * 获取view的实际高度
     */
    public static int getViewHeight(View view,boolean isIncludeMargin) {
        int widthMargin = 0;
        // UNSPECIFIED on both axes lets the view report its natural size with no parent limit.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        try {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (isIncludeMargin) {
                widthMargin = p.topMargin + p.bottomMargin;
            }
        } catch (Exception e) {
        }
        return view.getMeasuredHeight() + widthMargin;
    }

    /**
     * 获取scrolledview得高度
     */
    public static int getScrolledViewMaxHeight(View view, boolean isIncludeMargin) {
        int widthMargin = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The same large AT_MOST bound as the width case, here on height for vertical scroll
        // content.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        try {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (isIncludeMargin) {
                widthMargin = p.topMargin + p.bottomMargin;
            }
        } catch (Exception e) {
        }
        return view.getMeasuredHeight() + widthMargin;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimension by name; getIdentifier returns 0 when it is absent, so
        // the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 是否所有列表都有内容
     */
    public static boolean isListHasContent(List... lists) {
        // Returns false at the first null or empty list; with no arguments the loop never runs and
        // the result is true.
        for (List list : lists) {
            if (list == null || list.size() == 0) {
                return false;
            }
        }
        return true;
    }


}
