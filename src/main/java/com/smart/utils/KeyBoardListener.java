/*
 * Registers a global-layout listener on the first child of an Activity's content frame. On each
 * layout pass it compares the bottom of the visible frame with the last value seen. When that
 * value has changed, the child's height is set to it while the keyboard is up, or reset to
 * MATCH_PARENT.
 */
package com.smart.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下软键盘弹出时 adjustResize 不起作用: the content view is given the height of the visible frame
 * whenever the soft keyboard opens or closes.
 */
public final class KeyBoardListener {

    private final View content;
    private final ViewGroup.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new KeyBoardListener(activity);
    }

    private KeyBoardListener(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        // The content frame must already hold the layout, so this has to run after setContentView.
        content = frame.getChildAt(0);
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
    }

    private void resizeContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        // Returning on an unchanged bottom stops the requestLayout below from starting endless
        // relayouts.
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        // 键盘占了屏幕四分之一以上时视为弹出
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
