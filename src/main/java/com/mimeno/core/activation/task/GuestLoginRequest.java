/*
 * Guest login task with LoginRequest's flow, but checkLoggedIn is fixed to false. shouldSkipLogin
 * therefore never holds, and every parsed result or error reaches the callback and updates the
 * stored login state.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.util.Logger;

public class GuestLoginRequest extends LoginRequest {
    private static final String TAG = Logger.tagFor(GuestLoginRequest.class.getName());

    public GuestLoginRequest(Context context, int requestType, ResultCallback<UserData> callback) {
        super(context, requestType, false, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
