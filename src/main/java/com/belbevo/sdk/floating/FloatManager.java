/*
 * Singleton that decides when the floating bubble is loaded, built, rebuilt or redisplayed for an
 * activity. show() first checks the bubble setting and that the activity is alive. It then starts
 * a first load, rebuilds the view if the activity changed, or shows the existing view. A load runs
 * on a new thread: buildItems fills the item list from the platform's capabilities, then
 * showOrCreate builds a FloatView on the UI thread and displays it. The initializing and ready
 * flags are shared across the caller, the loader thread and the UI thread. initializing blocks
 * duplicate loads and is cleared on display, on an empty list, or 5 seconds after a show() that
 * found a load pending.
 */
package com.belbevo.sdk.floating;

import android.app.Activity;

import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.HandlerUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatManager {

    private static final String TAG = LogUtil.makeLogTag("FloatManager");
    private volatile boolean initializing;
    private volatile boolean ready;
    private FloatView floatView;
    private List<FloatItem> items;

    private static FloatManager instance;

    private FloatManager() {

    }

    public static FloatManager getInstance() {
        if (instance == null) {
            synchronized (FloatManager.class) {
                if (instance == null) {
                    instance = new FloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 展示悬浮框
     *
     * @param activity
     */
    public synchronized void show(final Activity activity) {

        if (!BelbeVoSdk.getInstance().isSdkBubbleEnabled(activity)) {
            return;
        }

        if (!SdkGlobals.isActivityAlive(activity)) {
            return;
        }

        // No view yet: start exactly one load. While one is pending, further calls only schedule
        // the reset, so a later show() can start a fresh load if this one never finishes.
        if (floatView == null) {
            LogUtil.w(TAG,"mFloat is null");
            if (initializing) {
                LogUtil.w(TAG, "show: mFloat is initializing");
                // 正在初始化，5秒后重置初始化标志
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializing = false;
                    }
                }, 5000, true);
                return;
            }
            initializing = true;
            showOrCreate(activity);
            return;
        }

        if (!activity.equals(floatView.getActivity())) {
            //activity改变，销毁重新创建
            LogUtil.e(TAG, "show: Activity Changed!");
            // floatView is not nulled here. showOrCreate reuses the items already loaded, and the
            // replacement view overwrites the field once it is built on the UI thread.
            floatView.destroy();
            showOrCreate(activity);
            return;
        }

        // ready is false only while loadAndCreate rebuilds the list, so a show() racing that
        // rebuild is dropped rather than showing a view built from a partial list.
        if (!ready) {
            LogUtil.e(TAG, "show: Not Ready");
            return;
        }
        displayFloat();
    }

    /**
     * 显示浮点(创建)
     */
    private void showOrCreate(final Activity activity) {
        // step1 加载item
        if (hasNoItems()) {
            // Items are kept after the first successful load. An empty list leads back here, so
            // each show() retries the load.
            initFloat(activity);
            return;
        }

        // step2 获取数据成功,则显示
        if (!ready) {
            LogUtil.e(TAG, "createAndShow: Not Ready!");
            return;
        }
        // Reached both from show() and from the loader thread, which is why createFloatView hops
        // to the UI thread itself.
        createFloatView(activity);
    }

    private boolean hasNoItems() {
        return items == null || items.isEmpty();
    }

    private void initFloat(final Activity activity) {
        LogUtil.d(TAG, "initFloat() called");
        // The captured activity is the one the view is built for, even if show() is called with
        // another activity before the load ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAndCreate(activity);
            }
        }).start();
    }

    /**
     * ready is cleared before the build and set after it, so show() and showOrCreate() never
     * create a view from a half-built list. With no items there is no menu: nothing is shown and
     * a later show() loads again.
     */
    private void loadAndCreate(final Activity activity) {
        ready = false;
        items = buildItems();
        ready = true;

        if (hasNoItems()) {
            // Clearing the flag lets the next show() retry the load instead of waiting for the
            // 5-second reset.
            initializing = false;
            return;
        }
        // With ready now true and items non-empty, this call always reaches createFloatView.
        showOrCreate(activity);
    }

    private void createFloatView(final Activity activity) {
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is assigned only on the UI thread. Until then show() on another thread
                // sees null and, with initializing still true, only schedules the reset.
                floatView = new FloatView(activity, items, new FloatView.ActionListener() {
                    @Override
                    public void onLogoClick() {
                        BelbeVoSdk.getInstance().onEmptyHook(activity);
                    }

                    @Override
                    public void onMenuItemSelected(int menuId) {
                        // menuId is the FloatItem id, so 0 or 1 as assigned in buildItems; the
                        // action runs against the activity the view was built for.
                        BelbeVoSdk.getInstance().handleAccountAction(activity,menuId);
                    }
                });
                displayFloat();
            }
        });
    }

    private void displayFloat() {
        // Ends the pending-load state begun in show(), so the next call with no view may create
        // one again.
        initializing = false;
        floatView.show();
    }

    /**
     * 隐藏悬浮框
     */
    public synchronized void hide() {
        LogUtil.d(TAG,"hide() called");
        if (floatView == null) {
            return;
        }
        // The view and items are kept, so a later show() on the same activity only redisplays the
        // bubble.
        floatView.hide();
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        if (floatView == null) {
            return;
        }
        floatView.destroy();
        // items are kept, so the next show() takes the creation path without loading again:
        // initializing is false, ready is true and the list is non-empty.
        floatView = null;
    }

    /**
     * 构造悬浮球数据
     */
    private List<FloatItem> buildItems() {
        // Each entry is added only when the platform reports it available, giving zero, one or two
        // items. Id 0 is the user centre and id 1 is switch account, and these are the ids
        // handleAccountAction later receives.
        List<FloatItem> items = new ArrayList<>();
        if (BelbeVoSdk.getInstance().getPlatform().isUserCenterAvailable(SdkGlobals.getContext())) {
            items.add(new FloatItem(0, ResourceUtil.getString(SdkGlobals.getContext(), "belbevo_user_center"), ResourceUtil.getDrawable(SdkGlobals.getContext(), "belbevo_bubble_user_center")));
        }
        if (BelbeVoSdk.getInstance().getPlatform().isSwitchAccountAvailable(SdkGlobals.getContext())) {
            items.add(new FloatItem(1, ResourceUtil.getString(SdkGlobals.getContext(), "belbevo_switch_account"), ResourceUtil.getDrawable(SdkGlobals.getContext(), "belbevo_bubble_switch_account")));
        }
        return items;
    }

}
