/*
 * Converts between pixels and dp using the display density, and scales sizes taken from a
 * 360dp-wide design.
 */
package com.elnodex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static boolean isPortrait(Context ctx) {
        // Square and undefined orientations also count as portrait.
        return ctx.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float px2dp(Context ctx, int px) {
        return px / ctx.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context ctx, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28px.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按 360dp 宽的设计稿把尺寸换算到当前屏幕宽度 (dp)
     */
    public static float scaleSize(Context ctx, int sizeDpIn360) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // On a 1080px-wide screen at density 3 the width is 360dp, so sizes come back unchanged;
        // at 1440px they grow by a third.
        return sizeDpIn360 * (dm.widthPixels / dm.density) / 360f;
    }
}
