package com.belbevo.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.belbevo.sdk.util.permission.IMultiplePermissionsRequestCallback;
import com.belbevo.sdk.util.permission.IPermissionRequestCallback;
import com.belbevo.sdk.util.permission.PermissionOps;

import java.util.List;

/**
 * 渠道SDK接口
 */
public interface ICp extends IBaseFun {

    /**
     * 初始化SDK
     *
     * @param activity     activity
     * @param initConfig   初始化参数
     * @param initListener 初始化监听
     */
    void init(Activity activity, InitConfig initConfig, InitListener initListener);

    /**
     * 检查隐私权限申明
     *
     * @param callback 用户权限回调
     */
    void checkPrivacy(SimpleCallback<Boolean> callback);

    /**
     * 游戏登录入口
     * @param activity 当前activity对象
     * @param loginListener 登录监听器
     */
    void login(Activity activity, LoginListener loginListener);

    /**
     * 切换账号
     * @param activity 当前activity对象
     */
    void switchAccount(Activity activity);

    /**
     * 判断切换账号的有效性
     * @return true：有效；false：无效
     */
    boolean isSwitchAccountAvailable(Context context);

    /**
     * 打开渠道个人中心
     * @param activity 当前activity对象
     */
    void showUserCenter(Activity activity);

    /**
     * 判断打开渠道个人中心的有效性
     * @return true：有效；false：无效
     */
    boolean isUserCenterAvailable(Context context);

    /**
     * 数据上传
     * @param activity 当前activity对象
     */
    void collectData(Activity activity,CollectInfo collectInfo);

    /**
     * 退出游戏
     * @param activity 当前activity对象
     * @param exitListener 退出监听器
     */
    void showExit(Activity activity, ExitListener exitListener);

    /**
     * 支付入口
     * @param activity 当前activity对象
     * @param payConfig 支付参数
     * @param payListener 支付监听器
     */
    void pay(Activity activity, PayConfig payConfig, PayListener payListener);

    /**
     * The getters below have no documented contract; whether they may return null depends on the
     * implementation.
     */
    String getAndroidId();

    String getAppId();

    String getSdkUUID();

    String getPacketId();

    /**
     * 返回sdk版本
     */
    String getSdkVersionName();

    /**
     * 返回sdk子版本
     */
    String getSdkSubVersion();

    String getInitAreaId();

    /**
     * Returned as a primitive, so there is no null value for a missing id.
     */
    int getTpUid();

    /**
     * 请求Android单个权限
     * @param ops 权限操作类
     * @param callback 权限请求回调
     */
    void requestPermission(Activity activity, PermissionOps ops, IPermissionRequestCallback callback);

    /**
     * 请求Android多个权限
     * @param opsList 多个权限操作类
     * @param callback 结果回调
     */
    void requestPermissions(Activity activity, List<PermissionOps> opsList, IMultiplePermissionsRequestCallback callback);

    /**
     * 判断用户是否拒绝或允许该权限
     */
    boolean isPermissionGranted(Context context, String permission);

    int getSdkVersionCode();

    String getOAID();
}
