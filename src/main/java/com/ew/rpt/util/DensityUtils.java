/*
 * Converts dp to pixels using the display's density factor; at density 2.0, 16 dp gives 32.0 px,
 * not rounded.
 */
package com.ew.rpt.util;

import android.content.Context;

/**
 * Screen density conversions.
 */
public class DensityUtils {

    public static float toPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
