/*
 * Process-wide keeper of the reporting SDK's saved state and active policy. GlobalData is loaded
 * lazily from the private preferences file and written back as a small JSON object. The policy
 * from the latest init lives only in memory, with the saved one as a fallback. The state methods
 * synchronize on the single instance, and the ones without a context argument use SdkContext's
 * context, so SdkContext.init must run first.
 */
package com.ew.rpt.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.ew.rpt.bean.GlobalData;
import com.ew.rpt.bean.InitResponse;
import com.ew.rpt.util.PrefUtil;

import org.json.JSONObject;

/**
 * Holds the saved {@link GlobalData} (JSON in the "core_data" preferences) and the current policy.
 */
class ConfigManager {

    private static final String KEY_GLOBAL_DATA = "global_data";

    private static volatile ConfigManager instance;

    private GlobalData globalData;
    private InitResponse config;

    static ConfigManager getInstance() {
        // Double-checked locking: the volatile field makes the finished instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    synchronized void init(Context context) {
        // Replaces any cached data with a fresh read, which drops changes made through the setters
        // that were never saved.
        globalData = load(context);
    }

    synchronized void updateConfig(InitResponse response) {
        // Memory only. saveGlobalData stores the policy held in GlobalData, not this one, so this
        // value is lost on restart unless it is also set there.
        config = response;
    }

    /**
     * The policy of the last init; before it, the one saved by an earlier run, else the defaults.
     */
    synchronized InitResponse getConfig() {
        if (config != null) {
            return config;
        }
        InitResponse saved = getGlobalData(SdkContext.getContext()).getInitResponse();
        return saved != null ? saved : new InitResponse();
    }

    synchronized GlobalData getGlobalData(Context context) {
        if (globalData == null) {
            globalData = load(context);
        }
        return globalData;
    }

    GlobalData getCachedGlobalData() {
        return getGlobalData(SdkContext.getContext());
    }

    synchronized void saveGlobalData(Context context) {
        // Loads first when nothing is cached, so saving before init writes the stored values back
        // unchanged.
        GlobalData data = getGlobalData(context);
        try {
            JSONObject json = new JSONObject();
            json.put("ai", data.getAppId());
            json.put("ci", data.getChannelId());
            json.put("st", data.getSourceType());
            json.put("domain", data.getDomain());
            InitResponse response = data.getInitResponse();
            if (response != null) {
                // The three policy keys are written together, and load rebuilds a policy only when
                // "method" exists. Duration is saved under "seconds".
                json.put("method", response.getMethod());
                json.put("seconds", response.getDuration());
                json.put("counts", response.getCounts());
            }
            prefs(context).edit().putString(KEY_GLOBAL_DATA, json.toString()).apply();
        } catch (Exception e) {
            // Not saved; the values stay in memory
        }
    }

    DomainConfig getDomainConfig() {
        // The Integer default makes PrefUtil read an int. With no stored type the domain type is
        // 1, and DomainUrls maps 1 to the primary address.
        return new DomainConfig(getCachedGlobalData().getDomain(),
                PrefUtil.get(AppConstants.PrefKeys.KEY_INIT_DOMAIN_TYPE, Integer.valueOf(1)));
    }

    private static GlobalData load(Context context) {
        GlobalData data = new GlobalData();
        try {
            // With nothing saved the text is "{}". That gives null ids and domain, source type 0
            // and no policy.
            JSONObject json = new JSONObject(prefs(context).getString(KEY_GLOBAL_DATA, "{}"));
            data.setAppId(json.optString("ai", null));
            data.setChannelId(json.optString("ci", null));
            data.setSourceType(json.optInt("st"));
            data.setDomain(json.optString("domain", null));
            if (json.has("method")) {
                InitResponse response = new InitResponse();
                response.setMethod(json.getInt("method"));
                // getInt throws when "seconds" or "counts" is missing. The catch then returns the
                // ids already read, but no policy.
                response.setDuration(json.getInt("seconds"));
                response.setCounts(json.getInt("counts"));
                data.setInitResponse(response);
            }
        } catch (Exception e) {
            // Nothing usable saved
        }
        return data;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppConstants.PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
    }

    static class DomainConfig {
        private final String domain;
        private final int domainType;

        DomainConfig(String domain, int domainType) {
            this.domain = domain;
            this.domainType = domainType;
        }

        String getDomain() {
            return domain;
        }

        int getDomainType() {
            return domainType;
        }
    }
}
