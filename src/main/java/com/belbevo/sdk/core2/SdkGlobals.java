/*
 * Static helpers shared across the SDK: a cached application context and main-thread Handler,
 * main-thread dispatch for Runnables and activity launches, dialogs for downloads and exit, and
 * lookups of ids and settings. init must run first, because getContext returns null until
 * setAppContext has stored the application context, and SDKConfig and getPid depend on it.
 * Identifiers such as the OAID and the SDK device id are kept both in static fields and in
 * PrefsUtil, so they survive restarts. Configuration overrides come from asset files through
 * readDyConfig, and caller-supplied defaults apply when a file is missing or empty.
 */
package com.belbevo.sdk.core2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.convert.ChannelUser;
import com.belbevo.sdk.ui.view.SDKDialog;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.CallUtils;
import com.belbevo.sdk.util.DeviceInfoUtil;
import com.belbevo.sdk.util.FileUtil;
import com.belbevo.sdk.util.HashUtils;
import com.belbevo.sdk.util.NetworkUtils;
import com.belbevo.sdk.util.PrefsUtil;
import com.belbevo.sdk.util.ResourceUtil;
import com.belbevo.sdk.util.StorageUtils;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.ToastUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.permission.PermissionHelper;

import java.util.UUID;

/**
 * SDK全局方法
 */
public class SdkGlobals {
    private static final String TAG = LogUtil.makeLogTag(SdkGlobals.class.getName());

    /**
     * Holds the application context, not an Activity, so keeping it in a static field does not
     * keep a screen alive; it is null until setAppContext runs.
     */
    private static Context appContext;
    //主线程Handler
    private static Handler mainHandler;

    /**
     * In-memory copy of the persisted device id, filled lazily by getSdkDeviceId.
     */
    private static String sdkDeviceId;

    /**
     * In-memory cache of the OAID, backed by the OAID pref.
     */
    private static String oaid;

    private SdkGlobals() {
    }

    /**
     * Order matters here: the context is stored before logging, module registration and reporting
     * run, since the later steps use getContext. The privacy check runs last.
     */
    public static void init(Context context) {
        setAppContext(context);
        LogUtil.init(context);
        ModuleInitializer.getInstance().register(context);
        ReportManager.getInstance().notifyAppLaunch(getContext());

        PrivacyManager.getInstance().checkPrivacyOnLaunch();
    }

