/*
 * Activity screen helpers: fullscreen with drawing into the cutout, meta-data text, status bar
 * height, and a tall-screen test by aspect ratio.
 */
package com.smart.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belbevo.sdk.util.MetaDataUtils;
import com.belbevo.sdk.util.WindowUtils;

/**
 * 应用及屏幕相关方法
 */
public final class AppUtil {

    /**
     * 适配全面屏: the window covers the whole tall screen, cutout area included.
     */
    public static void fixFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode exists from API 28 (P); older versions get only the fullscreen
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 读取 application 下的 meta-data; a number comes back as its text, a missing key as "".
     */
    public static String getMetaData(Activity activity, String key) {
        return MetaDataUtils.getMetaStringWithDefault(activity, key, "");
    }

    /**
     * 状态栏高度(px), 0 when the system gives none.
     */
    public static int getStatusBarHeight(Activity activity) {
        return WindowUtils.getStatusBarHeight(activity);
    }

    /**
     * 是否全面屏: the long side is at least 1.9 times the short side.
     */
    public static boolean isFullScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, so the ratio is for the whole display.
        // Orientation does not matter because the long and short sides are compared.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // e.g. 1080 x 2340 gives 2340 >= 2052, true; 1080 x 1920 gives 1920 < 2052, false; a zero
        // short side gives false.
        return shortSide > 0 && longSide >= shortSide * 1.9f;
    }
}
