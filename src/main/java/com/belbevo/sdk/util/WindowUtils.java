/*
 * Sets window flags for immersive dialogs and transparent status bars, and reads the status bar
 * height from the platform dimension.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Hides the status and navigation bars and lays content out behind them. IMMERSIVE_STICKY lets
     * a swipe show the bars only briefly.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Keeps a dialog's window full screen like the game under it: the dialog is shown without
     * focus, the immersive flags are copied, then focus is given back.
     */
    public static void adjustWindow(final Window window) {
        if (window == null) {
            return;
        }
        // Must run before the dialog is shown, so the window is added while non-focusable and has
        // its immersive flags before it can take focus.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        // The flag is cleared in a runnable posted to the decor view, so it runs on the UI thread
        // after the current work and the dialog can then take input again.
        window.getDecorView().post(new Runnable() {
            @Override
            public void run() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
    }

    public static void setupWindow(Window window) {
        adjustWindow(window);
    }

    public static void setTransparentStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Content now draws under the status bar, and getStatusBarHeight gives the padding that
        // keeps it clear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
