/*
 * Picks one tracker per process from a channel code and also serves as the do-nothing tracker.
 * getInstance builds the instance on the first call, choosing a Baidu, UC, Kuaishou, GDT or
 * Toutiao subclass by code. Every later call returns that same object, whatever code it passes.
 * Each subclass overrides only the events its ad SDK needs, so any event it leaves alone falls
 * through to the empty methods here.
 */
package com.ad.channel.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdvertiseBase implements AdvertiseInterface {
    private static final String TAG = "AdChannel-AdvertiseBase";
    // 唯一实例，通过 getInstance 获得
    public static AdvertiseBase instance = null;
    // 渠道广告版本
    private String adVersion = "";

    // 获取单例，首次调用时按渠道创建
    public static AdvertiseBase getInstance(String foot) {
        // The unlocked check skips the lock once instance is set. syncInit checks again under the
        // class lock, so two first callers cannot both create an instance.
        if (null == instance) {
            syncInit(foot);
        }
        return instance;
    }

    private synchronized static void syncInit(String foot) {
        if (null == instance) {
            // An unknown code (e.g. "FB") gets this no-op base, so callers' events are dropped.
            // A null foot throws NullPointerException from the switch.
            switch (foot) {
                case "BD":
                    Log.i(TAG, "is BD Channel");
                    instance = new AdvertiseBaidu();
                    break;
                case "UC":
                    Log.i(TAG, "is UC Channel");
                    instance = new AdvertiseUC();
                    break;
                case "KS":
                    Log.i(TAG, "is KS Channel");
                    instance = new AdvertiseKuaishou();
                    break;
                case "GDT":
                    Log.i(TAG, "is GDT Channel");
                    instance = new AdvertiseGuangdt();
                    break;
                case "TT":
                    Log.i(TAG, "is TT Channel");
                    instance = new AdvertiseToutiao();
                    break;
                default:
                    Log.i(TAG, "no tracker for " + foot);
                    instance = new AdvertiseBase();
                    break;
            }
        }

    }

    /**
     * Every method below is an empty default, so calls on the base tracker, or on a subclass that
     * does not override them, have no effect.
     */
    @Override
    public void init(Context context, String AppId, String AppName, String AppChannel, boolean enableDebug) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Subclasses that call super.onRegister or super.onOrderSubmit reach these empty bodies, so
     * the super call adds no behaviour.
     */
    @Override
    public void onRegister(String loginId, int loginResult) {

    }

    @Override
    public void onPay(float amount) {

    }

    @Override
    public void onStartApp(String str) {

    }

    @Override
    public void onGameRoleInfo(int type, String roleId, String roleName, String serverId, String serverName, int moneyNum) {

    }

    @Override
    public void onOrderSubmit(float amount) {

    }


}
