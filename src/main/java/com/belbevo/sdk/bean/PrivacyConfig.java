/*
 * Holds the privacy and user-agreement setup: a version, a tip text URL, titles and URLs for both
 * documents, a system-browser flag and a list of PermissionItem entries. fromJson reads all of
 * these from a JSON string, toJson writes back only part of them, and the copy constructor
 * duplicates another instance field by field. The permission list starts as an empty ArrayList, so
 * it stays non-null until setPermissions replaces it.
 */
package com.belbevo.sdk.bean;

import android.text.TextUtils;

import com.belbevo.sdk.util.CollectionUtils;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐私API配置参数
 *
 */
public class PrivacyConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = LogUtil.makeLogTag("PrivacyConfig");

    private static final String KEY_VERSION = "version";

    private static final String KEY_TIP_URL = "tip_url";

    private static final String KEY_P_TITLE = "p_title";

    private static final String KEY_P_URL = "p_url";

    private static final String KEY_UA_TITLE = "ua_title";

    private static final String KEY_UA_URL = "ua_url";

    private static final String KEY_SYS_BROWSER = "sys_browser";

    /**
     * Keys read by fromJson; toJson writes only version, tip_url, p_url and ua_url, so the titles,
     * sys_browser and permissions do not survive a toJson then fromJson round trip.
     */
    private static final String KEY_PERMISSIONS = "permissions";

    /**
     * 协议版本号
     */
    private int version;

    /**
     * 提示文本内容URL
     */
    private String tipUrl;

    /**
     * 隐私协议标题
     */
    private String privacyTitle;

    /**
     * 隐私协议URL
     */
    private String privacyUrl;

    /**
     * 用户协议标题
     */
    private String userAgreementTitle;

    /**
     * 用户协议URL
     */
    private String userAgreementUrl;

    /**
     * 是否采用系统浏览器
     */
    private boolean sysBrowser = false;

    /**
     * 权限内容列表
     */
    private List<PermissionItem> permissions = new ArrayList<>();

    public PrivacyConfig() {
    }

    /**
     * A null source leaves every field at its default, with an empty permission list. The source's
     * permission items are added to this object's own list, so adding to one list does not change
     * the other, though both hold the same PermissionItem objects.
     */
    public PrivacyConfig(PrivacyConfig src) {
        if (src == null) {
            return;
        }

        this.version = src.getVersion();
        this.tipUrl = src.getTipUrl();
        this.privacyUrl = src.getPrivacyUrl();
        this.privacyTitle = src.getPrivacyTitle();
        this.userAgreementUrl = src.getUserAgreementUrl();
        this.userAgreementTitle = src.getUserAgreementTitle();
        this.sysBrowser = src.isSysBrowser();

        if (CollectionUtils.isNotEmpty(src.getPermissions())) {
            this.permissions.addAll(src.getPermissions());
        }
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyTitle() {
        return privacyTitle;
    }

    public void setPrivacyTitle(String privacyTitle) {
        this.privacyTitle = privacyTitle;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getUserAgreementTitle() {
        return userAgreementTitle;
    }

    public void setUserAgreementTitle(String title) {
        this.userAgreementTitle = title;
    }

    public boolean isSysBrowser() {
        return sysBrowser;
    }

    public void setSysBrowser(boolean sysBrowser) {
        this.sysBrowser = sysBrowser;
    }

    /**
     * Returns the live list, so adding to it changes this config.
     */
    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    /**
     * Replaces the list by reference, null included, so later changes to the caller's list show
     * here.
     */
    public void setPermissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns null only if building the JSON throws. For example, version 3 with all URLs null
     * gives {"version":3}, because org.json removes a key when it is put with a null value.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_VERSION, this.version);
            json.put(KEY_TIP_URL, this.tipUrl);
            json.put(KEY_P_URL, this.privacyUrl);
            json.put(KEY_UA_URL, this.userAgreementUrl);
            return json.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Never returns null: empty or null text gives a default config, and text that fails part way
     * gives a config holding only what was set before the failure.
     */
    public static PrivacyConfig fromJson(String data) {
        PrivacyConfig config = new PrivacyConfig();

        if (TextUtils.isEmpty(data)) {
            return config;
        }

        try {
            JSONObject json = new JSONObject(data);
            config.setVersion(JsonUtils.getInt(json, KEY_VERSION));
            config.setTipUrl(JsonUtils.getString(json, KEY_TIP_URL));
            config.setPrivacyTitle(JsonUtils.getString(json, KEY_P_TITLE));
            config.setPrivacyUrl(JsonUtils.getString(json, KEY_P_URL));
            config.setUserAgreementTitle(JsonUtils.getString(json, KEY_UA_TITLE));
            config.setUserAgreementUrl(JsonUtils.getString(json, KEY_UA_URL));
            // Only the integer 1 turns the browser flag on; a missing key falls to the default 0
            // passed here, and that or any other number, such as 2, leaves it false.
            config.setSysBrowser(JsonUtils.getInt(json, KEY_SYS_BROWSER, 0) == 1);

            List<PermissionItem> permissions = new ArrayList<>();
            JSONArray array = json.optJSONArray(KEY_PERMISSIONS);
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    // Entries that are not JSON objects, for example a bare string, are skipped
                    // instead of failing the whole list.
                    JSONObject permObj = array.optJSONObject(i);
                    if (permObj != null) {
                        PermissionItem item = PermissionItem.fromJson(permObj);
                        if (item != null) {
                            permissions.add(item);
                        }
                    }
                }
            }
            // Set only after the whole array is read, so an exception before this point keeps the
            // initial empty list instead of a partial one.
            config.setPermissions(permissions);
        } catch (Exception ex) {
            // malformed data leaves whatever was parsed so far
        }
        return config;
    }


    @Override
    public String toString() {
        return super.toString();
    }
}