    /**
     * 设置全局Context
     */
    public static void setAppContext(Context context) {
        // Keeps the application context rather than the passed one, so an Activity passed here is
        // not retained.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取主线程Handler
     */
    public static Handler getMainHandler() {
        // Created lazily on the main Looper, and later calls return the same Handler, so any
        // thread can post to the UI thread through it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 在主线程中执行Runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // On the main thread the Runnable runs at once and synchronously; from any other thread it
        // is queued and runs later.
        if (AppUtil.isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMills) {
        if (runnable == null) {
            return;
        }

        // Unlike the one-argument form, this always posts, even from the main thread, so the
        // Runnable runs no sooner than delayMills later.
        getMainHandler().postDelayed(runnable, delayMills);
    }

    /**
     * 有SIM卡时交给CallUtils处理，否则提示插入SIM卡
     */
    public static void showSimToast(Context context, String label) {
        // Dials the label through CallUtils only when a SIM card is detected; otherwise the only
        // effect is a toast.
        if (DeviceInfoUtil.hasSimCard(context.getApplicationContext())) {
            CallUtils.dial(context.getApplicationContext(), label);
        } else {
            ToastUtil.show(context.getApplicationContext(), "请插入SIM卡");
        }
    }

    /**
     * 保存标签值，并展示Toast
     */
    public static void saveLabelAndToast(Context context, String label, String toast) {
        // A null or empty label is stored as an empty string, so the ewlabel entry is always
        // overwritten. The toast is skipped when its text is empty.
        StringUtils.saveString(context.getApplicationContext(), "ewlabel", StringUtils.isEmpty(label) ? "" : label);
        if (!StringUtils.isEmpty(toast)) {
            ToastUtil.show(context.getApplicationContext(), toast);
        }
    }

    /**
     * 下载链接，流量环境下进行提示
     */
    public static void downloadWithMobileTip(final Activity activity, final String url) {
        // Does nothing for a missing or finishing activity, since a dialog cannot be shown on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // On mobile data the user must confirm first: the positive button starts the download and
        // the negative one only dismisses the dialog. On any other network the download starts
        // with no prompt.
        if (NetworkUtils.isMobileAvailable(activity)) {
            String content = ResourceUtil.getString(activity, "belbevo_download_by_mobile_network");
            String positiveBtn = ResourceUtil.getString(activity, "belbevo_sure");
            String negativeBtn = ResourceUtil.getString(activity, "belbevo_cancel");
            SDKDialog.showTwoButtonDialog(activity,
                    content,
                    positiveBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            AppUtil.download(activity, url);
                            dialog.dismiss();
                        }
                    }, negativeBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });

        } else {
            AppUtil.download(activity, url);
        }
    }

    public static void startActivity(final Context context, final Class<?> clazz, boolean showAnim) {
        final Intent intent = new Intent(context, clazz);
        // NEW_TASK is added when requested, and always when the context is not an Activity,
        // because Android refuses to start an activity from a non-Activity context without that
        // flag.
        if (showAnim || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Launches directly on the main thread; from any other thread the launch is posted to the
        // main Handler.
        if (AppUtil.isMainThread()) {
            context.startActivity(intent);
        } else {
            SdkGlobals.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, false);
    }

    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, false);
    }

    /**
     * Follows the same rules as the class-based overload, but the NEW_TASK flag is added to the
     * caller's own Intent object.
     */
    public static void startActivity(final Context context, final Intent intent, boolean showAnim) {
        if (showAnim || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (AppUtil.isMainThread()) {
            context.startActivity(intent);
        } else {
            SdkGlobals.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Launches from background threads are posted to the main thread; the result comes back to the
     * given activity's onActivityResult.
     */
    public static void startActivityForResult(final Activity activity, final Intent intent, final int requestCode) {
        if (AppUtil.isMainThread()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            SdkGlobals.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    /**
     * Works the same way for a framework Fragment, so the result is delivered to that fragment.
     */
    public static void startFragmentActivityForResult(final Fragment fragment, final Intent intent, final int requestCode) {
        if (AppUtil.isMainThread()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            SdkGlobals.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    /**
     * 根据全局数据获取当前屏幕方向
     */
    public static boolean isPortrait(Context context) {
        // Reads the orientation stored in global data, where 2 means portrait, the same value
        // getOrientation returns for portrait.
        return DataManager.getInstance().getGlobalData(context).getScreenOrientation() == 2;
    }

    /**
     * 获取默认屏幕方向（竖屏返回2，其余返回1）
     */
    public static int getOrientation(Context context) {
        // Derived from the orientation meta-data: any value containing portrait, in any case,
        // gives 2, for example sensorPortrait. A missing or empty value, and anything else such as
        // landscape, gives 1.
        String orientation = SDKConfig.getInstance(context).getScreenOrientation();
        if (StringUtils.isEmpty(orientation)) {
            return 1;
        }

        if (orientation.toLowerCase().contains("portrait")) {
            return 2;
        } else {
            return 1;
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 17) {
            return !activity.isDestroyed();
        } else {
            return true;
        }
    }

    public static String getAppSign(Context context) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        // Hashes appId and channel joined by a pipe, so appId 1001 with channel abc hashes the
        // string 1001|abc. The result changes if either value changes.
        return HashUtils.hash(String.format("%s|%s", globalData.getAppId(), globalData.getChannel()));
    }

    public static String getAppId(Context context, String defaultAppId) {
        // A non-empty asset file overrides the caller's default; getInitKey below follows the same
        // rule with its own file.
        String appId = readDyConfig(context, "belbevo/dy_app_id");
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        return defaultAppId;
    }

    public static String getInitKey(Context context, String defaultInitKey) {
        String initKey = readDyConfig(context, "belbevo/dy_init_key");
        if (!TextUtils.isEmpty(initKey)) {
            return initKey;
        }
        return defaultInitKey;
    }

    private static String readPidFromStorage(Context context) {
        return StorageUtils.read(context, "dypd");
    }

    /**
     * Looks in storage under dypd first, then in the belbevo_pid.txt asset, then falls back to
     * defaultPid. Both reads use the stored application context rather than the argument.
     */
    public static String getPid(Context context, String defaultPid) {
        String pid = readPidFromStorage(getContext());
        if (TextUtils.isEmpty(pid)) {
            pid = readDyConfig(getContext(), "belbevo_pid.txt");
        }

        if (!TextUtils.isEmpty(pid)) {
            return pid;
        }
        return defaultPid;
    }

    public static boolean isDebugMode(Context context, int defaultMode) {
        // Returns true when the asset holds exactly 0 and false for any other non-empty text. With
        // no asset, it returns true only when defaultMode is 0. So defaultMode 1 with an asset of
        // 0 still gives true.
        String debugMode = readDyConfig(context, "belbevo/dy_debug_mode");
        if (TextUtils.isEmpty(debugMode)) {
            return (defaultMode == 0);
        } else {
            return "0".equals(debugMode);
        }
    }

    public static String readDyConfig(Context context, String filePath) {
        // Returns the asset's text as FileUtil.readAsset gives it; callers treat an empty result
        // as not configured.
        return FileUtil.readAsset(context, filePath);
    }

    public static boolean showDataTestToast(String tag) {
        // Always returns true, so callers can place the toast call inside a condition. A null or
        // empty tag drops the prefix.
        ToastUtil.show(getContext(), (TextUtils.isEmpty(tag) ? "" : tag + ": ") + "数据测试模式,切记关掉!");
        return true;
    }

    public static String getOAID() {
        // Falls back to the OAID pref only while the cached value is empty, so once a non-empty
        // value is cached, prefs are not read again.
        if (TextUtils.isEmpty(oaid)) {
            oaid = PrefsUtil.getString("OAID");
        }
        return oaid;
    }

    public static void setOAID(String value) {
        // Updates the cache and the pref together, so later getOAID calls and generateDeviceId see
        // the same value.
        oaid = value;
        PrefsUtil.putString("OAID", value);
    }

    /**
     * 是否已激活
     */
    public static boolean hasActivated(Context context) {
        // The context argument is unused; activation is judged only by a non-empty isAct pref.
        return !TextUtils.isEmpty(PrefsUtil.getString("isAct", ""));
    }

    public static void saveMainActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // Records the activity's fully qualified class name, which getMainActivityName uses when
        // no name is configured in meta-data.
        PrefsUtil.putString("MainActivityName", activity.getClass().getName());
    }

    public static String getMainActivityName(Context context) {
        // The meta-data name from SDKConfig wins; the saved pref is only a fallback.
        String mainActivity = SDKConfig.getInstance(context).getMainActivityName();
        if (!TextUtils.isEmpty(mainActivity)) {
            return mainActivity;
        }

        return PrefsUtil.getString("MainActivityName");
    }

    public static boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        // Compares the configured or saved name with the activity's fully qualified class name.
        return TextUtils.equals(getMainActivityName(activity), activity.getClass().getName());
    }

    /**
     * Resolves a UUID from prefs first, then from a file in the download directory, then by
     * generating one. Whichever source wins is written back to prefs and, with storage permission,
     * to the file, so both stores end up holding the same value.
     */
    static String getSdkUUID() {
        String uid = PrefsUtil.getString("SDK_UUID");

        boolean hasStoragePermission = PermissionHelper.hasStorageRWPermission(getContext());
        //有存储权限且本地没有记录时，尝试读取SD卡中保存的UUID
        if (hasStoragePermission && TextUtils.isEmpty(uid)) {
            String filePath = StoragePaths.DownloadDirectories.getUuidFile().getAbsolutePath();
            StringBuilder builder = FileUtil.readFile(filePath, "UTF-8");
            if (builder != null) {
                uid = StringUtils.normalize(builder.toString());
            }
        }

        if (TextUtils.isEmpty(uid)) {
            // Generated from the Android id, the current time in milliseconds and four random
            // characters, then hashed and normalized, so two generations produce different ids.
            uid = StringUtils.normalize(HashUtils.hash(DeviceInfoUtil.getAndroidId(getContext()) + System.currentTimeMillis() + StringUtils.randomString(4)));
        }

        //保存到本地
        PrefsUtil.putString("SDK_UUID", uid);

        //保存到SD卡
        if (hasStoragePermission) {
            String filePath = StoragePaths.DownloadDirectories.getUuidFile().getAbsolutePath();
            FileUtil.writeFile(filePath, uid, false);
        }
        return uid;
    }

    public static String getSdkDeviceId() {
        // Resolved once per process: the cached field, then the SdkDeviceId pref, then generation,
        // which also persists the result.
        if (TextUtils.isEmpty(sdkDeviceId)) {
            sdkDeviceId = PrefsUtil.getString("SdkDeviceId");
            if (TextUtils.isEmpty(sdkDeviceId)) {
                sdkDeviceId = generateDeviceId();
            }
        }

        return sdkDeviceId;
    }

    /**
     * Tries sources in a fixed order: OAID, device id, Android id, then a random UUID, skipping
     * the device id and Android id when they are empty or 0. Each chosen value is saved to
     * SdkDeviceId, so the id stays stable after the first launch even if a preferred source
     * becomes available later.
     */
    private static String generateDeviceId() {
        String oaid = getOAID();
        if (!TextUtils.isEmpty(oaid)) {
            PrefsUtil.putString("SdkDeviceId", oaid);
            return oaid;
        }

        String did = DeviceInfoUtil.getDeviceId(getContext());
        if (!TextUtils.isEmpty(did) && !TextUtils.equals(did, "0")) {
            PrefsUtil.putString("SdkDeviceId", did);
            return did;
        }

        did = DeviceInfoUtil.getAndroidId(getContext());
        if (!TextUtils.isEmpty(did) && !TextUtils.equals(did, "0")) {
            PrefsUtil.putString("SdkDeviceId", did);
            return did;
        }

        did = UUID.randomUUID().toString();
        PrefsUtil.putString("SdkDeviceId", did);
        return did;
    }

    /**
     * The first button only dismisses the dialog; the second dismisses it and exits the app using
     * the application context.
     */
    public static void showExitDialog(final Activity activity) {
        SDKDialog.showTwoButtonDialog(activity, ResourceUtil.getString(activity, "belbevo_exit_game_tip"),
                ResourceUtil.getString(activity, "belbevo_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, ResourceUtil.getString(activity, "belbevo_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtil.exitApp(activity.getApplicationContext());
                    }
                });
    }

    public static void exitApp(Activity activity) {
        AppUtil.exitApp(activity);
    }

    public static void saveUserInfo(ChannelUser user) {
        if (user == null) {
            return;
        }

        // Stored as the user's JSON text; a null user leaves the previous entry unchanged.
        PrefsUtil.putString("last_user_info", user.toJsonStr());
    }

    public static ChannelUser getLastUserInfo() {
        // Parses the JSON text last stored by saveUserInfo.
        String userInfo = PrefsUtil.getString("last_user_info");
        return ChannelUser.fromJsonStr(userInfo);
    }
}
