/*
 * Holds one GlobalData object for the process and persists it in SpUtils under the key core_data.
 * Every accessor goes through loadGlobalData, which restores the object from storage on first use
 * or after clearCache. Callers change the object and then call saveToCache, which writes the whole
 * object back. The code-id helpers map between ad keys and code ids using the maps in InitData.
 * Synchronized methods lock the instance, and reads and writes of storage also lock the static
 * cacheLock.
 */
package com.elnodex.action;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.bean.UserData;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.SpUtils;

import java.util.Map;

public class GlobalDataManager {
  private static final String TAG = AdLog.buildTag("DataManager");
  /**
   * A zero-length array used only as a monitor around storage access and the buffer field.
   */
  private static final byte[] cacheLock = new byte[0];

  // buffer data
  private GlobalData globalData;

  /**
   * Lazily created singleton, built with the same double-checked locking as ElnoDexCore.
   */
  private static GlobalDataManager instance;

  private GlobalDataManager() {
  }

  public static GlobalDataManager getInstance() {
    if (instance == null) {
      synchronized (GlobalDataManager.class) {
        if (instance == null) {
          instance = new GlobalDataManager();
        }
      }
    }
    return instance;
  }

  /**
   * 清理缓存数据
   */
  public void clear(Context ctx) {
    clearCache(ctx);
  }

  public synchronized GlobalData getGlobalData(Context ctx) {
    return loadGlobalData(ctx);
  }

  public synchronized InitData getInitData(Context ctx) {
    return loadGlobalData(ctx).getInitData();
  }

  public synchronized UserData getUserData(Context ctx) {
    return loadGlobalData(ctx).getUserData();
  }

  public synchronized void clearUserData(Context ctx) {
    loadGlobalData(ctx).setUserData(null);
    // cache
    saveToCache(ctx);
  }

  /**
   * Returns an empty string when there is no user data; otherwise it returns the stored openId as
   * is.
   */
  public String getOpenId(Context ctx) {
    UserData userData = getUserData(ctx);
    if (userData == null) {
      return "";
    }
    return userData.getOpenId();
  }

  /**
   * True only when init data exists and the persisted success flag is set.
   */
  public boolean isInitialized(Context ctx) {
    GlobalData globalData = loadGlobalData(ctx);
    return globalData.getInitData() != null && globalData.isInitSuccess();
  }

  /**
   * Persisted at once, so the flag survives a process restart.
   */
  public synchronized void setInitSuccess(Context ctx, boolean success) {
    loadGlobalData(ctx).setInitSuccess(success);
    saveToCache(ctx);
  }

  public boolean isLoggedIn(Context ctx) {
    UserData data = getUserData(ctx);
    return data != null && !TextUtils.isEmpty(data.getOpenId());
  }

  /**
   * These getters dereference getInitData() without a check, so callers must make sure init data
   * exists first, as the is-loaded methods in ElnoDexCore do.
   */
  String getRewardVideoCodeId(Context ctx, String codeIdKey) {
    return lookupCodeId(ctx, codeIdKey, loadGlobalData(ctx).getInitData().getRewardVideoIdMap());
  }

  String getRewardVideoKey(Context ctx, String codeId) {
    return lookupKey(ctx, codeId, loadGlobalData(ctx).getInitData().getRewardVideoIdMap());
  }

  String getFullScreenVideoCodeId(Context ctx, String codeIdKey) {
    return lookupCodeId(ctx, codeIdKey, loadGlobalData(ctx).getInitData().getFullScreenVideoIdMap());
  }

  String getFullScreenVideoKey(Context ctx, String codeId) {
    return lookupKey(ctx, codeId, loadGlobalData(ctx).getInitData().getFullScreenVideoIdMap());
  }

  String getBannerCodeId(Context ctx, String codeIdKey) {
    return lookupCodeId(ctx, codeIdKey, loadGlobalData(ctx).getInitData().getBannerIdMap());
  }

  String getBannerKey(Context ctx, String codeId) {
    return lookupKey(ctx, codeId, loadGlobalData(ctx).getInitData().getBannerIdMap());
  }

  String getInteractionCodeId(Context ctx, String codeIdKey) {
    return lookupCodeId(ctx, codeIdKey, loadGlobalData(ctx).getInitData().getInteractionIdMap());
  }


  String getInteractionKey(Context ctx, String codeId) {
    return lookupKey(ctx, codeId, loadGlobalData(ctx).getInitData().getInteractionIdMap());
  }

  /**
   * An empty key or a missing map gives an empty string, but an unknown key gives null from
   * Map.get. With the map {"main":"901"}, the key "main" returns "901" and the key "other" returns
   * null.
   */
  private String lookupCodeId(Context ctx, String adKey, Map<String, String> caches) {
    if (TextUtils.isEmpty(adKey) || caches == null) {
      return "";
    }
    // select adKey
    return caches.get(adKey);
  }

  /**
   * Linear scan over the values. If two keys share a code id, the first one in the map's iteration
   * order wins, and no match gives an empty string.
   */
  private String lookupKey(Context ctx, String codeId, Map<String, String> caches) {
    if (TextUtils.isEmpty(codeId) || caches == null) {
      return "";
    }
    if (caches == null) {
      return "";
    }
    for (Map.Entry<String, String> entry : caches.entrySet()) {
      if (TextUtils.equals(codeId, entry.getValue())) {
        return entry.getKey();
      }
    }
    return "";
  }

  /**
   * The buffer is filled here if needed, so the returned object is never null.
   */
  private GlobalData loadGlobalData(Context ctx) {
    // 首先检查
    synchronized (cacheLock) {
      restoreFromCache(ctx);
      return globalData;
    }
  }

  /**
   * 恢复缓存
   */
  public void restoreFromCache(Context ctx) {
    if (globalData == null) {
      synchronized (cacheLock) {
        AdLog.warn(TAG, "checkCache restore");
        if (globalData == null) {
          GlobalData data = (GlobalData) SpUtils.getInstance(ctx == null ? AppHelper.getContext() : ctx).getObject("core_data");
          globalData = data;
          if (data == null) {
            AdLog.warn(TAG, "checkCache no data");
            globalData = new GlobalData();
          }
        }
      }
    }
  }

  /**
   * Writes the current buffer object as a whole, so any field changed on it since the last save is
   * stored too.
   */
  public synchronized void saveToCache(Context ctx) {
    synchronized (cacheLock) {
      SpUtils.getInstance(ctx).putObject("core_data", globalData);
    }
  }

  /**
   * Blanks the stored entry and drops the buffer, so the next access reads storage again and gets
   * a new GlobalData if nothing can be read back.
   */
  public synchronized void clearCache(Context ctx) {
    AdLog.debug(TAG, "clear() called");
    synchronized (cacheLock) {
      SpUtils.getInstance(ctx).putEncryptedString("core_data", "");
      globalData = null;
    }
  }
}
