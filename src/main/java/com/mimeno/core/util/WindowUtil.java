/*
 * Hides the status and navigation bars on a window and lets content lay out beneath them.
 */
package com.mimeno.core.util;

import android.view.View;
import android.view.Window;

public class WindowUtil {

    /**
     * Full-screen, immersive system UI for a dialog's window.
     */
    public static void adjustWindow(Window window) {
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe bring the bars back briefly before they hide again. The
        // LAYOUT flags keep the content from jumping when they do.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
