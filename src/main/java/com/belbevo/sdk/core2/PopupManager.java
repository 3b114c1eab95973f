/*
 * Tracks one MarqueePopup in a field of a lazily built singleton. showDialogWithDismiss either
 * keeps an existing popup or replaces it, picks a live activity, and then builds and shows the
 * popup inside SdkGlobals.runOnUiThread. The popup's onDismiss callback clears the field so that a
 * later call starts from nothing.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.content.Context;

import com.belbevo.sdk.activity.CommonWebActivity;
import com.belbevo.sdk.bean.DialogConfig;
import com.belbevo.sdk.ui.view.MarqueePopup;
import com.belbevo.sdk.util.LogUtil;

public class PopupManager {
    private static final String TAG = LogUtil.makeLogTag(PopupManager.class.getName());
    private static volatile PopupManager instance;

    /**
     * Set only inside the UI runnable and cleared only by the popup's onDismiss callback, so
     * dismiss() alone leaves it set until that callback runs.
     */
    private MarqueePopup dialog;

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    public void showDialog(Activity activity, DialogConfig config) {
        showDialogWithDismiss(activity, config, true);
    }

    /**
     * With dismissExists false an existing popup wins and the new config is dropped; with true the
     * old one is dismissed first. If the given activity is not alive, the SDK's current activity
     * is tried, and the call is dropped if that one is not alive either.
     */
    public void showDialogWithDismiss(Activity activity, final DialogConfig config, boolean dismissExists) {
        if (dialog != null) {
            if (!dismissExists) {
                return;
            }
            dismiss();
        }
        if (!SdkGlobals.isActivityAlive(activity)) {
            activity = BelbeVoSdk.getInstance().getCurrentActivity();
        }
        if (!SdkGlobals.isActivityAlive(activity)) {
            return;
        }

        final Activity targetActivity = activity;
        SdkGlobals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new MarqueePopup(targetActivity, config, new MarqueePopup.PopupCallback() {
                    @Override
                    public void onContentClick(MarqueePopup popup) {
                        // Only action 1 reacts to a content tap: it closes the popup and opens the
                        // config URL in CommonWebActivity, passing an empty string as the second
                        // argument.
                        if (config.getAction() == 1) {
                            popup.dismiss();
                            CommonWebActivity.start(SdkGlobals.getContext(), "", config.getUrl());
                        }
                    }

                    @Override
                    public void onDismiss() {
                        dialog = null;
                    }
                });
                dialog.show();
            }
        });
    }
}
