/*
 * Keeps one app-wide floating window and the state it is built from. A first show goes to
 * createAndShow; when the state is incomplete, that starts a data load on a thread pool. The
 * loader callback merges the items, marks the state ready and, for an Activity context, builds the
 * window on the UI thread and shows it. The initializing flag keeps repeated shows from starting
 * parallel creates, and ready blocks display during a reload. Both flags are written from more
 * than one thread, which is why they are volatile.
 */
package com.mimeno.core.floating;

import android.app.Activity;
import android.content.Context;

import com.mimeno.core.thread.ActivityHelper;
import com.mimeno.core.thread.ThreadPool;
import com.mimeno.core.login.FloatDataLoader;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.util.TaskRunner;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.open.SimpleCallback;

import java.util.ArrayList;

public class FloatManager {
    private static final String TAG = Logger.makeTag("FloatManager");
    private static FloatManager instance;

    private FloatWindow floatWindow;
    private FloatState state;

    /**
     * Passed to each new FloatWindow only when it is created, and reset to false by destroy.
     */
    private boolean hidden;

    /**
     * False from the start of a load until its callback has merged the items; display is refused
     * while it is false.
     */
    private volatile boolean ready;
    /**
     * Set by show just before a first create. It is cleared by showFloat, or by a task scheduled 5
     * seconds after a show that found it still set, so a create that never finishes does not block
     * later shows forever.
     */
    private volatile boolean initializing;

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
     * The load runs on the ThreadPool executor, so resource lookups and the data request happen
     * off the calling thread.
     */
    private void initFloat(final Context context) {
        Logger.d(TAG, "initFloat() called");
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadFloatData(context);
            }
        });
    }

    private void loadFloatData(final Context context) {
        ready = false;
        // A fresh state replaces the old one, so items from an earlier load are discarded rather
        // than merged with the new ones.
        state = new FloatState();
        state.setDrawables(buildDrawables(context));
        state.setItems(new ArrayList<FloatItem>());
        FloatDataLoader.load(context.getApplicationContext(),
                new SimpleCallback() {
                    @Override
                    public void callback(Object result) {
                        onLoaded((FloatData) result);
                    }

                    public void onLoaded(FloatData data) {
                        // A null status from the loader leaves needsInit true, so the next show
                        // without a window starts another load.
                        state.setStatus(data.getStatus());
                        // hasItem searches the same list being filled, so duplicate ids within one
                        // response keep only the first. For example, ids 1, 2, 1 produce a list
                        // with ids 1 and 2.
                        for (FloatItem item : data.getItems()) {
                            if (!hasItem(item.getItemId())) {
                                state.getItems().add(item);
                            }
                        }
                        ready = true;
                        // The window can only be shown when the load started from an Activity; an
                        // application context loads data only. What was loaded is shown, even
                        // with no items, so an empty menu does not start another load.
                        if (context instanceof Activity) {
                            createAndShowOnUi((Activity) context);
                        }
                    }
                });
    }

    private FloatDrawables buildDrawables(Context context) {
        FloatDrawables drawables = new FloatDrawables();
        drawables.setMainNormal(ResourceUtils.getDrawable(context, "my_float_main_normal"));
        drawables.setMainMark(ResourceUtils.getDrawable(context, "my_float_main_mark"));
        drawables.setSmallLeftNormal(ResourceUtils.getDrawable(context, "my_float_small_left_normal"));
        drawables.setSmallRightNormal(ResourceUtils.getDrawable(context, "my_float_small_right_normal"));
        drawables.setSmallLeftMark(ResourceUtils.getDrawable(context, "my_float_small_left_mark"));
        drawables.setSmallRightMark(ResourceUtils.getDrawable(context, "my_float_small_right_mark"));
        return drawables;
    }

    /**
     * A linear scan; it returns false when there is no state, no list, or an empty list.
     */
    private boolean hasItem(int itemId) {
        if (state == null || state.getItems() == null || state.getItems().isEmpty()) {
            return false;
        }
        for (FloatItem item : state.getItems()) {
            if (item.getItemId() == itemId) {
                return true;
            }
        }
        return false;
    }

    private void createAndShow(Activity activity) {
        Logger.d(TAG, "createAndShow: ctx: " + activity);
        // If data is incomplete, this starts a load and returns; the load callback then builds
        // the window.
        if (needsInit()) {
            initFloat(activity);
            return;
        }
        // Reached when the state is complete but a load has reset ready and not yet finished.
        if (!ready) {
            Logger.e(TAG, "createAndShow: Not Ready!");
            return;
        }
        createAndShowOnUi(activity);
    }

    /**
     * True when the state, its drawables, its status or its items are missing, or when the item
     * list is empty.
     */
    private boolean needsInit() {
        return state == null || state.getDrawables() == null
                || state.getStatus() == null || state.getItems() == null || state.getItems().isEmpty();
    }

    /**
     * A FloatWindow is built inside ActivityHelper.runOnUiThread, because Android views must be
     * created on the main thread. The drawables, status and item list are passed straight from the
     * current state.
     */
    private void createAndShowOnUi(final Activity activity) {
        Logger.d(TAG, "createAndShowFinal: ctx: " + activity);
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatWindow = new FloatWindow(activity,
                        state.getDrawables(),
                        state.getStatus(),
                        state.getItems(),
                        hidden,
                        new FloatWindow.FloatWindowListener() {
                            @Override
                            public void onFloatClick() {
                                LoginManager.getInstance().onFloatClick(activity.getApplicationContext());
                            }

                            @Override
                            public void onItemClick(int itemId) {
                                LoginManager.getInstance().onFloatItemClick(activity.getApplicationContext(), itemId);
                            }
                        });
                showFloat();
            }
        });
    }

    /**
     * Runs on the UI thread when reached from createAndShowOnUi, and on the caller's thread when
     * reached from show.
     */
    private void showFloat() {
        // Clears the flag set by show so a later show can start a new create.
        initializing = false;
        floatWindow.show();
    }

    /**
     * Does nothing before a window exists; a status passed here earlier is dropped, unlike show,
     * which stores it in the state.
     */
    public void updateStatus(FloatStatus status) {
        if (floatWindow == null) {
            return;
        }
        // The status is stored in the state before it is forwarded, so a window created later for
        // another Activity starts with it.
        this.state.setStatus(status);
        floatWindow.updateStatus(this.state.getStatus());
    }

    /**
     * This method is synchronized, so concurrent show, hide and destroy calls on this manager do
     * not interleave their checks of floatWindow.
     */
    public synchronized void show(final Activity activity, FloatStatus status) {
        Logger.d(TAG, "show() called with: act = [" + activity + "], status = [" + status + "]");
        // Before the first load there is no state, so the status is dropped here and the one from
        // the loader is used instead.
        if (status != null && state != null) {
            this.state.setStatus(status);
        }
        if (activity == null) {
            return;
        }
        if (floatWindow == null) {
            Logger.w(TAG, "show: mFloat is null");
            if (initializing) {
                Logger.w(TAG, "show: mFloat is initializing");
                // Only the flag is cleared after 5 seconds; this show is not retried, so a later
                // call to show is needed to try again.
                TaskRunner.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializing = false;
                    }
                }, 5 * 1000, true);
                return;
            }
            initializing = true;
            createAndShow(activity);
            return;
        }

        // A window belongs to one Activity. When show is called from another Activity, the old
        // window is destroyed and a new one is built for the new Activity, without going through
        // the initializing guard.
        if (!activity.equals(floatWindow.getActivity())) {
            Logger.e(TAG, "show: Activity Changed!");
            floatWindow.destroy();
            createAndShow(activity);
            return;
        }

        if (!ready) {
            Logger.e(TAG, "show: Not Ready");
            return;
        }

        // The same Activity with ready data reuses the existing window instead of building a new
        // one.
        showFloat();
    }

    public synchronized void hide() {
        Logger.d(TAG, "hide() called");
        if (floatWindow == null) {
            return;
        }
        floatWindow.hide();
    }

    /**
     * The state and ready are kept, so a later show rebuilds the window from the loaded data
     * without reloading, unless needsInit is true.
     */
    public synchronized void destroy() {
        if (floatWindow == null) {
            return;
        }
        floatWindow.destroy();
        floatWindow = null;
        hidden = false;
    }

    /**
     * Takes effect only when the next window is created; an existing window is not changed.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
