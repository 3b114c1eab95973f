/*
 * Wraps the SDK activation and initialization requests so that their results reach the caller on
 * the UI thread. activate and init each give SdkApi an ApiCallback that forwards success to
 * postSuccess and errors to postError. Both of those drop the result when the caller's callback is
 * null and otherwise post it through AppHelper.runOnUiThread.
 */
package com.elnodex.action;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.api.ApiCallback;
import com.elnodex.api.SdkApi;
import com.elnodex.bean.ActivationData;
import com.elnodex.bean.InitData;
import com.elnodex.error.ErrorMessages;

/**
 * SDK初始化工具类
 */
public class InitLoader {


    /**
     * sdk激活
     *
     * @param context  上下文对象
     * @param callback 执行结果回调
     */
    public static void activate(Context context, final ApiCallback<ActivationData> callback) {
        SdkApi.activate(context, new ApiCallback<ActivationData>() {
            @Override
            public void onSuccess(ActivationData data) {
                postSuccess(callback, data);
            }

            @Override
            public void onError(int code, String msg) {
                postError(callback, code, msg);
            }
        });
    }

    /**
     * sdk初始化
     *
     * @param context  上下文对象
     * @param callback 执行结果回调
     */
    public static void init(Context context, final ApiCallback<InitData> callback) {
        SdkApi.init(context, new ApiCallback<InitData>() {
            @Override
            public void onSuccess(InitData data) {
                postSuccess(callback, data);
            }

            @Override
            public void onError(int code, String msg) {
                postError(callback, code, msg);
            }
        });
    }

    /**
     * 接口执行成功回调切换到主线程
     */
    private static <T> void postSuccess(final ApiCallback<T> callback, final T data) {
        if (callback != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    /**
     * 接口执行失败回调切换到主线程
     */
    private static void postError(final ApiCallback callback, final int code, final String msg) {
        // The raw ApiCallback type lets one method serve both the ActivationData and InitData
        // callbacks, since only onError is called here.
        if (callback != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK message is kept whenever it is non-empty. Only an empty or null
                    // message is replaced by the text ErrorMessages holds for the code, looked up
                    // with AppHelper's context when the posted task runs.
                    callback.onError(code, TextUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(AppHelper.getContext(), code) : msg);
                }
            });
        }
    }

}
