package com.ad.channel.connection;

import android.content.Context;
import android.content.Intent;

/**
 * Event hooks each ad channel implementation receives; the base class supplies empty defaults.
 */
public interface AdvertiseInterface {

    //初始化
    public void init(Context context, String AppId, String AppName, String AppChannel, boolean enableDebug);

    /**
     * Activity lifecycle callbacks follow; implementations may cast the Context to Activity.
     */
    public void onCreate(Context con);

    public void onStart(Context con);

    public void onResume(Context con);

    public void onNewIntent(Context context, Intent intent);

    public void onPause(Context con);

    public void onStop(Context con);

    public void onRestart(Context con);

    public void onDestroy(Context con);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    //注册
    public void onRegister(String loginId, int loginResult);

    //支付成功
    public void onPay(float amount);


    //订单提交
    public void onOrderSubmit(float amount);

    //启动
    public void onStartApp(String str);

    //角色数据上报
    /**
     * @param type     动作类型
     * @param roleId   角色ID
     * @param roleName 角色名
     * @param serverId 服务器ID
     * @param serverName 服务器名
     * @param moneyNum 数值
     */
    public void onGameRoleInfo(int type,String roleId, String roleName, String serverId, String serverName,int moneyNum);
}
