package com.elnodex.ui;

import android.app.Activity;

import com.elnodex.action.AppHelper;

/**
 * A process-wide single holder, so at most one loading dialog is tracked at a time.
 */
public class LoadingManager {

    private static volatile LoadingManager instance;

    private LoadingDialog dialog;

    private LoadingManager() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any dialog already tracked is hidden first. A null or finishing activity then leaves nothing
     * on screen.
     */
    public void show(final Activity activity) {
        hide();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new LoadingDialog.LoadingDialogBuilder(activity)
                        .setMessage(null)
                        .create();
                dialog.show();
            }
        });
    }

    public void hide() {
        // Both the dismiss and the clearing of the field run on the UI thread, in the order they
        // were posted after show(), so a hide posted right after a show finds its dialog.
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
