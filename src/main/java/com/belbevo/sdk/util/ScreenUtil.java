/*
 * Reads screen and window sizes and the orientation from a Context or Activity, and can capture an
 * activity's decor view into a bitmap saved to the image gallery. Window sizes fall back to the
 * display size until the decor view has been laid out.
 */
package com.belbevo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height including system bars.
     */
    public static int getRealScreenHeight(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize counts the status and navigation bars, while the display metrics used by
        // getScreenHeight may leave them out.
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getWindowWidth(Activity activity) {
        // The decor view reports width 0 before its first layout pass, for example during
        // onCreate, so the display width is used then.
        return activity.getWindow().getDecorView().getWidth() > 0
                ? activity.getWindow().getDecorView().getWidth() : getScreenWidth(activity);
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getWindow().getDecorView().getHeight() > 0
                ? activity.getWindow().getDecorView().getHeight() : getScreenHeight(activity);
    }

    /**
     * Takes a screenshot of the activity's window and saves it to the gallery; true when saved.
     */
    public static boolean isScreenshotEnabled(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // createBitmap throws on a zero side, so each side is at least 1 pixel; a view not yet
            // laid out gives a 1x1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // insertImage returns null when the gallery insert fails, and that gives false, as
            // does any exception above. The current time in milliseconds keeps each title
            // distinct.
            return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "screenshot_" + System.currentTimeMillis(), null) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
