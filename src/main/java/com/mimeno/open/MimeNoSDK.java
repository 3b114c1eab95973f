package com.mimeno.open;

import android.app.Activity;
import android.content.Context;

import com.mimeno.core.app.SdkManager;

import java.util.Map;

/**
 * Static facade for the host game: every call forwards unchanged to the single SdkManager
 * instance, so this class holds no state of its own.
 */
public class MimeNoSDK {

    /**
     * 初始化
     *
     * @param context     应用上下文
     * @param appId       应用ID
     * @param key         初始化key
     * @param appName     渠道包ID
     * @param screenDir   屏幕方向(0、6 横屏，1、7竖屏，4 重力)
     * @param channelName 渠道名称
     * @param printLog    是否打印日志
     * @param debugMode   debug模式
     * @param listener    初始化监听
     */
    public static void init(Context context, String appId, String key, String appName, int screenDir, String channelName,
                            boolean printLog, int debugMode, MyInitListener listener) {
        // Passes null for demoMap, so callers of this overload get the same behaviour as the full
        // init with no demo data.
        init(context, appId, key, appName, screenDir, channelName, printLog, debugMode, null, listener);
    }

    /**
     * 初始化
     *
     * @param context     应用上下文
     * @param appId       应用ID
     * @param key         初始化key
     * @param appName     渠道包ID
     * @param screenDir   屏幕方向(0、6 横屏，1、7竖屏，4 重力)
     * @param channelName 渠道名称
     * @param printLog    是否打印日志
     * @param debugMode   debug模式
     * @param demoMap     demo Map数据
     * @param listener    初始化监听
     */
    public static void init(Context context, String appId, String key, String appName, int screenDir, String channelName,
                            boolean printLog, int debugMode, Map<String, String> demoMap, MyInitListener listener) {
        // Every other method here goes through the same instance, so init is expected to run
        // first; the order is enforced only inside SdkManager, if anywhere.
        SdkManager.getInstance().init(context, appId, key, appName, screenDir, channelName, printLog, debugMode, demoMap, listener);
    }

    /**
     * 登录
     *
     * @param context  应用上下文
     * @param listener 登录监听
     */
    public static void login(Context context, MyLoginListener listener) {
        SdkManager.getInstance().login(context, listener);
    }

    /**
     * 切换账号
     *
     * @param context 应用上下文
     */
    public static void switchAccount(Context context) {
        SdkManager.getInstance().switchAccount(context);
    }

    /**
     * 收集用户数据
     *
     * @param context     应用上下文
     * @param type        类型
     * @param serverId    区服ID
     * @param serverName  区服名称
     * @param roleId      角色ID
     * @param roleName    角色名称
     */
    public static void collectData(Context context, int type, String serverId, String serverName, String roleId, String roleName) {
        SdkManager.getInstance().collectData(context, type, serverId, serverName, roleId, roleName);
    }

    /**
     * 跳转个人中心界面
     *
     * @param context 应用上下文
     */
    public static void go2UserCenter(Context context) {
        SdkManager.getInstance().go2UserCenter(context);
    }

    /**
     * 支付
     *
     * @param context      应用上下文
     * @param price        商品价格
     * @param cpOrderCode  CP订单号
     * @param productId    商品ID
     * @param productName  计费点（商品）名称
     * @param listener     支付监听
     */
    public static void pay(Context context, int price, String cpOrderCode, String productId, String productName, MyPayListener listener) {
        // The price is an int and goes through unchanged; this class applies no unit, range or
        // sign check.
        SdkManager.getInstance().pay(context, price, cpOrderCode, productId, productName, listener);
    }

    /**
     * 退出
     *
     * @param context  应用上下文
     * @param listener 退出监听
     */
    public static void exit(Context context, MyExitListener listener) {
        SdkManager.getInstance().exit(context, listener);
    }

    /**
     * SDK内部实名
     */
    public static void verify(Context context, SimpleCallback<MyVerifyInfo> callback) {
        // The result arrives through the callback, not as a return value, so callers must not
        // expect it to be ready when this returns.
        SdkManager.getInstance().verify(context, callback);
    }

    /**
     * 绑定领取福利
     */
    public static void checkBindReward(Activity activity, String cpOrderCode, String serverId, String roleId
            , MyRewardListener listener) {
        // Takes an Activity rather than a Context, unlike login or pay, so a plain application
        // context cannot be passed here.
        SdkManager.getInstance().checkBindReward(activity, cpOrderCode, serverId, roleId, listener);
    }

    /**
     * 实名领取福利
     */
    public static void checkVerifyReward(Activity activity, String cpOrderCode, String serverId, String roleId
            , MyRewardListener listener) {
        SdkManager.getInstance().checkVerifyReward(activity, cpOrderCode, serverId, roleId, listener);
    }

    /**
     * 获取OAID
     *
     * @param context 应用上下文
     * @return OAID
     */
    public static String getOAID(Context context) {
        return SdkManager.getInstance().getOAID(context);
    }

    /**
     * 注销
     *
     * @param context  应用上下文
     */
    public static void destroy(Context context) {
        SdkManager.getInstance().destroy(context);
    }

    /**
     * 对应宿主的onResume方法
     *
     * @param activity 上下文
     */
    public static void onResume(Activity activity) {
        // Should be called from the host Activity's own onResume, paired with onPause below.
        SdkManager.getInstance().onResume(activity);
    }

    /**
     * 对应宿主的onPause方法
     *
     * @param activity 上下文
     */
    public static void onPause(Activity activity) {
        SdkManager.getInstance().onPause(activity);
    }

    /**
     * Returns the version reported by SdkManager at run time, not a constant held here.
     */
    public static int getSdkVersion(Context context) {
        return SdkManager.getInstance().getSdkVersion(context);
    }

    public static String getPacketIdFileName() {
        return SdkManager.getInstance().getPacketIdFileName();
    }

    /**
     * 是否支持红包中心
     *
     * @param context  上下文
     * @return true支持
     */
    public static boolean isRedPacketsEnabled(Context context) {
        return SdkManager.getInstance().isRedPacketsEnabled(context);
    }

    /**
     * 显示红包中心
     *
     * @param activity 上下文
     * @param config   红包配置
     */
    public static void showRedPackets(Activity activity, RedPacketConfig config) {
        SdkManager.getInstance().showRedPackets(activity, config);
    }

    /**
     * Stores one listener in SdkManager; whether a later call replaces or adds to an earlier one
     * is decided there.
     */
    public static void setEventListener(EventListener eventListener) {
        SdkManager.getInstance().setEventListener(eventListener);
    }

    public static String getPacketId() {
        return SdkManager.getInstance().getPacketId();
    }
}
