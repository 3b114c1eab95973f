/*
 * Resizes the activity's content view to the visible window height when the soft keyboard opens or
 * closes, and can toggle the navigation bar along with it. attachTo builds an instance that
 * registers a global layout listener on the first child of the content frame, and that listener
 * keeps the instance reachable. On each layout pass, adjustLayout compares the visible frame
 * height with the last one seen and acts only when it changes.
 */
package com.elnodex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class NavigationBarHelper {

    private static final boolean DEBUG = false;
    private View contentView;
    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int lastUsableHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private FrameLayout contentFrame;
    private boolean hideNavBar;

    public static void hideNavigationBar(Activity activity) {
        attachTo(activity, true);
    }

    public static void attachTo(Activity activity, boolean hideNavigationBar) {
        new NavigationBarHelper(activity, hideNavigationBar);
    }

    private NavigationBarHelper(final Activity activity, boolean hideNavigationBar) {
        this.hideNavBar = hideNavigationBar;
        contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = contentFrame.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustLayout(activity);
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    private void adjustLayout(Activity activity) {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != lastUsableHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Root view height is taken as the height with no keyboard, and a gap larger than a
            // quarter of it is read as the keyboard. For example, root 2000 px and visible 1200 px
            // give a gap of 800 > 500, so the content is set to 1200 px.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                // With hideNavBar set, the bar is shown while the keyboard is up and hidden again
                // once it goes away, through WindowUtils.
                if (hideNavBar) {
                    onKeyboardShown(activity);
                }
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = usableHeightSansKeyboard;
                if (hideNavBar) {
                    onKeyboardHidden(activity);
                }
            }
            contentView.requestLayout();
            // Recorded after the resize, so the relayout it triggers sees the same height and does
            // nothing.
            lastUsableHeight = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the part of the window not covered by system UI such as the keyboard.
        return (r.bottom - r.top);
    }

    private void onKeyboardHidden(Activity activity) {
        WindowUtils.hideNavigationBar(activity.getWindow());
    }

    private void onKeyboardShown(Activity activity) {
        WindowUtils.showNavigationBar(activity.getWindow());
    }

}
