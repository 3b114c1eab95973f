/*
 * Static helpers shared across the SDK. They hold a stored application context, a lazily created
 * main-thread Handler, and wrappers that run work or start activities on the main thread: inline
 * when already there, posted otherwise. They also cache an oaid in memory backed by SpUtils, check
 * whether an activity is alive, and show toasts for SIM checks, label saving and test mode. init
 * must run before any helper that reads getContext.
 */
package com.selviza.sdk.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selviza.sdk.util.ActionRunner;
import com.selviza.sdk.util.CommonUtils;
import com.selviza.sdk.util.Logger;
import com.selviza.sdk.util.LooperUtils;
import com.selviza.sdk.util.SimUtils;
import com.selviza.sdk.util.SpUtils;
import com.selviza.sdk.util.StringUtils;
import com.selviza.sdk.util.ToastUtils;

public class SdkHelper {

    /**
     * Holds the application context, not an Activity; it is null until init or setAppContext runs.
     */
    private static Context appContext;
    private static Handler mainHandler;
    private static String oaid;

    private SdkHelper() {
    }

    /**
     * setAppContext must come first: SdkSettings.getInstance() reads the stored context to load
     * manifest values.
     */
    public static void init(Context context) {
        setAppContext(context);
        Logger.init(context);
        SdkSettings.getInstance();
    }

    public static void setAppContext(Context context) {
        SdkHelper.appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        // Created lazily without locking and bound to the main looper, so posts from any thread
        // run on the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) return;
        // On the main thread the runnable runs at once; from another thread it is queued and runs
        // later.
        if (LooperUtils.isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delay) {
        if (runnable == null) return;
        // Always posts, even from the main thread; the delay is in milliseconds, as
        // Handler.postDelayed expects.
        getMainHandler().postDelayed(runnable, delay);
    }

    /**
     * 检查是否存在sim卡,存在则执行func,不存在则提示用户插入sim卡
     *
     * @param func    执行入口func
     */
    public static void checkSimAndRun(final Context context, final String func) {
        // Only the application context is passed on, never the caller's Activity.
        boolean hasSim = SimUtils.hasSimCard(context.getApplicationContext());
        if (hasSim) {
            ActionRunner.run(context.getApplicationContext(), func);
        } else {
            ToastUtils.show(context.getApplicationContext(), "请插入SIM卡");// 插入sim卡, 以继续
        }
    }

    /**
     * 保存流量标识，同时显示提示信息
     *
     * @param label       流量标识
     * @param tipsMessage 提示信息
     */
    public static void saveLabelAndToast(Context context, String label, String tipsMessage) {
        // A null or empty label is saved as an empty string; the toast appears only for a
        // non-empty message.
        CommonUtils.saveString(context.getApplicationContext(), "ewlabel", StringUtils.isEmpty(label) ? "" : label);
        if (!StringUtils.isEmpty(tipsMessage)) {
            ToastUtils.show(context.getApplicationContext(), tipsMessage);
        }
    }

    public static void startActivity(final Context context, final Class<?> cls, boolean needNewTask) {
        final Intent intent = new Intent(context, cls);
        // A non-Activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity, so the flag is added then even if needNewTask is false.
        if (needNewTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (LooperUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static void startActivity(final Context context, final Class<?> cls) {
        startActivity(context, cls, false);
    }

    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, false);
    }

    public static void startActivity(final Context context, final Intent intent, boolean needNewTask) {
        // Adds the flag to the caller's own Intent object, so the flag stays set if the intent is
        // reused.
        if (needNewTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (LooperUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }


    public static void startActivityForResult(final Activity activity, final Intent intent, final int requestCode) {
        if (LooperUtils.isMainThread()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override public void run() {
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    public static void startFragmentForResult(final Fragment fragment, final Intent intent, final int requestCode) {
        if (LooperUtils.isMainThread()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override public void run() {
                    fragment.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        // isDestroyed exists only from API 17; on older versions any activity that isn't finishing
        // counts as alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed();
        }
        return true;
    }

    public static boolean showTestModeWarning(String module) {
        ToastUtils.show(getContext(), (TextUtils.isEmpty(module) ? "" : module + ": ") + "数据测试模式,切记关掉!");
        // Always returns true after showing the toast.
        return true;
    }

    public static String getOaid() {
        // While the memory value is empty, each call reads SpUtils again until a non-empty value
        // is found.
        if (TextUtils.isEmpty(oaid)) {
            oaid = SpUtils.getString("OAID");
        }
        return oaid;
    }

    public static void setOaid(String oaid) {
        SdkHelper.oaid = oaid;
        // Updates memory and storage together, so later getOaid calls return the new value.
        SpUtils.putString("OAID", oaid);
    }

    public static boolean isActivated(Context context) {
        // Reads the "isAct" key, not the oaid; any non-empty stored value means activated, and the
        // context argument is unused.
        String oaid = SpUtils.getString("isAct", "");
        return !TextUtils.isEmpty(oaid);
    }
}
