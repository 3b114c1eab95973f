/*
 * Declares the SDK's public entry points as one interface: preloading and initialising with
 * channel, keys, platform and extra parameters, then login, account switching, exit and payment.
 * It also covers verification and reward checks, red packets, the user center, and
 * onResume/onPause calls from the host activity. Results come back through the listener or
 * callback passed with each call, not through return values; only the version, OAID, red-packet
 * flag and packet-id methods return data directly. Methods that show UI take an Activity, while
 * the others accept any Context.
 */
package com.mimeno.core.sdk;

import android.app.Activity;
import android.content.Context;

import com.mimeno.open.EventListener;
import com.mimeno.open.MyExitListener;
import com.mimeno.open.MyInitListener;
import com.mimeno.open.MyLoginListener;
import com.mimeno.open.MyPayListener;
import com.mimeno.open.MyRewardListener;
import com.mimeno.open.MyVerifyInfo;
import com.mimeno.open.RedPacketConfig;
import com.mimeno.open.SimpleCallback;

import java.util.Map;

public interface MimenoSdk {

    void preload(Context context);

    int getSdkVersion(Context context);

    String getOAID(Context context);

    /**
     * Channel, app key, callback URL, platform and extraParams all arrive in this one call; its
     * outcome is reported through the MyInitListener.
     */
    void init(Context context, String channel, String appKey, String callbackUrl, int wxAppId,
              String umengAppKey, boolean isOfficial, int platform, Map<String, String> extraParams,
              MyInitListener listener);

    void setEventListener(EventListener listener);

    void verify(Context context, SimpleCallback<MyVerifyInfo> listener);

    void showRedPackets(Activity activity, RedPacketConfig config);

    void login(Context context, MyLoginListener listener);

    void switchAccount(Context context);

    void exit(Context context, MyExitListener listener);

    void pay(Context context, int vipLevel, String orderId, String title, String appUserId, MyPayListener listener);

    void checkVerifyReward(Activity activity, String roleName, String customInfo, String rewardType, MyRewardListener listener);

    void checkBindReward(Activity activity, String roleName, String customInfo, String rewardType, MyRewardListener listener);

    void go2UserCenter(Context context);

    void onResume(Activity activity);

    void onPause(Activity activity);

    boolean isRedPacketsEnabled(Context context);

    String getPacketId();

    String getPacketIdFileName();

    void collectData(Context context, int type, String pkgName, String version,
                     String appId, String appName);

}
