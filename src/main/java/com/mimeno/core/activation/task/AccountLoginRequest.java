/*
 * Login task that reuses all of LoginRequest's parsing, validation and persistence and changes
 * only the log tag. The caller's checkLoggedIn flag decides whether results are dropped while
 * another login is in progress.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.util.Logger;

public class AccountLoginRequest extends LoginRequest {
    private static final String TAG = Logger.tagFor(AccountLoginRequest.class.getName());

    public AccountLoginRequest(
            Context context, int requestType,
            boolean checkLoggedIn, ResultCallback<UserData> callback) {
        super(context, requestType, checkLoggedIn, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
