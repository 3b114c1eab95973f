/*
 * Public entry point of the SDK: one eagerly created object whose every method passes its
 * arguments unchanged to the BelbeVoSdk singleton and returns its result. The game calls init
 * first, then login, then pay. It also forwards its Activity lifecycle and permission results
 * here, so the engine and the channel behind it see them. No state is held here.
 */
package com.belbevo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbevo.sdk.core2.BelbeVoSdk;
import com.belbevo.sdk.open.BonusConfig;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.ICp;
import com.belbevo.sdk.open.InitConfig;
import com.belbevo.sdk.open.InitListener;
import com.belbevo.sdk.open.LoginListener;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.permission.IMultiplePermissionsRequestCallback;
import com.belbevo.sdk.util.permission.IPermissionRequestCallback;
import com.belbevo.sdk.util.permission.PermissionOps;

import java.util.List;

/**
 * The SDK a game calls. Each call goes to the engine, BelbeVoSdk.
 */
public class BelbeVo implements ICp {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static final BelbeVo instance = new BelbeVo();

    public static BelbeVo getInstance() {
        return instance;
    }

    /**
     * A private constructor keeps the static field as the only instance.
     */
    private BelbeVo() {
    }

    @Override
    public void init(Activity activity, InitConfig initConfig, InitListener initListener) {
        // Must come first: the engine refuses login until init has finished, and pay until both
        // init and login have finished. The result arrives later through initListener, not on
        // return.
        BelbeVoSdk.getInstance().init(activity, initConfig, initListener);
    }

    @Override
    public void checkPrivacy(SimpleCallback<Boolean> callback) {
        BelbeVoSdk.getInstance().checkPrivacy(callback);
    }

    @Override
    public void login(Activity activity, LoginListener loginListener) {
        // Fails at once through the listener if init has not completed. A second call while one is
        // running is dropped with no callback.
        BelbeVoSdk.getInstance().login(activity, loginListener);
    }

    @Override
    public void switchAccount(Activity activity) {
        BelbeVoSdk.getInstance().switchAccount(activity);
    }

    @Override
    public boolean isSwitchAccountAvailable(Context context) {
        return BelbeVoSdk.getInstance().isSwitchAccountAvailable(context);
    }

    @Override
    public void showUserCenter(Activity activity) {
        BelbeVoSdk.getInstance().showUserCenter(activity);
    }

    @Override
    public boolean isUserCenterAvailable(Context context) {
        return BelbeVoSdk.getInstance().isUserCenterAvailable(context);
    }

    @Override
    public void collectData(Activity activity,CollectInfo collectInfo) {
        BelbeVoSdk.getInstance().collectData(activity, collectInfo);
    }

    @Override
    public void showExit(Activity activity, ExitListener exitListener) {
        // The exit UI and its outcome come entirely from the channel.
        BelbeVoSdk.getInstance().showExit(activity, exitListener);
    }

    @Override
    public void pay(Activity activity, PayConfig payConfig, PayListener payListener) {
        // Needs a completed init and login, otherwise the listener gets a failure straight away. A
        // second pay while one is running is dropped with no callback.
        BelbeVoSdk.getInstance().pay(activity, payConfig, payListener);
    }

    @Override
    public String getAndroidId() {
        // Read from the device by the engine each time it is called.
        return BelbeVoSdk.getInstance().getAndroidId();
    }

    @Override
    public String getAppId() {
        return BelbeVoSdk.getInstance().getAppId();
    }

    @Override
    public String getSdkUUID() {
        return BelbeVoSdk.getInstance().getSdkUUID();
    }

    @Override
    public String getPacketId() {
        return BelbeVoSdk.getInstance().getPacketId();
    }

    @Override
    public String getSdkVersionName() {
        return BelbeVoSdk.getInstance().getSdkVersionName();
    }

    @Override
    public String getSdkSubVersion() {
        return BelbeVoSdk.getInstance().getSdkSubVersion();
    }

    @Override
    public String getInitAreaId() {
        // Gives "" until the server init data has been stored.
        return BelbeVoSdk.getInstance().getInitAreaId();
    }

    @Override
    public int getTpUid() {
        // Gives 0 when no channel is present.
        return BelbeVoSdk.getInstance().getTpUid();
    }

    @Override
    public void requestPermission(Activity activity, PermissionOps ops, IPermissionRequestCallback callback) {
        BelbeVoSdk.getInstance().requestPermission(activity, ops, callback);
    }

    @Override
    public void requestPermissions(Activity activity, List<PermissionOps> opsList, IMultiplePermissionsRequestCallback callback) {
        BelbeVoSdk.getInstance().requestPermissions(activity, opsList, callback);
    }

    @Override
    public boolean isPermissionGranted(Context context, String permission) {
        return BelbeVoSdk.getInstance().isPermissionGranted(context, permission);
    }

    @Override
    public int getSdkVersionCode() {
        // The engine narrows the channel's version code to int.
        return BelbeVoSdk.getInstance().getSdkVersionCode();
    }

    @Override
    public String getOAID() {
        return BelbeVoSdk.getInstance().getOAID();
    }

    @Override
    public boolean isBonusPointsEnabled(Context context) {
        return BelbeVoSdk.getInstance().isBonusPointsEnabled(context);
    }

    @Override
    public void showBonusPoints(Activity activity, BonusConfig config) {
        BelbeVoSdk.getInstance().showBonusPoints(activity, config);
    }

    @Override
    public void commonApi1(Context context, Object... objs) {
        // These six calls go through untouched to the channel. What the arguments and results mean
        // is decided there.
        BelbeVoSdk.getInstance().commonApi1(context, objs);
    }

    @Override
    public void commonApi2(Context context, Object... objs) {
        BelbeVoSdk.getInstance().commonApi2(context, objs);
    }

    @Override
    public Object commonApi3(Context context, Object... objs) {
        return BelbeVoSdk.getInstance().commonApi3(context, objs);
    }

    @Override
    public Object commonApi4(Context context, Object... objs) {
        return BelbeVoSdk.getInstance().commonApi4(context, objs);
    }

    @Override
    public <T> void commonApi5(Context context, SimpleCallback<T> callback, Object... objs) {
        BelbeVoSdk.getInstance().commonApi5(context, callback, objs);
    }

    @Override
    public <T> void commonApi6(Context context, Callback<T> callback, Object... objs) {
        BelbeVoSdk.getInstance().commonApi6(context, callback, objs);
    }

    @Override
    public void onCreate(Activity activity) {
        // The engine saves this activity as the main one, so the game's main activity should call
        // this.
        BelbeVoSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BelbeVoSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BelbeVoSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Shows the float bubble if a user is logged in, then passes the call to the channel.
        BelbeVoSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Hides the float bubble, so it is shown only while an activity is resumed.
        BelbeVoSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BelbeVoSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        BelbeVoSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BelbeVoSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        BelbeVoSdk.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BelbeVoSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BelbeVoSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The SDK's permission helper gets the result first, then the channel gets the same
        // result.
        BelbeVoSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void releaseSDK(Activity activity) {
        // Stops the SDK's timers, bubble and popups. When configured, it also drops cached data so
        // that a later init starts from nothing.
        BelbeVoSdk.getInstance().releaseSDK(activity);
    }
}
