/*
 * Converts dp to pixels using the display density; for example, 10 dp at density 2.0 gives 20.0
 * px.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {

    public static float toPixels(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
