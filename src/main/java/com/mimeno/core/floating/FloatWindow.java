/*
 * Adds a floating button straight to the activity's decor view and drives it from raw touch
 * events. onTouch tells a tap from a drag with TOUCH_SLOP: a drag ends by snapping to the nearer
 * side and saving the place, and a tap opens FloatMenu or goes to the listener. The shrink
 * runnable, posted on a main-thread handler, swaps in the half picture, and expand restarts its
 * timer on show, on touch and when the menu closes. small, left and status together pick the
 * picture through FloatDrawables.get.
 */
package com.mimeno.core.floating;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.util.ResourceUtils;

import java.util.List;

/**
 * The floating button over one activity: it sits at the left or right edge (its place is saved),
 * can be dragged and then goes to the nearer edge, and shrinks to a half button a while after it
 * was last touched. A tap opens the menu of items beside it, or, with no items, tells the
 * listener of the tap itself.
 */
public class FloatWindow implements View.OnTouchListener, FloatMenu.FloatMenuListener {
    /** Moves under this many pixels are a tap, not a drag. */
    private static final int TOUCH_SLOP = 10;

    private final Activity activity;
    private final FloatDrawables drawables;
    private final List<FloatItem> items;
    /**
     * When true, show and onClose never make the button visible; hide and destroy still run
     * normally.
     */
    private final boolean hidden;
    private final FloatWindowListener listener;
    private final FloatMenu menu;
    private final View root;
    private final ImageView button;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Redraws with the half picture and then snaps again, since toEdge measures the new picture's
     * width to place it on the right edge.
     */
    private final Runnable shrink = new Runnable() {
        @Override
        public void run() {
            small = true;
            updateButton();
            toEdge();
        }
    };
    private FloatStatus status;
    private boolean small;
    private boolean left;
    /**
     * Raw screen position of the finger at ACTION_DOWN and its offset inside the button, kept for
     * the whole gesture.
     */
    private float downX, downY, offsetX, offsetY;
    private boolean dragging;

    FloatWindow(Activity activity, FloatDrawables drawables, FloatStatus status, List<FloatItem> items,
                boolean hidden, FloatWindowListener listener) {
        this.activity = activity;
        this.drawables = drawables;
        this.status = status;
        this.items = items;
        this.hidden = hidden;
        this.listener = listener;
        menu = new FloatMenu(activity, items, this);
        root = ResourceUtils.inflate(activity, "my_host_layout_float_main", null);
        button = (ImageView) ResourceUtils.findView(root, "my_host_float_main_iv");
        button.setOnTouchListener(this);
        // Added while GONE, so the button covers the activity's content only once show runs.
        root.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        // Only the side comes back from the saved X: with a 1080-pixel-wide screen, a saved X of
        // 900 is over 540, so the button goes right; with nothing saved, X is 0 and it starts on
        // the left.
        left = prefs.getInt(SdkConstants.FloatConfig.FLOAT_PLACE_X_KEY, 0) <= screenWidth() / 2;
        // Y comes back as saved, or a third of the screen height when unset, e.g. 2340 / 3 = 780.
        root.setY(prefs.getInt(SdkConstants.FloatConfig.FLOAT_PLACE_Y_KEY, screenHeight() / 3));
        toEdge();
        updateButton();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Shows the whole button (a button the user hid stays hidden); it shrinks after a while.
     */
    public void show() {
        if (hidden) {
            return;
        }
        menu.dismissPopup();
        root.setVisibility(View.VISIBLE);
        expand();
    }

    public void hide() {
        menu.dismissPopup();
        // Drops any pending shrink so it can't redraw a hidden button.
        handler.removeCallbacks(shrink);
        root.setVisibility(View.GONE);
    }

    public void destroy() {
        hide();
        // Saves after hiding, so the stored place is the last snapped or dragged one; removal is
        // skipped if the view has no parent.
        savePlace();
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
    }

    public void updateStatus(FloatStatus status) {
        this.status = status;
        updateButton();
    }

    private void expand() {
        small = false;
        updateButton();
        toEdge();
        // Removing before posting keeps a single pending shrink, so every touch restarts the full
        // delay instead of stacking callbacks.
        handler.removeCallbacks(shrink);
        handler.postDelayed(shrink, SdkConstants.FloatConfig.FLOAT_DELAY_MEDIUM);
    }

    private void updateButton() {
        button.setImageDrawable(drawables.get(small, left, status != null && status.isMarked()));
    }

    private int screenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int screenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private void toEdge() {
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring gives a width even before the first layout pass: a 1080-pixel-wide screen and
        // a 120-pixel button put X at 960 on the right.
        root.setX(left ? 0 : screenWidth() - root.getMeasuredWidth());
    }

    private void savePlace() {
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        // X and Y are cut to ints, and the next start uses X only to pick a side.
        prefs.putInt(SdkConstants.FloatConfig.FLOAT_PLACE_X_KEY, (int) root.getX());
        prefs.putInt(SdkConstants.FloatConfig.FLOAT_PLACE_Y_KEY, (int) root.getY());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                expand();
                downX = event.getRawX();
                downY = event.getRawY();
                offsetX = downX - root.getX();
                offsetY = downY - root.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a move passes TOUCH_SLOP on either axis the gesture stays a drag: 8 pixels
                // is still a tap, 12 makes it a drag, and later small moves keep dragging.
                if (dragging || Math.abs(event.getRawX() - downX) > TOUCH_SLOP
                        || Math.abs(event.getRawY() - downY) > TOUCH_SLOP) {
                    dragging = true;
                    root.setX(event.getRawX() - offsetX);
                    root.setY(event.getRawY() - offsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The button's centre decides the side: X 400 and width 120 give 460, under
                    // 540 on a 1080-pixel-wide screen, so it snaps left.
                    left = root.getX() + root.getWidth() / 2f <= screenWidth() / 2f;
                    toEdge();
                    savePlace();
                    updateButton();
                } else {
                    onTap();
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what sends the later MOVE and UP events
        // of the gesture here.
        return true;
    }

    private void onTap() {
        // With no items there is no menu to open, so the tap goes to the listener and the button
        // stays shown.
        if (items.isEmpty()) {
            listener.onFloatClick();
            return;
        }
        // The button is hidden and its shrink cancelled while the menu shows; onClose brings it
        // back and restarts the timer.
        handler.removeCallbacks(shrink);
        root.setVisibility(View.GONE);
        menu.showAtSide(left);
    }

    @Override
    public void onClose() {
        if (!hidden) {
            root.setVisibility(View.VISIBLE);
            expand();
        }
    }

    @Override
    public void onItemSelected(FloatItem item) {
        menu.dismissPopup();
        listener.onItemClick(item.getItemId());
    }

    public interface FloatWindowListener {

        void onFloatClick();

        void onItemClick(int itemId);
    }
}
