/*
 * Holds the SDK's GlobalData for the whole process; init data, user data and login state are all
 * read from it. Every accessor goes through getGlobalData, which calls loadGlobalData on first
 * use. That load Java-deserializes the Base64 text stored under the core-data preference, and a
 * missing or unreadable value gives a fresh GlobalData. Changes reach storage only when a caller
 * invokes saveGlobalData, which serializes the whole object back. The synchronized methods share
 * the instance lock, so load, save, clear and user reset never interleave.
 */
package com.belbevo.sdk.core2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.PrefsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 内部数据类: one GlobalData, restored lazily from the "core_data" preference and saved there as
 * a whole (unless BELBEVO_SAVE_CACHE is off).
 */
public class DataManager {
    private static final String TAG = LogUtil.makeLogTag("DataManager");

    /**
     * volatile so the double-checked lock in getInstance never publishes a reference before
     * construction is visible to other threads.
     */
    private static volatile DataManager instance;

    /**
     * Null until the first load and again after clear; the next getGlobalData then rebuilds it
     * from preferences.
     */
    private GlobalData globalData;

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    private DataManager() {
    }

    public synchronized GlobalData getGlobalData(Context context) {
        loadGlobalData(context);
        return globalData;
    }

    /**
     * Null before init has succeeded.
     */
    public InitData getInitData(Context context) {
        return getGlobalData(context).getInitData();
    }

    public InitData getInitData() {
        return getInitData(SdkGlobals.getContext());
    }

    /**
     * Never null.
     */
    public UserData getUserData(Context context) {
        return getGlobalData(context).getUserData();
    }

    public UserData getUserData() {
        return getUserData(SdkGlobals.getContext());
    }

    public String getOpenId(Context context) {
        return getUserData(context).getOpenId();
    }

    /**
     * Both openId and token must be non-empty, so an openId with an empty token returns false.
     */
    public boolean isUserLoggedIn() {
        UserData data = getUserData();
        return !TextUtils.isEmpty(data.getOpenId()) && !TextUtils.isEmpty(data.getToken());
    }

    public synchronized void clearUserData(Context context) {
        // Saves right away so the stored copy loses the user too; when the save-cache flag is off,
        // only the in-memory copy changes.
        getGlobalData(context).setUserData(null);
        saveGlobalData(context);
    }

    public synchronized void loadGlobalData(Context context) {
        // Preferences are read at most once while globalData stays set; later calls return here at
        // once.
        if (globalData != null) {
            return;
        }
        String stored = PrefsUtil.getString(StoragePaths.PrefKeys.CORE_DATA, "");
        if (!TextUtils.isEmpty(stored)) {
            try (ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
                globalData = (GlobalData) in.readObject();
            } catch (Exception e) {
                // A corrupt or incompatible value is only logged; the fallback below replaces it
                // in memory, and the next successful save overwrites the stored text.
                LogUtil.w(TAG, "loadGlobalData: unreadable cache", e);
            }
        }
        if (globalData == null) {
            globalData = new GlobalData();
        }
    }

    public synchronized void saveGlobalData(Context context) {
        // Nothing is written before the first load or after clear, and nothing while the SDKConfig
        // save-cache flag is off.
        if (globalData == null || !SDKConfig.getInstance(context).getSaveCache()) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(globalData);
            }
            // NO_WRAP matches the flag used when decoding in loadGlobalData, so the stored value
            // stays one line and decodes back the same.
            PrefsUtil.putString(StoragePaths.PrefKeys.CORE_DATA, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.w(TAG, "saveGlobalData failed", e);
        }
    }

    /**
     * Drops the cached and the stored data.
     */
    public synchronized void clear(Context context) {
        // The preference is removed first, so a following getGlobalData finds nothing stored and
        // starts from a new GlobalData.
        PrefsUtil.remove(StoragePaths.PrefKeys.CORE_DATA);
        globalData = null;
    }
}
