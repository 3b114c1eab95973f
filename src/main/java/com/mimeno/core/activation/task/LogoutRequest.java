/*
 * Logout task built on VoidTask. On success it clears phone verification and the stored user data
 * through DataManager before notifying the caller, while errors use the inherited handling.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.Logger;

public class LogoutRequest extends VoidTask {
    private static final String TAG = Logger.tagFor(LogoutRequest.class.getName());

    public LogoutRequest(Context context, int requestType, ResultCallback<Void> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void deliverSuccess(Void v) {
        // 注销成功之后，清空手机验证状态，并清空userData
        DataManager.getInstance().getGlobalData(context).setPhoneVerified(false);
        // Runs after the verification flag is cleared and before super.deliverSuccess, so the
        // callback runs with no user data held.
        DataManager.getInstance().clearUserData(context);
        super.deliverSuccess(v);
    }
}
