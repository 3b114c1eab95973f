/*
 * Sets system UI visibility flags on a window's decor view to hide or show the navigation bar and
 * to enter full-screen immersive mode; a null window is ignored.
 */
package com.elnodex.utils;

import android.view.View;
import android.view.Window;

/**
 * 沉浸式与导航栏显示控制
 */
public class WindowUtils {

    /**
     * Flag group that the two navigation methods add and remove as one unit.
     */
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void applyImmersive(Window window) {
        if (window == null) {
            return;
        }
        // Replaces every existing flag rather than adding to them, and adds the full-screen flags
        // on top of the group.
        window.getDecorView().setSystemUiVisibility(HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // ORs in the group so that flags already set stay as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_NAVIGATION);
    }

    public static void showNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Clears the whole group, including the sticky immersive and layout-stable flags, but
        // leaves the full-screen flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_NAVIGATION);
    }
}
