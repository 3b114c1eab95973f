/*
 * Fetches user info through LoginRequest's full flow, so a valid reply replaces the stored user
 * and an invalid one clears it. Only the log tag differs.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.util.Logger;

public class UserInfoRequest extends LoginRequest {
    private static final String TAG = Logger.tagFor(UserInfoRequest.class.getName());

    public UserInfoRequest(Context context,
                           int requestType, boolean checkLoggedIn, ResultCallback<UserData> callback) {
        super(context, requestType, checkLoggedIn, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
