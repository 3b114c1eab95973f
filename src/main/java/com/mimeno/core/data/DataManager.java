/*
 * Keeps one process-wide GlobalData in memory and mirrors it to preferences under the core data
 * key. Every accessor goes through getCachedGlobalData, which calls restoreCache. On first use, or
 * after a clear, that loads the stored object, or makes a fresh GlobalData when none comes back.
 * clearCache empties the stored keys and nulls the field, so the next access reloads. Changes made
 * on the returned object stay in memory until saveCache writes the whole object back.
 */
package com.mimeno.core.data;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.core.bean.InitData;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.helper.ActivityHelper;
import com.mimeno.core.helper.PrefsHelper;
import com.mimeno.core.util.Logger;

/**
 * 内部数据类
 */
public class DataManager {
    private static final String TAG = Logger.makeTag("DataManager");

    /**
     * Guards loading, saving and clearing of the cached object. The synchronized methods lock the
     * instance instead, so saveCache and clearCache hold both locks.
     */
    private static final byte[] lock = new byte[0];

    private static DataManager instance = null;
    private GlobalData globalData;

    public static DataManager getInstance() {
        if (null == instance) {
            synchronized (DataManager.class) {
                if (null == instance) {
                    instance = new DataManager();
                }
            }
        }

        return instance;
    }

    private DataManager() {

    }

    /**
     * Clears the stored data first, so the flag lands on a freshly reloaded object. It is not
     * saved here, so it lasts only in memory unless saveCache runs.
     */
    public void setAutoLogin(Context context, boolean isAutoLogin) {
        clearCache(context);
        getCachedGlobalData(context).setAutoLogin(isAutoLogin);
    }

    /**
     * 获取全局缓存数据
     */
    public synchronized GlobalData getGlobalData(Context context) {
        return getCachedGlobalData(context);
    }

    /**
     * 获取初始化数据
     */
    public synchronized InitData getInitData(Context context) {
        return getCachedGlobalData(context).getInitData();
    }

    /**
     * 获取用户数据
     */
    public synchronized UserData getUserData(Context context) {
        return getCachedGlobalData(context).getUserData();
    }

    /**
     * 清除用户数据
     */
    public synchronized void clearUserData(Context context) {
        getCachedGlobalData(context).setUserData(null);
        saveCache(context);
    }

    public boolean isInitReady(Context context) {
        GlobalData data = getCachedGlobalData(context);
        // Both conditions are required: init data may be present while the verified flag is still
        // false, and then this returns false.
        return data.getInitData() != null && data.isRealNameVerified();
    }

    public void setRealNameVerified(Context context, boolean verified) {
        getCachedGlobalData(context).setRealNameVerified(verified);
        saveCache(context);
    }

    public boolean isUserLoggedIn(Context context) {
        UserData data = getUserData(context);
        // GlobalData.getUserData builds an empty UserData when none is set, so the nonzero uid and
        // the non-empty token decide the result.
        return data != null && data.getUid() != 0L && !TextUtils.isEmpty(data.getToken());
    }

    private GlobalData getCachedGlobalData(Context context) {
        restoreCache(context);
        return globalData;
    }

    /**
     * Uses double-checked loading, so concurrent first callers load the stored object only once.
     * Later calls return at once until clearCache nulls the field again.
     */
    public void restoreCache(Context context) {
        if (globalData == null) {
            synchronized (lock) {
                Logger.w(TAG, "checkCache restore");

                if (globalData == null) {
                    // Reads through the helper's context rather than the context argument.
                    GlobalData stored = (GlobalData) PrefsHelper.getInstance(ActivityHelper.getContext()).getObject(SdkConstants.PrefKeys.CORE_DATA_KEY);

                    if (stored == null) {
                        Logger.w(TAG, "checkCache no data");
                        globalData = new GlobalData();
                    } else {
                        globalData = stored;
                    }
                }
            }
        }
    }

    public synchronized void saveCache(Context context) {
        synchronized (lock) {
            PrefsHelper.getInstance(context).putObject(SdkConstants.PrefKeys.CORE_DATA_KEY, globalData);
        }
    }

    public synchronized void clearCache(Context context) {
        Logger.d(TAG, "clear() called");

        synchronized (lock) {
            // Host data and order entries are emptied along with the core data, so a clear also
            // drops those.
            PrefsHelper.getInstance(context).putString(SdkConstants.PrefKeys.CORE_DATA_KEY, "");
            PrefsHelper.getInstance(context).putString(SdkConstants.PrefKeys.HOST_DATA_KEY, "");
            PrefsHelper.getInstance(context).putString(SdkConstants.PrefKeys.ORDER_KEY, "");
            globalData = null;
        }
    }
}
