/*
 * Passes a username-and-password login straight on to LoginManager2, with the same flag and
 * callback, so the account page has a single entry point.
 */
package com.mimeno.core.login;

import android.app.Activity;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.UserData;

/**
 * The account page's login: {@link LoginManager2#loginWithPassword}.
 */
public class AccountLogin {

    public static void loginWithPassword(Activity activity, String username, String password, boolean isFlash,
                                         ResultCallback<UserData> callback) {
        LoginManager2.loginWithPassword(activity, username, password, isFlash, callback);
    }
}
