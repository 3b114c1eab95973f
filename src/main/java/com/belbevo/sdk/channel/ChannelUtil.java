/*
 * Static facade that gives channel implementations access to host SDK services through one class.
 * Context, UI-thread posting and activity launching go to SdkGlobals; app info, dialogs, toasts,
 * loading and permissions go to their helpers; stored app, user and init data come from
 * DataManager; and login, balance, payment-result and order-status calls are passed to the
 * BelbeVoSdk singleton. The class holds no state of its own. Methods without a Context parameter
 * read DataManager with SdkGlobals.getContext(), so they depend on SdkGlobals already holding a
 * context.
 */
package com.belbevo.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.core2.PermissionRequester;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.ui.view.LoadingHelper;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.ToastUtil;
import com.belbevo.sdk.util.permission.IMultiplePermissionsRequestCallback;
import com.belbevo.sdk.util.permission.IPermissionRequestCallback;
import com.belbevo.sdk.util.permission.PermissionHelper;
import com.belbevo.sdk.util.permission.PermissionOps;

import java.util.List;
import java.util.Map;

public final class ChannelUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ChannelUtil() {}

    /**
     * 获取 Context
     */
    public static Context getContext() {
        return SdkGlobals.getContext();
    }

    public static void runOnUiThread(Runnable runnable) {
        SdkGlobals.runOnUiThread(runnable);
    }

    /**
     * Posts the runnable to the UI thread after delayMillis milliseconds, through SdkGlobals.
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        SdkGlobals.runOnUiThread(runnable, delayMillis);
    }

    public static void startActivity(Context context, Class<?> cls, boolean startInNewTask) {
        SdkGlobals.startActivity(context, cls, startInNewTask);
    }
    /**
     * Same as the three-argument form with startInNewTask false.
     */
    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, false);
    }

    /**
     * Same as the Intent form with startInNewTask false.
     */
    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, false);
    }
    public static void startActivity(Context context, Intent intent, boolean startInNewTask) {
        SdkGlobals.startActivity(context, intent, startInNewTask);
    }

    /**
     * The result comes back to the activity's own result handler under requestCode; this method
     * returns nothing.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        SdkGlobals.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 强制退出进程
     */
    public static void forceExit(Context context) {
        AppUtil.forceExit(context);
    }

    public static long getAppVersionCode(Context context) {
        return AppUtil.getAppVersionCode(context);
    }
    public static String getAppVersionName(Context context) {
        return AppUtil.getAppVersionName(context);
    }

    /**
     * Shows the shared LoadingHelper instance on the activity; hideLoading hides that same
     * instance, so show and hide must be paired through it.
     */
    public static void showLoading(Activity activity, String msg) {
        LoadingHelper.getInstance().show(activity);
    }

    public static void hideLoading() {
        LoadingHelper.getInstance().hide();
    }


    //#####################################################################
    //################### Permission Related ##############################
    //#####################################################################

    public static boolean isPermissionGranted(Context context, String permission) {
        // Only checks the current grant state and never prompts, unlike the request methods below,
        // which go through the PermissionHelper singleton and report back through a callback.
        return PermissionHelper.isPermissionGranted(context, permission);
    }

    /**
     * 请求权限
     */
    public static void requestPermission(Context context, PermissionOps ops, IPermissionRequestCallback callback) {
        PermissionHelper.getInstance().requestPermission(context, ops, callback);
    }

    /**
     * Requests several permissions in one call; the combined result arrives through the
     * multi-permission callback.
     */
    public static void requestPermissions(Context context, List<PermissionOps> opsList, IMultiplePermissionsRequestCallback callback) {
        PermissionHelper.getInstance().requestPermissions(context, opsList, callback);
    }

    /**
     * SD 卡读写权限请求
     *
     * @param forceRequest 是否强制请求
     * @param hideUi 是否隐藏 UI
     * @param callback 权限请求结果回调
     */
    public static void requestStoragePermission(Context context, boolean forceRequest, boolean hideUi, SimpleCallback<Boolean> callback) {
        // The answer arrives asynchronously as a Boolean through the callback, not as a return
        // value.
        PermissionRequester.requestExternalStorage(context, forceRequest, hideUi, callback);
    }
    /**
     * 显示一个按钮的提示框
     */
    public static void showOneBtnDialog(Activity activity, String title, CharSequence msg, String btn1Txt, DialogInterface.OnClickListener listener1) {
        SDKDialog.showTitledDialog(activity, title, msg, btn1Txt, listener1);
    }

    /**
     * 显示两个按钮的提示框
     */
    public static void showTwoBtnDialog(Activity activity, String title, CharSequence msg, String btn1Txt, DialogInterface.OnClickListener listener1, String btn2Txt, DialogInterface.OnClickListener listener2) {
        SDKDialog.showFullDialog(activity, title, msg, btn1Txt, listener1, btn2Txt, listener2);
    }


    /**
     * 获取 AppId
     */
    public static String getAppId() {
        // Uses the global SdkGlobals context, unlike getPacketId, which reads the same global data
        // with the context passed in.
        return DataManager.getInstance().getGlobalData(SdkGlobals.getContext()).getAppId();
    }

    /**
     * 获取渠道包信息
     */
    public static String getPacketId(Context context) {
        return DataManager.getInstance().getGlobalData(context).getPacketId();
    }

    /**
     * The value comes from SdkGlobals, not from the context argument.
     */
    public static String getOAID(Context context) {
        return SdkGlobals.getOAID();
    }

    /**
     * Reads openId from the user data that DataManager keeps for this context.
     */
    public static String getOpenId(Context context) {
        return DataManager.getInstance().getUserData(context).getOpenId();
    }

    /**
     * 获取 Server Token
     */
    public static String getToken() {
        // Reads the token from the stored user data, using the global context.
        return DataManager.getInstance().getUserData(SdkGlobals.getContext()).getToken();
    }

    /**
     * 防沉迷开关是否打开
     */
    public static boolean isAntiAddictionEnabled(Context context) {
        // Reflects the realNameRequired flag of the init data DataManager holds, not the
        // enableAntiAddiction field of ChannelInitConfig.
        return DataManager.getInstance().getInitData(context).isRealNameRequired();
    }

    /**
     * 获取兜底游戏链接
     */
    public static String getGameUrl() {
        // Returns the game URL from the stored init data, using the global context.
        return DataManager.getInstance().getInitData(SdkGlobals.getContext()).getGameUrl();
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String msg, boolean iconWarn) {
        ToastUtil.show(context, msg, iconWarn);
    }


    /**
     * Fixed build string and version code for the host SDK; they change only when this source is
     * edited.
     */
    public static String getSdkSubVersion() {
        return "202109281908";
    }
    public static long getSdkVersionCode() {
        return 160L;
    }

    public static boolean isPortrait(Context context){
        return SdkGlobals.isPortrait(context);
    }

    /**
     * 第三方平台联登
     */
    public static void doUnionLogin(Activity activity, ChannelUserInfo channelUserInfo, UnionLoginListener listener) {
        // Results reach the UnionLoginListener asynchronously; the user is described by
        // ChannelUserInfo's uid and extra JSON.
        BelbeVoSdk.getInstance().doUnionLogin(activity, channelUserInfo, listener);
    }

    /**
     * Passes every argument, in the same order, to BelbeVoSdk; the balance arrives in the callback
     * as a TxBalance.
     */
    public static void queryTxBalance(
            int payType
            , int playerLevel
            , int payOs
            , String openId
            , String accessToken
            , String pfKey
            , String zoneId
            , String roleId
            , Map<String, Object> sdkExtendedInfo
            , Callback<TxBalance> callback
    ) {
        BelbeVoSdk.getInstance().queryTxBalance(payType, playerLevel, payOs, openId, accessToken, pfKey, zoneId, roleId, sdkExtendedInfo, callback);
    }

    /**
     * Forwards the order status, payment type and channel, tokens, currency and quantity
     * unchanged; the callback carries no payload.
     */
    public static void submitTxPayResult(
            int orderStatus
            , int payType
            , int payChannel
            , String cpOrder
            , String productId
            , String sdkToken
            , String currency
            , String openId
            , String accessToken
            , String pfKey
            , int quantity
            , Map<String, Object> sdkExtendedInfo
            , Callback<Void> callback
    ) {
        BelbeVoSdk.getInstance().submitTxPayResult(orderStatus, payType, payChannel, cpOrder, productId, sdkToken, currency, openId, accessToken, pfKey, quantity, sdkExtendedInfo, callback);
    }

    /**
     * Forwards the order ids, purchase token and extended info unchanged to BelbeVoSdk.
     */
    public static void submitHuaweiPayResult(
            String cpOrder
            , String productId
            , String sdkOrder
            , String purchaseToken
            , Map<String, Object> sdkExtendedInfo
            , Callback<Void> callback
    ){
        BelbeVoSdk.getInstance().submitHuaweiPayResult(cpOrder, productId, sdkOrder, purchaseToken, sdkExtendedInfo, callback);
    }

    /**
     * 检查订单状态 (默认最大重试次数为2次，限制时间为3分钟)
     */
    public static void checkOrderResult(String order, Callback<OrderResult> callback) {
        // Uses 2 retries and a limit of 3 * 60 = 180 seconds; the OrderResult in the callback
        // tells through needRetry whether the status was still open.
        checkOrderResult(order, 2, 3 * 60, callback);
    }
    /**
     * 检查订单状态
     *
     * @param order 本次订单的单号 CP 订单
     * @param maxRetryCount  最大重试次数
     * @param timeLimit      限制查询的最大时间值，单位:s
     * @param callback       设置回调，获取订单结果
     */
    public static void checkOrderResult(String order, int maxRetryCount, int timeLimit, Callback<OrderResult> callback) {
        // timeLimit is in seconds, so 180 means 3 minutes. The retries and timing are handled by
        // BelbeVoSdk.
        BelbeVoSdk.getInstance().checkOrderResult(order, maxRetryCount, timeLimit, callback);
    }
}
