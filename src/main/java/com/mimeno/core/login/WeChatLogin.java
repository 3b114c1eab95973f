/*
 * Starts a WeChat authorization through the WeChat open SDK and passes the result back to one
 * pending callback. startLogin registers the API on first use and stores the callback before
 * sending the auth request. onLoginCodeReceived or onLoginError deliver the result on the UI
 * thread and then clear the callback.
 */
package com.mimeno.core.login;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.sdk.ResultCallback;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogin {

    private static final String SCOPE = "snsapi_userinfo";
    private static final String STATE = "ew_wechat_login";

    private static volatile WeChatLogin instance;

    private ResultCallback<String> loginCallback;
    private String appId;
    private IWXAPI api;

    private WeChatLogin() {

    }

    public static WeChatLogin getInstance() {
        if (instance == null) {
            synchronized (WeChatLogin.class) {
                if (instance == null) {
                    instance = new WeChatLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Empty ids are ignored, so an earlier non-empty id is kept.
     */
    public void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }


    /**
     * Uses the current app id; a later setAppId does not change an existing api unless this is
     * called again.
     */
    public void registerWeChat() {
        api = WXAPIFactory.createWXAPI(ActivityHelper.getContext(), getAppId(), true);
        api.registerApp(getAppId());
    }

    public void startLogin(Context context, ResultCallback<String> callback) {
        if (api == null) {
            registerWeChat();
        }

        // When WeChat is not installed, the user sees a toast and the callback gets error -100; no
        // callback is stored and no request is sent.
        if (!api.isWXAppInstalled()) {
            String errorMsg = ResourceUtils.getString(ActivityHelper.getContext(), "my_error_wechat_not_install");
            ToastUtils.show(context, errorMsg);
            if (callback != null) {
                callback.onError(-100, errorMsg);
            }
            return;
        }

        // Only one callback is held, so a second startLogin before a result replaces the first
        // caller's callback.
        loginCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = STATE;
        api.sendReq(req);
    }

    /**
     * The callback is cleared after use, so each request receives at most one result.
     */
    public void onLoginCodeReceived(final String code) {

        if (loginCallback != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCallback.onSuccess(code);
                    loginCallback = null;
                }
            });
        }
    }

    public void onLoginError(final int errCode, final String errMsg) {

        if (loginCallback != null) {
            ActivityHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCallback.onError(errCode, errMsg);
                    loginCallback = null;
                }
            });
        }
    }

}
