/*
 * A singleton for the message banner, plus a static read of the unread-message count.
 */
package com.mimeno.core.login;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.data.DataManager;

/**
 * The user's unread messages (as the message page reports them) and the message banner.
 */
public class BannerManager {

    private static BannerManager instance;

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    /**
     * Answers synchronously from the cached user data, without any request, and never calls
     * onError. The count is whatever the cached user data holds at that moment.
     */
    public static void getUnreadMessageCount(Context context, ResultCallback<Integer> callback) {
        callback.onSuccess(DataManager.getInstance().getUserData(context).getUnreadMsgCount());
    }

    /**
     * The message page is itself the banner over the game; the SDK draws no other.
     */
    public void showBanner(Context context, boolean visible) {
    }
}
