/*
 * Each game-facing call is forwarded to MimeNoSDK, and each of its callbacks is turned into the
 * matching BaseChannel helper. Login is two-step: a channel login, then doUnionLogin with the
 * channel open id, username, token and birthday, before the game hears of success. Pay tells the
 * game of success at once, while a separate order-result check only decides whether the ad pay
 * event is sent. Two flags shared across calls gate the launch event sent from onResume: initFlag,
 * set by a successful channel init, and mPermissionEnd, set by init or by onCreate's phone-state
 * permission handling.
 */
package com.belbevo.sdk.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ad.channel.connection.AdvertiseBase;
import com.bytedance.hume.readapk.HumeSDK;
import com.mimeno.open.MimeNoSDK;
import com.mimeno.open.EventListener;
import com.mimeno.open.MyExitListener;
import com.mimeno.open.MyInitListener;
import com.mimeno.open.MyLoginListener;
import com.mimeno.open.MyPayListener;
import com.mimeno.open.MyUserInfo;
import com.mimeno.open.MyVerifyInfo;
import com.mimeno.open.RedPacketConfig;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.BonusConfig;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.NumberUtils;
import com.belbevo.sdk.util.permission.IPermissionRequestCallback;
import com.belbevo.sdk.util.permission.PermissionOps;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel adapter that maps the MimeNoSDK calls and callbacks onto the BaseChannel callbacks, and
 * forwards lifecycle and business events to AdvertiseBase whenever OwnApplication.isAdInited is
 * set.
 */
public class Channel extends BaseChannel {
    private static final String TAG = Channel.class.getSimpleName();

    /**
     * Set once the channel's init succeeds; until then the advertising block in onResume is skipped.
     */
    private boolean initFlag = false; // 为 true 时 onResume 中才上报广告

    /**
     * Read only in onResume. Both init and onCreate's permission branch set it, and nothing sets
     * it back to false.
     */
    private boolean mPermissionEnd = false; // 权限处理结束后改为true

    /**
     * Last-constructed Channel; each constructor call replaces it.
     */
    private static Channel instance;

    public Channel() {
        super();
        instance = this;
    }

    /**
     * Package-private access to that instance; returns null before any Channel has been
     * constructed.
     */
    static Channel getInstance() {
        return instance;
    }

    /**
     * 请务必返回该渠道包ID
     */
    @Override
    public String getChannelPacketId(Context context) {
        return MimeNoSDK.getPacketId();
    }

    @Override
    public long getChannelSdkVersionCode(Context context) {
        return 583L;
    }

    @Override
    public String getChannelSdkVersionName(Context context) {
        return "5.8.3";
    }

    @Override
    public void init(final Activity activity, ChannelInitConfig initConfig, final ChannelInitListener initListener) {
        // Reports the app start to the ad SDK tagged "init" before the channel SDK init begins;
        // onResume sends the same event tagged "onresume".
        if (OwnApplication.isAdInited) { // 广告统计初始化
            Log.i(TAG, "init onLaunchApp");
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onStartApp("init");
        }
        // Set before init even starts, so once init has run mPermissionEnd no longer holds back
        // the onResume launch event, even if onCreate's permission request is still pending.
        mPermissionEnd = true;
        // 初始化sdk
        Map<String, String> map = new HashMap<String, String>();


        // Only the FB and TT ad channels read the sub-package channel id and version from HumeSDK;
        // for other channels the map passed to MimeNoSDK.init stays empty.
        if (OwnApplication.adChannelName.equals("FB") || OwnApplication.adChannelName.equals("TT")) {
            String tt_channel_id = HumeSDK.getChannel(activity);
            String tt_channel_sdk_v = HumeSDK.getVersion();
            // Only these two keys are ever put into the map, so MimeNoSDK.init gets either both of
            // them or an empty map.
            map.put("tt_channel_id", tt_channel_id);
            map.put("tt_channel_sdk_v", tt_channel_sdk_v);
            Log.i(TAG, "ttChannelNumber：" + tt_channel_id);
            Log.i(TAG, "ttChannelVersion：" + tt_channel_sdk_v);
        } else {
            Log.i(TAG, "未走分包功能");
        }
        // getMYPacketId always returns null. Screen direction 1 is portrait, 0 landscape; the
        // SDK's debug mode 0 is the channel's debug mode 1.
        MimeNoSDK.init(activity, initConfig.getUnionAppId(), initConfig.getUnionAppKey(),
                getMYPacketId(initConfig), ChannelUtil.isPortrait(activity) ? 1 : 0,
                getChannelName(activity), ChannelLogUtil.isLogEnabled(), initConfig.getDebugMode() == 0 ? 1 : 0, map, new MyInitListener() {
                    @Override
                    public void onSuccess() {
                        // The device's OAID comes from the channel SDK (BelbeVo.getOAID).
                        SdkGlobals.setOAID(MimeNoSDK.getOAID(activity));
                        // Set before posting the success callback, so any onResume that follows
                        // the game's reaction already sees the channel as initialized.
                        initFlag = true;
                        callbackInitSuccess(initListener);
                    }

                    @Override
                    public void onFail(String msg) {
                        // Failure leaves initFlag false, so onResume skips the ad reports until a
                        // later init succeeds.
                        callbackInitFail(initListener, msg);
                    }
                });

    }

