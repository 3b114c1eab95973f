/*
 * Converts design sizes into pixels using the display metrics of the given context, and measures
 * text and views. dpToPx keeps the fraction, while dip2px and its alias dp2px round to a whole
 * pixel. getScaledSize rescales a size in proportion to the screen's shorter side.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class DensityUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: at density 2.75,
        // 3dp is 8.25 and gives 8, while 5dp is 13.75 and gives 14. The cast truncates toward
        // zero, so small negative values end at 0.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Width of the text plus the view's compound paddings.
     */
    public static float getTextWidth(TextView textView) {
        // measureText treats the text as one run, so line breaks in it do not narrow the result.
        return textView.getPaint().measureText(String.valueOf(textView.getText()))
                + textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
    }

    public static int measureHeight(View view) {
        // UNSPECIFIED in both directions lets the view take its natural height, and measure
        // replaces any size the view measured earlier.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * A size given for a 360-dp-wide design, scaled to the screen's width in dp.
     */
    public static float getScaledSize(Context context, float designSize) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side gives the same result in portrait and landscape: 1440 px at density 3.5
        // is about 411.4dp, so a design size of 20 becomes about 22.86.
        float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        return designSize * widthDp / 360f;
    }
}
