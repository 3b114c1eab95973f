/*
 * Shows the list of float items in a PopupWindow at the left or right edge of the Activity's decor
 * view, sliding in and fading. Row clicks are forwarded to FloatMenuListener as items. Each
 * dismissal of the popup, whether by a close button or by an outside touch, reports onClose
 * through the dismiss listener. dismiss first runs an exit animation and removes the popup when
 * that animation ends, while dismissPopup removes it at once.
 */
package com.mimeno.core.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mimeno.core.util.ResourceUtils;

import java.util.List;

public class FloatMenu implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private LinearLayout menuLayout;
    private ImageView closeLeftButton, closeRightButton;
    private ListView listView;
    private PopupWindow popupWindow;
    private FloatItemAdapter adapter;

    /**
     * Stored by showAtSide and read by both animations to choose the slide direction.
     */
    private boolean leftSide;
    private FloatMenuListener listener;

    /**
     * The views and the popup are built here, so the Activity must be able to inflate layouts at
     * construction time.
     */
    FloatMenu(Activity act, List<FloatItem> items, FloatMenuListener listener) {
        this.activity = act;
        this.listener = listener;
        this.adapter = new FloatItemAdapter(activity, items);
        initViews();
    }

    private void initViews() {
        menuLayout = (LinearLayout) ResourceUtils.inflate((Context) activity, "my_host_layout_float_menu", (ViewGroup) null);
        closeLeftButton = (ImageView) ResourceUtils.findView(menuLayout, "my_host_float_close_btn_left");
        closeLeftButton.setOnClickListener(this);
        closeRightButton = (ImageView) ResourceUtils.findView(menuLayout, "my_host_float_close_btn_right");
        closeRightButton.setOnClickListener(this);
        listView = (ListView) ResourceUtils.findView(menuLayout, "my_host_float_list_view");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The popup is focusable only on API level 18 and below; on later versions it takes no
        // focus, so key events stay with the Activity window.
        popupWindow.setFocusable(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2);
        popupWindow.setContentView(menuLayout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (null != listener) {
                    listener.onClose();
                }
            }
        });
    }

    private boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    void showAtSide(boolean leftSide) {
        this.leftSide = leftSide;
        // Nothing is shown when there are no items, but leftSide is still updated.
        if (null == popupWindow || null == adapter || adapter.getCount() == 0) {
            return;
        }
        // The visible close button is the one on the side facing the screen centre: for a menu on
        // the left edge, only the right button is shown.
        if (leftSide) {
            listView.setBackgroundResource(ResourceUtils.getDrawableId(activity, "my_host_shape_float_bg_left"));
            closeLeftButton.setVisibility(View.GONE);
            closeRightButton.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundResource(ResourceUtils.getDrawableId(activity, "my_host_shape_float_bg_right"));
            closeRightButton.setVisibility(View.GONE);
            closeLeftButton.setVisibility(View.VISIBLE);
        }
        // Runs before showAtLocation, so isShowing is still false on a fresh show and the
        // animation plays; if the popup is already showing, no animation runs.
        animateIn();
        // Gravity.CENTER already includes the horizontal centre bit, so ORing in LEFT (0x03) or
        // RIGHT (0x05) leaves that horizontal side with a vertical centre. For example, 0x11 |
        // 0x03 = 0x13, which is LEFT with CENTER_VERTICAL.
        int gravity = Gravity.CENTER | (leftSide ? Gravity.LEFT : Gravity.RIGHT);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    }

    private void animateIn() {
        if (isShowing()) {
            return;
        }
        // The menu starts one full width off its own edge and slides to 0. For example, a
        // 300-pixel-wide menu on the left moves from -300 to 0.
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(
                menuLayout, "translationX",
                leftSide ? -menuLayout.getWidth() : menuLayout.getWidth(),
                0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(menuLayout, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationXAnim, alphaAnim);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    private void animateOut() {
        if (!isShowing()) {
            return;
        }
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(
                menuLayout, "translationX",
                0,
                leftSide ? -menuLayout.getWidth() : menuLayout.getWidth());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(menuLayout, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationXAnim, alphaAnim);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // The popup is dismissed only when the animation ends, so the exit stays visible; the
        // dismiss listener then calls onClose.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        set.start();
    }

    /**
     * Does nothing when the popup is not showing, because animateOut returns early.
     */
    void dismiss() {
        animateOut();
    }

    void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The adapter change is posted to the list view's message queue, so the swap and the redraw
     * run on the UI thread even when this is called from another thread.
     */
    void updateItems(final List<FloatItem> items) {
        if (listView == null) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both close buttons use this handler and close the menu with the exit animation.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu stays open after a row click; whether to close it is left to the listener.
        FloatItem item = (FloatItem) adapter.getItem(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    public interface FloatMenuListener {

        void onClose();

        void onItemSelected(FloatItem item);

    }

}
