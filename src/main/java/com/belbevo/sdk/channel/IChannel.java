/*
 * Contract that each channel integration implements for the host SDK. It combines identity and
 * version queries, capability flags (user center, floating bubble, account switching, extra game
 * info, channel ID verification), and a way to find the packet id either directly or from a named
 * file. It also defines the main flows: init with a ChannelInitConfig, login, exit, pay with a
 * ChannelPayConfig, role-data reporting and account switching. Results come back through listener
 * and callback objects rather than return values, and setupEventReceiver supplies a listener for
 * channel-side events. It also inherits IBaseFun.
 */
package com.belbevo.sdk.channel;

import android.app.Activity;
import android.content.Context;

import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.IBaseFun;
import com.belbevo.sdk.open.SimpleCallback;

/**
 * Every method takes a Context or Activity, apart from setupEventReceiver, so an implementation
 * may read settings per call rather than cache them.
 */
public interface IChannel extends IBaseFun {

    /**
     * 获取渠道 ID
     */
    int getChannelId(Context context);

    /**
     * 获取渠道SDK 名称
     */
    String getChannelName(Context context);

    /**
     * Version name of the channel SDK in use, as text.
     */
    String getChannelSdkVersionName(Context context);

    /**
     * Numeric version code of the channel SDK, the counterpart of getChannelSdkVersionName.
     */
    long getChannelSdkVersionCode(Context context);

    /**
     * 是否支持用户中心
     */
    boolean isUserCenterAvailable(Context context);

    /**
     * 是否启用 SDK 悬浮框
     */
    boolean enableSdkBubble(Context context);

    /**
     * 是否支持切换账号
     */
    boolean isSwitchAccountAvailable(Context context);

    /**
     * 是否需要更多游戏信息
     */
    boolean needMoreGameInfo(Context context);

    /**
     * 是否支持渠道自身身份证认证
     */
    boolean isChannelSupportIDAuth(Context context);

    /**
     * 身份证认证接口
     *
     * @param listener 结果回调
     */
    void doChannelIDAuth(Context context, SimpleCallback<AuthResult> listener);

    /**
     * 获取渠道的 PacketID
     */
    String getChannelPacketId(Context context);


    /**
     * 获取存放 PacketID 的文件名
     */
    String getChannelPacketIdFileName(Context context);

    /**
     * 是否需要从文件中读取 PacketID
     */
    boolean isReadChannelPacketIdFromFile(Context context);

    /**
     * 初始化渠道SDK
     */
    void init(Activity activity, ChannelInitConfig config, ChannelInitListener listener);

    /**
     * 显示用户中心
     */
    void showUserCenter(Activity activity);

    /**
     * 登录
     *
     * @param listener 登录回调
     */
    void login(Activity activity, ChannelLoginListener listener);

    /**
     * 退出游戏
     */
    void showExit(Activity activity, ExitListener listener);

    /**
     * 发起支付
     *
     * @param activity 上下文
     * @param config   配置信息
     */
    void pay(Activity activity, ChannelPayConfig config, ChannelPayListener listener);
    /**
     * 上报游戏角色信息
     */
    void collectData(Activity activity, CollectInfo collectInfo);

    /**
     * 切换账号
     */
     void switchAccount(Activity activity);

    /**
     * 获取用于请求渠道SDK支付的额外数据
     */
    String getChannelPayExtra(Activity activity, ChannelPayConfig config);

    /**
     * 设置事件监听器
     */
    void setupEventReceiver(ChannelEventListener listener);


}
