/*
 * Pop-up row of menu entries shown next to the bubble. The constructor reads the screen sizes,
 * indexes items by id and inflates a FloatHorizontalListView into a PopupWindow, measuring its
 * height once. showAt picks a left or right background and starts a fade-and-slide-in. It then
 * places the popup at the screen edge, level with the anchor or pulled up when near the bottom.
 * Taps on entries arrive in onItemSelected, are resolved through the id map and go to
 * MenuListener. Every dismissal, animated or immediate, reaches MenuListener.onClose through the
 * popup's dismiss listener.
 */
package com.belbevo.sdk.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.belbevo.sdk.ui.view.FloatHorizontalListView;
import com.belbevo.sdk.util.DensityUtil;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ScreenUtil;
import com.belbevo.sdk.util.WindowUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatMenu implements View.OnClickListener, FloatHorizontalListView.ItemSelectedListener {

    private Activity activity;
    private FloatHorizontalListView listView;

    private MenuListener listener;

    /**
     * 屏幕宽
     */
    private final int screenWidth;
    /**
     * 屏幕高(不带全屏手势区)
     */
    private final int screenHeight;
    /**
     * 屏幕高(带全屏手势区)
     */
    private final int screenRealHeight;

    /**
     * 菜单高度
     */
    private int menuHeight;

    /**
     * 图标是否在屏幕左侧
     */
    private boolean isLeft;

    private PopupWindow popupWindow;
    private Map<Integer, FloatItem> itemMap;

    public FloatMenu(Activity context, List<FloatItem> items, MenuListener listener) {
        this.activity = context;
        this.listener = listener;
        this.screenWidth = ScreenUtil.getScreenWidth(context);
        this.screenHeight = ScreenUtil.getScreenHeight(context);
        this.screenRealHeight = ScreenUtil.getRealScreenHeight(context);

        buildItemMap(items);

        // 获取控件宽高
        setupViews(items);
    }

    /**
     * 创建items的id-item的map，在菜单选中的时候快速获取item。
     */
    private void buildItemMap(List<FloatItem> items) {
        itemMap = new HashMap<>();
        // Later items overwrite earlier ones with the same id; an empty list leaves an empty map,
        // which makes showAt do nothing.
        for (FloatItem item : items) {
            itemMap.put(item.getItemId(), item);
        }
    }

    private void setupViews(List<FloatItem> items) {
        View view = ResourceUtil.inflate(activity, "belbevo_bubble", null);
        // The inflated layout's root must itself be a FloatHorizontalListView, otherwise this cast
        // throws ClassCastException.
        listView = (FloatHorizontalListView) view;
        listView.setItems(items, this);

        // A tap on the list background closes the popup at once, without the slide-out animation.
        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        //Popup
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // The popup takes focus only on API 18 and below; on later versions it stays
        // non-focusable, so it does not pull focus from the activity window.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            popupWindow.setFocusable(true);
        } else {
            popupWindow.setFocusable(false);
        }

        popupWindow.setContentView(listView);
        // Fires on every dismissal (outside touch, dismissPopup, or the end of animateOut), so the
        // bubble always learns that the menu closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Measured once here from the inflated content; computePosition reuses this value on every
        // later show.
        menuHeight = DensityUtil.measureHeight(popupWindow.getContentView());
    }

    private boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 显示菜单选项
     *
     * @param isLeft true说明图标在屏幕左侧，右侧反之
     * @param anchor 图标View
     */
    void showAt(boolean isLeft, View anchor) {
        // Stored before the early return so that animateIn and animateOut slide from the side the
        // bubble is on.
        this.isLeft = isLeft;

        if (popupWindow == null || itemMap.isEmpty()) {
            return;
        }

        if (isLeft) {
            listView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "belbevo_bubble_bg_left"));
        } else {
            listView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "belbevo_bubble_bg_right"));
        }

        // 显示弹窗动画
        animateIn();

        Position position = computePosition(isLeft, anchor);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), position.gravity, position.x, position.y);
    }

    private Position computePosition(boolean isLeft, View anchor) {
        Position position = new Position();
        position.gravity = Gravity.NO_GRAVITY;

        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);

        // anchor的屏幕Y
        int y = anchorLoc[1];
        // 状态栏高度
        int statusBarHeight = WindowUtils.getStatusBarHeight(activity);

        // Near the bottom the menu is lifted, with its height padded by 1.3. Example: screenHeight
        // 1920 and menuHeight 200 give 260; an anchor at y 1700 gives 1960 ≥ 1920, so y = 1920 −
        // 260 = 1660. An anchor at y 800 on a screen whose real height exceeds 1920, with a 60 px
        // status bar, gives y = 740.
        if (anchorLoc[1] + ((double) menuHeight * 1.3) >= screenHeight) {
            //menuHeight放大1.3倍，考虑悬浮框靠近底部的情况
            position.y = (int) (screenHeight - ((double) menuHeight * 1.3));
        } else {
            if (screenRealHeight > screenHeight) {
                //全屏-带手势的
                position.y = y - statusBarHeight;
            } else {
                position.y = y;
            }
        }

        // With NO_GRAVITY, x is an absolute screen offset: 0 for the left edge, screenWidth for
        // the right.
        if (isLeft) {
            position.x = 0;
        } else {
            position.x = screenWidth;
        }

        return position;
    }

    private void animateIn() {

        if (isShowing()) {
            return;
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(listView, "alpha", 0, 1);
        // The list slides in from one list-width off the bubble's side while fading in, over 300
        // ms.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(listView, "translationX", isLeft ? -listView.getWidth() : listView.getWidth(), 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xAnimator, alphaAnimator);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    private void animateOut() {

        // A closed menu makes this a no-op, so calling dismiss() twice or on a hidden menu does
        // nothing.
        if (!isShowing()) {
            return;
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(listView, "alpha", 1, 0);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(listView, "translationX", 0, isLeft ? -listView.getWidth() : listView.getWidth());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, alphaAnimator);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // The popup is dismissed only when the slide-out ends, so onClose fires about 300 ms after
        // dismiss().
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

    void dismiss() {
        animateOut();
    }

    /**
     * Immediate close with no animation; onClose still fires through the dismiss listener.
     */
    void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemSelected(int itemId) {
        // An id missing from the map is ignored and never reaches the listener.
        FloatItem item = itemMap.get(itemId);
        if (item != null && listener != null) {
            listener.onItemSelected(item);
        }
    }

    public interface MenuListener {
        void onItemSelected(FloatItem item);
        void onClose();
    }

    /**
     * computePosition is the only creator and always sets NO_GRAVITY, so x and y are absolute
     * offsets for showAtLocation.
     */
    private class Position {
        int gravity;
        int x;
        int y;
    }
}
