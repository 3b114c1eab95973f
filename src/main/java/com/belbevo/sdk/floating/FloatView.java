/*
 * Draggable bubble icon added as its own application window over the activity, with a FloatMenu
 * attached. Construction posts init() to the UI thread. init builds window params from the saved
 * position, adds a hidden FrameLayout holding the logo, wires touch and click, creates two
 * countdown timers and the menu, then starts the shrink timer. A drag moves the window and snaps
 * it to the nearer edge on release. A release with no movement counts as a tap and opens the menu;
 * the bubble is hidden while the menu is open and slides back when it closes. The 3-second timer
 * swaps in a half logo, the 6-second timer closes the menu, and destroy() stores the position for
 * the next instance.
 */
package com.belbevo.sdk.floating;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbevo.sdk.core2.SDKConfig;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.CompatUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.PrefsUtil;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class FloatView implements View.OnClickListener, View.OnTouchListener, FloatMenu.MenuListener {

    private static final String TAG = LogUtil.makeLogTag("FloatView");
    private Activity activity;
    private List<FloatItem> items;
    private ActionListener listener;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private FrameLayout container;

    private ImageView logoView;
    private FloatMenu menu;

    private int screenWidth;

    // 悬浮球是否是缩进状态的半球
    private boolean halfHiden;
    // touch时的点
    private float touchOffsetX;
    /**
     * Finger position inside the logo at press time, subtracted while dragging so the bubble does
     * not jump under the finger.
     */
    private float touchOffsetY;
    // touch - down
    private float downRawX;
    private float downRawY;
    /**
     * Stay equal to the press position until a move passes the 10 px threshold; onTouchUp relies
     * on this to tell a tap from a drag.
     */
    private float curRawX;
    private float curRawY;

    private CountDownTimer  autoHideTimer;  //菜单自动关闭定时器
    private CountDownTimer  hideTimer;      //悬浮球收缩定时器

    public FloatView(Activity activity, List<FloatItem> items,ActionListener listener) {

        // With no activity every field stays null and init never runs. show() and hide() then
        // return early, and destroy() only logs.
        if (activity == null) {
            return;
        }

        this.activity = activity;
        this.items = items;
        this.listener = listener;

        // Until init has run on the UI thread, windowManager and container are null, so show() and
        // hide() return without effect.
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    private void init() {
        setupWindowParams();
        setupViews();
        setListeners();
        createTimers();
        createMenu();

        // The logo starts shrinking even though the container stays GONE until show().
        hideTimer.start();
    }

    private void setupWindowParams() {
        windowManager = activity.getWindowManager();

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        screenWidth = ScreenUtil.getWindowWidth(activity);
        int screenHeight = ScreenUtil.getWindowHeight(activity);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input keeps going to the activity window beneath.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        // 按配置开启硬件加速
        SDKConfig config = SDKConfig.getInstance(activity);
        boolean hwStatus = config.getHwStatus();
        if (hwStatus) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 默认显示在左侧,竖屏垂直居中,横屏距顶部100
        String positionInfo = PrefsUtil.getString("BubblePosition");
        // The stored value is "x,y" from savePosition. Example: "640,900" with screenWidth 1080
        // gives 640 > 540, so the bubble is placed at x 1080, y 900.
        if (TextUtils.isEmpty(positionInfo) || !positionInfo.contains(",")) {
            layoutParams.x = 0;
            layoutParams.y = isPortrait() ? screenHeight / 2 : 100;
        } else {
            try {
                String[] location = positionInfo.split(",");
                String x = location[0];
                String y = location[1];
                layoutParams.x = isLeftPosition(Integer.parseInt(x)) ? 0 : screenWidth;
                layoutParams.y = Integer.parseInt(y);
            } catch (Exception e) {
                layoutParams.x = 0;
                layoutParams.y = screenHeight/2;
            }
        }
    }

    private boolean isPortrait() {
        return ScreenUtil.isPortrait(activity);
    }

    private void setupViews() {
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);

        //用于展示logo
        logoView = new ImageView(activity);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // setupWindowParams must run first: updateLogo calls isOnLeft(), which reads
        // layoutParams.x.
        halfHiden = true;
        updateLogo();
        container.addView(logoView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.GONE);

        addToWindow();
        updateExclusionRects();
    }

    private void addToWindow() {
        windowManager.addView(container, layoutParams);
    }

    private void setListeners() {
        logoView.setOnTouchListener(this);
        logoView.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            default:
                break;
        }
        // Every event is consumed, so the view's own click handling never sees touches; a tap
        // reaches onLogoClicked through onTouchUp instead.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(logoView)) {
            onLogoClicked();
        }
    }

    private void onLogoClicked() {
        if (this.listener != null) {
            this.listener.onLogoClick();
        }
        showMenu();
    }

    private void onTouchDown(MotionEvent event) {

        touchOffsetX = event.getX();
        touchOffsetY = event.getY();

        downRawX = event.getRawX();
        downRawY = event.getRawY();
        curRawX = event.getRawX();
        curRawY = event.getRawY();

        // 按下时不缩回
        halfHiden = false;
        updateLogo();
        // The logo stays full while the finger is down; the timer restarts on release after a
        // drag.
        hideTimer.cancel();

        updateExclusionRects();
    }

    private void onTouchMove(MotionEvent event) {
        // Moves within 10 px of the press on both axes are ignored. Example: a press at (100, 500)
        // and a move to (106, 495) leave the bubble and the cur values unchanged.
        if (Math.abs(downRawX - event.getRawX()) < 10 && Math.abs(downRawY - event.getRawY()) < 10) {
            return;
        }
        curRawX = event.getRawX();
        curRawY = event.getRawY();

        // Example: raw x 300 with a touch offset of 40 puts the window's left edge at 260.
        layoutParams.x = (int) (curRawX - touchOffsetX);
        layoutParams.y = (int) (curRawY - touchOffsetY);

        updateLayout();
    }

    private void onTouchUp() {

        // 布局纠正
        layoutParams.x = isOnLeft() ? 0 : screenWidth;
        updateLayout();
        updateExclusionRects();

        //非拖动,手指松开时算点击事件
        if (curRawX == downRawX && curRawY == downRawY) {
            onLogoClicked();
            return;
        }
        // Only a drag restarts the shrink timer; a tap opens the menu, and showMenu cancels it.
        hideTimer.start();
    }

    private void createTimers() {

        //悬浮球自动缩回定时器
        hideTimer = new CountDownTimer(3000,3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                halfHiden = true;
                updateLogo();
            }
        };

        //悬浮球菜单项自动关闭定时器
        autoHideTimer = new CountDownTimer(6000,6000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (getMenu() != null) {
                    getMenu().dismiss();
                }
            }
        };
    }

    private void updateLayout() {
        windowManager.updateViewLayout(container, layoutParams);
    }

    private void createMenu() {
        menu = new FloatMenu(activity, items, this);
    }

    private FloatMenu getMenu() {
        // menu is set in init, so this fallback only matters if a caller runs before init.
        if (menu == null) {
            createMenu();
        }
        return menu;
    }

    private void showMenu() {
        boolean isLeft = isOnLeft();
        // The bubble becomes transparent and GONE at once while the menu is open; slideIn later
        // restores visibility and alpha.
        slideOut(isLeft);
        // The container is the anchor, so the menu is placed level with the bubble's screen
        // position.
        getMenu().showAt(isLeft,container);

        //启动自动收缩菜单项定时器
        autoHideTimer.start();
        hideTimer.cancel();
    }

    private void hideMenu(boolean actionClicked) {
        // true comes from an item selection with the menu still open, so it is closed with
        // animation; its end fires onClose, which runs this again with false.
        if (actionClicked) {
            getMenu().dismiss();
        }
        // The full logo shows until hideTimer fires 3 s later.
        halfHiden = false;
        updateLogo();
        slideIn(isOnLeft());

        autoHideTimer.cancel();
        hideTimer.start();
    }

    private void slideOut(boolean isLeft) {
        container.setAlpha(0);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(container, "translationX", 0, isLeft ? -container.getWidth() : container.getWidth());
        translationX.setDuration(300);
        translationX.setInterpolator(new AccelerateDecelerateInterpolator());
        translationX.start();
        container.setVisibility(View.GONE);
    }

    private void slideIn(boolean isLeft) {
        container.setVisibility(View.VISIBLE);
        // Slides back from one container-width off the edge while fading in, over 300 ms.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(container, "translationX", isLeft ? -container.getWidth() : container.getWidth(), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(container, "alpha", 0, 1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, alpha);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    private void removeView(View view) {
        try {
            // Any exception from removal is printed and swallowed, so destroy finishes regardless.
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOnLeft() {
        return isLeftPosition(layoutParams.x);
    }

    private boolean isLeftPosition(int x) {
        // The midpoint counts as left. Example: with width 1080, x 540 is left and 541 is right.
        return x <= (screenWidth / 2);
    }

    private void updateLogo() {
        if (halfHiden) {
            if (isOnLeft()) {
                logoView.setImageResource(ResourceUtil.getDrawableId(activity, "belbevo_bubble_logo_half_left"));
            } else {
                logoView.setImageResource(ResourceUtil.getDrawableId(activity, "belbevo_bubble_logo_half_right"));
            }
        } else {
            logoView.setImageResource(ResourceUtil.getDrawableId(activity, "belbevo_bubble_logo_normal"));
        }
    }

    /**
     * 展示悬浮球
     */
    public void show() {

        if (windowManager == null || container == null) {
            return;
        }

        halfHiden = false;
        //关闭菜单并显示悬浮球，开启悬浮球收缩定时器
        SdkGlobals.runOnUiThread(new TimerTask() {
            @Override
            public void run() {

                // Any open menu closes without animation, and its onClose runs hideMenu, before
                // the bubble is reset to the half logo.
                getMenu().dismissPopup();
                halfHiden = true;
                updateLogo();

                container.setVisibility(View.VISIBLE);
                updateExclusionRects();

                autoHideTimer.cancel();
                hideTimer.start();
            }
        });
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {

        if (windowManager == null || container == null) {
            return;
        }

        //停止所有定时器
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getMenu().dismissPopup();
                // These steps come after dismissPopup, so the slideIn and hideTimer start
                // triggered through onClose are overridden and the bubble ends up hidden.
                container.setVisibility(View.GONE);
                updateExclusionRects();
                hideTimer.cancel();
                autoHideTimer.cancel();
            }
        });
    }

    public void destroy() {
        // Both timers are created together in createTimers, so a non-null hideTimer means
        // autoHideTimer is set too.
        if (hideTimer != null) {
            autoHideTimer.cancel();
            hideTimer.cancel();
        }
        if (layoutParams != null) {
            // Saved before the window goes away; the next FloatView reads it back in
            // setupWindowParams.
            savePosition();
        }

        if (windowManager != null) {
            SdkGlobals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView(container);
                    // Nulling windowManager makes later show() and hide() calls on this instance
                    // return early.
                    windowManager = null;
                }
            });
        }
        LogUtil.d(TAG,"release");
    }

    /**
     * 保存悬浮球当前位置
     */
    private void savePosition() {
        // x is normally 0 or screenWidth after snapping; setupWindowParams re-snaps it to an edge
        // when read back.
        PrefsUtil.putString("BubblePosition",layoutParams.x + "," + layoutParams.y);
    }

    @Override
    public void onItemSelected(FloatItem item) {
        // The menu is closed before the id is forwarded, so the action runs with the bubble
        // already sliding back.
        hideMenu(true);
        if (this.listener != null) {
            this.listener.onMenuItemSelected(item.getItemId());
        }
    }

    @Override
    public void onClose() {
        hideMenu(false);
    }

    private void updateExclusionRects(){
        // On API 29 and above, the bubble's visible area is excluded from system edge gestures, so
        // a swipe on the bubble drags it rather than triggering back; it is refreshed after each
        // visibility or position change.
        if (CompatUtil.isAtLeastQ()) {

            List<Rect> exclusionRect = new ArrayList<>();
            Rect rect = new Rect();
            container.getLocalVisibleRect(rect);
            exclusionRect.add(rect);
            container.setSystemGestureExclusionRects(exclusionRect);
        }
    }

    public interface ActionListener {
        void onLogoClick();
        void onMenuItemSelected(int itemId);
    }
}
