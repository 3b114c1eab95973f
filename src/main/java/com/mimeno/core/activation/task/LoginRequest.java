/*
 * Login task shared by the account, guest and user-info requests. LoginParser's outcome goes to
 * deliverSuccess or deliverError, which update the login state in GlobalData, save the cache and
 * send report events before calling the base delivery. When checkLoggedIn is set and LoginManager2
 * reports a login in progress, both outcomes are dropped without changing state or invoking the
 * callback.
 */
package com.mimeno.core.activation.task;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.LoginParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.login.AppInstallManager;
import com.mimeno.core.login.LoginManager;
import com.mimeno.core.login.LoginManager2;
import com.mimeno.core.login.ReportManager;
import com.mimeno.core.login.RptManager;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ResourceUtils;

public class LoginRequest extends BaseTask<UserData> {
    private static final String TAG = Logger.tagFor(LoginRequest.class.getName());
    /**
     * Set only in the constructor. When true, results are ignored while another login is in
     * progress.
     */
    protected boolean checkLoggedIn = false;

    public LoginRequest(Context context, int requestType,
                        boolean checkLoggedIn, ResultCallback<UserData> callback) {
        super(context, requestType, callback);
        this.checkLoggedIn = checkLoggedIn;

    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<UserData> createParser() {
        return new LoginParser(context, requestType, new ParserCallback<UserData>() {

            @Override
            public void onSuccess(UserData data) {
                LoginRequest.this.deliverSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                LoginRequest.this.deliverError(code, error);
            }
        });
    }

    @Override
    protected void deliverSuccess(UserData data) {
        // A skipped delivery returns without calling super, so the caller's callback is not
        // invoked for this request.
        if (shouldSkipLogin()) {
            return;
        }
        // A response counts as a login only if it is non-null and has a non-empty open id, a
        // non-zero user id and a non-empty access token. Any other response becomes error -100
        // below.
        if (data != null
                && !TextUtils.isEmpty(data.getOpenId())
                && data.getUserId() != 0
                && !TextUtils.isEmpty(data.getAccessToken())) {
            LoginManager.getInstance().clearLoginState();
            AppInstallManager.setAppInstallEnabled(false);
            // 登陆成功更新userData，并保存缓存
            GlobalData globalData = DataManager.getInstance().getGlobalData(context);
            globalData.setUserData(data);
            globalData.setGuestLogin(true);
            globalData.setPhoneVerified(true);
            DataManager.getInstance().saveCache(context);
            // 上报事件
            RptManager.getInstance().reportEvent(RptManager.EVENT_CODE_543);

            super.deliverSuccess(data);
        } else {
            // This calls this class's deliverError, so an incomplete response also clears the
            // stored user and sends the failure reports.
            deliverError(-100, ResourceUtils.getString(context, "my_login_fail"));
        }
    }

    @Override
    protected void deliverError(int errorCode, String errorMsg) {
        if (shouldSkipLogin()) {
            return;
        }
        // On failure the stored user is set to null and phone verification to false, and the cache
        // is saved. Two failure reports follow, the second with the reason "code:message", for
        // example "-100:" followed by the login-failure string.
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        globalData.setUserData(null);
        globalData.setGuestLogin(true);
        globalData.setPhoneVerified(false);
        DataManager.getInstance().saveCache(context);
        ReportManager.reportLoginFailed2(context);
        RptManager.getInstance().reportEventWithReason(RptManager.EVENT_CODE_544,
                errorCode + ":" + errorMsg);
        super.deliverError(errorCode, errorMsg);
    }

    protected boolean shouldSkipLogin() {
        return checkLoggedIn && LoginManager2.getLoginInProgress();
    }
}
