/*
 * Shows a full-screen loading activity and closes it from any thread. show marks the overlay busy
 * and starts LoadingActivity. hide marks it finished and then, on the UI thread, calls the
 * registered listener and sends a broadcast limited to the app's package that matches getFilter.
 */
package com.mimeno.core.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.mimeno.core.activity.LoadingActivity;

/**
 * The SDK's one full-screen "busy" overlay (LoadingActivity). {@code app.LoadingDialog2} is this
 * singleton under that package's name.
 */
public class LoadingDialog2 {

    private static final String ACTION_EXIT = "ExitLoadingActivity";

    private static LoadingDialog2 instance;

    private LoadingListener listener;
    /**
     * Starts as true because no overlay is up until show is called. It is volatile because hide
     * may run off the UI thread.
     */
    private volatile boolean finished = true;

    protected LoadingDialog2() {
    }

    public static synchronized LoadingDialog2 getInstance() {
        if (instance == null) {
            instance = new LoadingDialog2();
        }
        return instance;
    }

    public static IntentFilter getFilter() {
        return new IntentFilter(ACTION_EXIT);
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    public boolean isFinished() {
        return finished;
    }

    public void show(Activity activity) {
        finished = false;
        LoadingActivity.launch(activity);
    }

    /**
     * Closes the overlay: through its listener, and by broadcast to the app's own package for a
     * page that has not registered yet.
     */
    public void hide() {
        finished = true;
        // The listener is taken and cleared before posting, so each registration is called at most
        // once. A later hide reaches the page only through the broadcast.
        final LoadingListener l = listener;
        listener = null;
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.hideLoading();
                }
                // Without a held context, no broadcast is sent and only the listener is called.
                if (ActivityHelper.getContext() != null) {
                    Intent intent = new Intent(ACTION_EXIT);
                    intent.setPackage(ActivityHelper.getContext().getPackageName());
                    ActivityHelper.getContext().sendBroadcast(intent);
                }
            }
        });
    }

    public interface LoadingListener {
        void hideLoading();
    }
}
