/*
 * One method set implemented both by the game-facing SDK and by each channel. The lifecycle
 * methods mirror the host Activity callbacks of the same names and take that activity first, so
 * each is called from the matching callback.
 */
package com.belbevo.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Calls shared by the game-facing SDK and each channel: the host activity's lifecycle, bonus
 * points, release and the general-purpose commonApi hooks.
 */
public interface IBaseFun {

    boolean isBonusPointsEnabled(Context context);

    void showBonusPoints(Activity activity, BonusConfig config);

    /**
     * The commonApi hooks take untyped varargs; what each argument and return value means is
     * decided by the implementation.
     */
    void commonApi1(Context context, Object... objs);

    void commonApi2(Context context, Object... objs);

    Object commonApi3(Context context, Object... objs);

    Object commonApi4(Context context, Object... objs);

    <T> void commonApi5(Context context, SimpleCallback<T> callback, Object... objs);

    <T> void commonApi6(Context context, Callback<T> callback, Object... objs);

    /**
     * Call from the activity's own onCreate; each lifecycle method below expects its matching
     * Activity callback in the same way.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void releaseSDK(Activity activity);
}
