package fang.transaction.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;

    /**
     * 读取屏幕宽高到screenWidth、screenHeight
     *
     * @return 读到时true
     */
    public static boolean getScreenMetrics() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        if (dm == null || dm.heightPixels <= 0) {
            return false;
        }
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        return true;
    }
}
