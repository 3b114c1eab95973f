/*
 * Static helpers shared by the SDK. initContext stores the application context that getContext and
 * other classes read later. A lazily created main-looper Handler lets the run and start methods
 * reach the UI thread when they are called from a worker thread. The startActivity overloads add
 * FLAG_ACTIVITY_NEW_TASK when the caller asks for it or the context is not an Activity, then
 * launch directly on the main thread or post the launch. The remaining methods read and write
 * small persisted values, and resolve the main Activity name from SdkConfig first, falling back to
 * the name saved by saveMainActivityName.
 */
package com.elnodex.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnodex.bean.GlobalData;
import com.elnodex.open.SimpleCallback;
import com.elnodex.utils.AppInfo;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.SpUtils;
import com.elnodex.utils.StringUtils;
import com.elnodex.utils.ToastUtils;

import java.util.List;

public class AppHelper {

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private AppHelper() {
    }

    /**
     * Set by initContext and null until that call, so getContext, showDataTestModeWarning and
     * callers in other classes depend on initContext having run first.
     */
    private static Context appContext;
    private static Handler mainHandler;

    public static void initContext(Context ctx) {
        // Keeping the application context instead of ctx itself means no Activity is held in this
        // static field after it is gone.
        appContext = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        // Created on first use and bound to the main looper, so every runnable posted through it
        // runs on the UI thread whatever thread posted it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it is queued and runs later.
        if (AppInfo.isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // Always posts, even on the main thread, so the runnable never runs inline; the delay is
        // in milliseconds, as Handler.postDelayed expects.
        getMainHandler().postDelayed(runnable, delay);
    }

    /**
     * Asks ActivityManager for the running services and compares each entry's class name with
     * serviceName exactly, returning true at the first match.
     */
    private static boolean isServiceRunning(Context ctx, String serviceName) {
        boolean running = false;
        ActivityManager myManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                running = true;
                break;
            }
        }
        return running;
    }

    /**
     * Queries the services that can handle the implicit intent and hands the callback one explicit
     * intent per match, so the callback may fire zero, one or several times.
     */
    private static void resolveExplicitIntents(Context context, Intent implicitIntent, SimpleCallback<Intent> callback) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        for (ResolveInfo aResolveInfo : resolveInfo) {
            String packageName = aResolveInfo.serviceInfo.packageName;
            String className = aResolveInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            // Each match gets a fresh copy, so the caller's implicit intent is left without a
            // component.
            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
            if (callback != null) callback.callback(explicitIntent);
        }
    }

    public static void saveLabelAndToast(Context ctx, String ewLabel, String tip) {
        //存储标识
        StringUtils.saveString(ctx.getApplicationContext(), "ewlabel", StringUtils.isEmpty(ewLabel) ? "" : ewLabel);
        //弹出提示的内容
        if (!StringUtils.isEmpty(tip)) {
            ToastUtils.show(ctx.getApplicationContext(), tip);
        }
    }

    public static void startActivity(final Context ctx, Class<?> cls, boolean newTask) {
        final Intent intent = new Intent(ctx, cls);
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is forced in that case even when newTask is false.
        if (newTask || !(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (AppInfo.isMainThread()) {
            ctx.startActivity(intent);
        } else {
            // Off the main thread the launch is posted, so this method returns before the Activity
            // is started.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ctx.startActivity(intent);
                }
            });
        }
    }

    public static void startActivity(final Context ctx, Class<?> cls) {
        startActivity(ctx, cls, false);
    }

    public static void startActivity(final Context ctx, final Intent intent) {
        startActivity(ctx, intent, false);
    }

    public static void startActivity(final Context ctx, final Intent intent, boolean newTask) {
        // The flag is added to the caller's own Intent object, so it is still set after this call.
        if (newTask || !(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (AppInfo.isMainThread()) {
            ctx.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ctx.startActivity(intent);
                }
            });
        }
    }

    /**
     * No task flag is needed here because the launch always comes from an Activity.
     */
    public static void startActivityForResult(final Activity act, final Intent intent, final int requestCode) {
        if (AppInfo.isMainThread()) {
            act.startActivityForResult(intent, requestCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    act.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    public static boolean isActivityAlive(final Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so on older versions only isFinishing decides.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    public static String getAppKeyHash(Context ctx) {
        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(ctx);
        // Joins the app id and sign key with a bar, e.g. "A1|K9", and hashes that text through
        // HashUtils; changing either value changes the result.
        String target = String.format("%s|%s", globalData.getAppId(), globalData.getSignKey());
        return HashUtils.hash(target);
    }

    public static boolean showDataTestModeWarning() {
        // Toasts through the stored application context and returns true unconditionally.
        ToastUtils.show(getContext(), "Ew数据测试模式,切记关掉!");
        return true;
    }

    public static String getOaid(Context context) {
        return SpUtils.getInstance(context).getString("OAID");
    }

    public static void saveOaid(Context ctx, String oaid) {
        SpUtils.getInstance(ctx).putEncryptedString("OAID", oaid);
    }

    public static boolean isActivated(Context ctx) {
        // A missing key reads as the empty default and so counts as not activated; any non-empty
        // stored value counts as activated.
        return !TextUtils.isEmpty(SpUtils.getInstance(ctx).getString("SuperSdkActivation", ""));
    }

    public static void saveMainActivityName(Activity activity) {
        if (activity == null) {
            return;
        }
        // Stores the fully qualified class name, the same form that isMainActivity compares
        // against.
        SpUtils.getInstance(activity).putEncryptedString("MainActivityName", activity.getClass().getName());
    }

    public static String getMainActivityNameFor(Context ctx) {
        // A name set in SdkConfig always wins; the saved name is only the fallback.
        String nameFromMetaData = SdkConfig.getInstance(ctx).getMainActivityName();
        if (!TextUtils.isEmpty(nameFromMetaData)) { //manifest中设置了主页面
            return nameFromMetaData;
        }
        return SpUtils.getInstance(ctx).getString("MainActivityName");
    }

    public static boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // getClass().getName() is never null, so when neither SdkConfig nor the saved value holds
        // a name the answer is false.
        return TextUtils.equals(getMainActivityNameFor(activity), activity.getClass().getName());
    }
}