    /**
     * Open id of the last successful channel login; each success overwrites it and sends it with
     * the ad register event.
     */
    private String mL3OpenId;

    @Override
    public void login(final Activity activity, final ChannelLoginListener listener) {
        MimeNoSDK.login(activity, new MyLoginListener() {
            // Set by a channel logout: the channel's next login on this listener is a switch.
            private boolean loggedOut;

            @Override
            public void onSuccess(MyUserInfo info) {
                // Reads and clears the logout flag first, so only the first success after a logout
                // counts as a switch. For example, logout then success gives switched=true, and a
                // further success on the same listener gives false.
                final boolean switched = loggedOut;
                loggedOut = false;
                mL3OpenId = info.getOpenId();
                ChannelUserInfo userInfo = new ChannelUserInfo();
                // The channel open id becomes the uid sent to doUnionLogin; username, token and
                // birthday travel as extras.
                userInfo.setUid(info.getOpenId());
                userInfo.addExtra("username", info.getUsername());
                userInfo.addExtra("token", info.getToken());
                userInfo.addExtra("birthday", info.getBirthday()); // 生日
                // Register is reported on every channel login success, before the union login
                // result is known.
                if (OwnApplication.isAdInited) {
                    Log.i(TAG, "upload ks reg");
                    AdvertiseBase.getInstance(OwnApplication.adChannelName).onRegister(mL3OpenId, info.getState());
                }

                // The game hears of success only after the union login also succeeds.
                doUnionLogin(activity, userInfo, new UnionLoginListener() {
                    @Override
                    public void onSuccess(ChannelUserData userData) {
                        if (switched) {
                            callbackSwitchAccountSuccess(listener, userData);
                        } else {
                            callbackLoginSuccess(listener, userData);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // A union login failure goes to onLoginFail even when the channel login
                        // was a switch.
                        callbackLoginFail(listener, message);
                    }
                });
            }

            @Override
            public void onCancel() {
                callbackLoginCancel(listener);
            }

            @Override
            public void onFail(String msg) {
                callbackLoginFail(listener, msg);
            }

            @Override
            public void onLogout() {
                // A logout raised by the channel SDK is relayed to the game as a request to switch
                // accounts; the channel then logs the next account in on this listener.
                loggedOut = true;
                callbackNoticeGameToSwitchAccount(listener);
            }
        });
    }

    @Override
    public void pay(Activity activity, final ChannelPayConfig config, final ChannelPayListener listener) {
        // Order submit is reported before the channel pay UI opens, whatever the payment outcome.
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onOrderSubmit(NumberUtils.stringToFloat(config.getPrice()));
        }

        String productName = config.getProductName();
        // For more than one unit the quantity is prefixed to the name, so quantity 3 and name
        // "Gems" give "3Gems". Quantity 0 or 1 keeps the bare name.
        if (config.getQuantity() > 1) {
            productName = config.getQuantity() + config.getProductName();
        }


        // The price string is converted to an int by NumberUtils, while the ad reports parse
        // the same string as a float.
        MimeNoSDK.pay(activity, NumberUtils.stringToInt(config.getPrice()),
                config.getServerId(), config.getSdkOrder(), productName, new MyPayListener() {
                    // The order check runs asynchronously, and callbackPaySuccess below does not
                    // wait for it. The check's result only decides whether the ad pay event is
                    // sent.
                    @Override
                    public void onSuccess() {
                        // 查询订单结果，确认支付成功后上报广告
                        ChannelUtil.checkOrderResult(config.getSdkOrder(), new Callback<OrderResult>() {
                            @Override
                            public void onSuccess(OrderResult result) {
                                Log.i(TAG, "pay upload price:" + config.getPrice());
                                // A null result, or one not marked as paid, skips the ad report
                                // and leaves the game's callback unaffected.
                                if (result != null && result.isPaymentSuccess()) {

                                    if (OwnApplication.isAdInited) {
                                        Log.i(TAG, "upload ad pay");
                                        AdvertiseBase.getInstance(OwnApplication.adChannelName).onPay(NumberUtils.stringToFloat(config.getPrice()));
                                    }


                                } else {
                                    Log.i(TAG, "on pay  ads check pay result data null!");
                                }

                            }

                            @Override
                            public void onError(ExError error) {
                                Log.i(TAG, "on pay  ads check pay result error:" + error + "  msg:" + error);
                            }
                        });
                        callbackPaySuccess(listener);
                    }

                    @Override
                    public void onCancel() {
                        callbackPayCancel(listener);
                    }

                    @Override
                    public void onFail() {
                        // The channel SDK's failure callback carries no message, so a fixed one is
                        // passed to the game.
                        callbackPayFail(listener,"支付失败");
                    }
                });
    }


    private String getMYPacketId(ChannelInitConfig config) {
        return null;
    }

    @Override
    public void collectData(final Activity activity, CollectInfo info) {
        // Only event types 1 (role login) and 2 (role create) reach MimeNoSDK; every type is
        // still sent to the ad SDK.
        if (info.getEventType() == 2
                || info.getEventType() == 1) {
            MimeNoSDK.collectData(activity, info.getEventType(), info.getServerId(), info.getServerName(),
                    info.getRoleId(), info.getRoleName());
        }
        if (OwnApplication.isAdInited) { // 上报广告角色信息
            Log.i(TAG, "upload roleinfo.");
            // A non-numeric or empty level counts as 0.
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onGameRoleInfo(info.getEventType(), info.getServerId(),
                    info.getServerName(), info.getRoleId(), info.getRoleName(), NumberUtils.stringToInt(info.getLevel()));
        }

    }

    @Override
    public boolean needMoreGameInfo(Context context) {
        return false;
    }

    @Override
    public boolean enableSdkBubble(Context context) {
        return false;
    }

    /**
     * @param activity 调用显示的当前activity
     */
    @Override
    public void showUserCenter(Activity activity) {
        MimeNoSDK.go2UserCenter(activity);
    }

    /**
     * @param activity 调用显示的当前activity
     */
    @Override
    public void switchAccount(Activity activity) {
        MimeNoSDK.switchAccount(activity);
    }

    @Override
    public void showExit(final Activity activity, final ExitListener exitListener) {
        // exitBySDK goes straight to callbackGameExit; exitByCp first asks the user through a
        // two-button dialog built here.
        MimeNoSDK.exit(activity, new MyExitListener() {
            @Override
            public void exitBySDK() {
                callbackGameExit(exitListener);
            }

            @Override
            public void exitByCp() {
                showTwoBtnDialog(activity,
                        "退出游戏",
                        "您确定要退出游戏吗?",
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, and the exit listener gets no
                                // callback at all.
                                dialog.dismiss();
                            }
                        },
                        "退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callbackGameExit(exitListener);
                            }
                        });
            }
        });

    }

    @Override
    public boolean isSwitchAccountAvailable(Context context) {
        return true;
    }

    @Override
    public boolean isUserCenterAvailable(Context context) {
        return true;
    }

    @Override
    public boolean isBonusPointsEnabled(Context context) {
        return MimeNoSDK.isRedPacketsEnabled(context);
    }

    @Override
    public void showBonusPoints(Activity activity, BonusConfig config) {
        // Returns without any callback when red packets are disabled, so the caller cannot tell
        // that nothing was shown.
        if (!isBonusPointsEnabled(activity)) {
            return;
        }
        RedPacketConfig redPacketConfig = new RedPacketConfig();
        // The BonusConfig open id is passed as the CP open id, alongside the server and role
        // fields.
        redPacketConfig.setCpOpenId(config.getOpenId());
        redPacketConfig.setServerId(config.getServerId());
        redPacketConfig.setServerName(config.getServerName());
        redPacketConfig.setRoleId(config.getRoleId());
        redPacketConfig.setRoleName(config.getRoleName());
        MimeNoSDK.showRedPackets(activity, redPacketConfig);
    }

    /**
     * 通用接口1，本渠道未使用
     */
    @Override
    public void commonApi1(Context act, Object... objs) {

    }

    /**
     * 通用接口2，本渠道未使用
     */
    @Override
    public void commonApi2(Context act, Object... objs) {

    }

    /**
     * 通用接口3，本渠道未使用
     */
    @Override
    public Object commonApi3(Context act, Object... objs) {
        return null;
    }

    /**
     * 通用接口4，本渠道未使用
     */
    @Override
    public Object commonApi4(Context act, Object... objs) {
        return null;
    }

    /**
     * 通用接口5，本渠道未使用
     */
    @Override
    public <T> void commonApi5(Context act, SimpleCallback<T> callback, Object... objs) {

    }

    /**
     * 通用接口6，本渠道未使用
     */
    @Override
    public <T> void commonApi6(Context act, Callback<T> callback, Object... objs) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The phone-state permission step runs only for the BD and GDT ad channels, and only when
        // ads are initialized. Other channels rely on init setting mPermissionEnd.
        if (OwnApplication.adChannelName.equals("BD") || OwnApplication.adChannelName.equals("GDT")) {
            if (OwnApplication.isAdInited) {
                boolean isRead = ChannelUtil.isPermissionGranted(activity, Manifest.permission.READ_PHONE_STATE);
                if (isRead) { //有此权限
                    Log.i(TAG, "oncreate had user permiss end!");
                    mPermissionEnd = true;
                } else {
                    // Either outcome ends the wait: mPermissionEnd becomes true whether the
                    // permission was granted or denied.
                    ChannelUtil.requestPermission(activity, new PermissionOps(Manifest.permission.READ_PHONE_STATE, null, null, null, false, false), new IPermissionRequestCallback() {

                        @Override
                        public void onFinished(String permission, boolean succeed) {
                            Log.i(TAG, "oncreate user permiss end :" + succeed);
                            mPermissionEnd = true;
                        }
                    });
                }
            }
        }
        // The ad SDK's onCreate runs at once, without waiting for the permission request to
        // finish.
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onCreate(activity);
        }

    }

    @Override
    public void onStart(Activity activity) {
        // Start, restart, stop, destroy and new-intent calls go only to the ad SDK; MimeNoSDK is
        // told only about resume and pause.
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Runs on every resume, whatever the ad and init flags say.
        MimeNoSDK.onResume(activity);

        // Needs ads initialized and a successful channel init. The launch event is then sent on
        // every resume once the permission step has ended, not just the first time.
        if (OwnApplication.isAdInited && initFlag) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onResume(activity);
            if (mPermissionEnd) {
                Log.i(TAG, "onResume gdt adv upload");
                AdvertiseBase.getInstance(OwnApplication.adChannelName).onStartApp("onresume");
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        MimeNoSDK.onPause(activity);
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onDestroy(activity);
        }
    }

    /**
     * 渠道SDK的onNewIntent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (OwnApplication.isAdInited) {
            AdvertiseBase.getInstance(OwnApplication.adChannelName).onNewIntent(activity, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }


    /**
     * 渠道SDK的onActivityResult
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 渠道SDK的onWindowFocusChanged
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public String getChannelPayExtra(Activity activity, ChannelPayConfig payConfig) {
        return null;
    }

    @Override
    public void releaseSDK(Activity activity) {

    }

    @Override
    public int getChannelId(Context context) {
        // This fixed id is also the SDK's tp uid (BelbeVo.getTpUid, request header "ci").
        return 1007;
    }

    @Override
    public String getChannelName(Context context) {
        return "海南点游";
    }

    @Override
    public String getChannelPacketIdFileName(Context context) {
        return null;
    }

    @Override
    public boolean isReadChannelPacketIdFromFile(Context context) {
        return false;
    }


    @Override
    public boolean isChannelSupportIDAuth(Context context) {
        return true;
    }

    @Override
    public void doChannelIDAuth(Context context, final SimpleCallback<AuthResult> callback) {
        // Uses the channel SDK's own SimpleCallback type, which is distinct from the game-facing
        // SimpleCallback this method receives.
        MimeNoSDK.verify(context, new com.mimeno.open.SimpleCallback<MyVerifyInfo>() {
            @Override
            public void callback(MyVerifyInfo myVerifyInfo) {
                // A null verify info gives a null AuthResult, which is still delivered, so a
                // non-null callback is invoked in every case.
                AuthResult result = null;
                if (myVerifyInfo != null) {
                    result = new AuthResult();
                    result.setAuth(myVerifyInfo.isAuth());
                    result.setBirthday(myVerifyInfo.getBirthday());
                    result.setChannelUID(myVerifyInfo.getOpenId());
                }
                callbackChannelAuthFinish(callback, result);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void setupEventReceiver(final ChannelEventListener eventListener) {
        // A wrapper is registered even when eventListener is null; in that case it silently drops
        // each event. Each call replaces the wrapper with a new one.
        MimeNoSDK.setEventListener(new EventListener() {
            @Override
            public void onEvent(String name, String msg) {
                if (eventListener != null) {
                    eventListener.onEvent(name, msg);
                }
            }
        });
    }
}
