/*
 * Loads and saves one guest account as a JSON object under a single preference key, holding
 * username, password, auth and loggedIn. getSavedAccount parses that text on every call, and
 * getCurrent, getLocalToken, exists and hasLocalAccount all go through it, so each reads the
 * stored copy rather than any instance in memory. Changes to an instance reach the preferences
 * only through save.
 */
package com.mimeno.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.login.LoginManager2;

import org.json.JSONObject;

/**
 * The tourist account of this device, kept in the preferences under
 * {@link SdkConstants.PrefKeys#TOURIST_INFO_KEY}. Once the tourist has been shown its account
 * ({@link #setLoggedIn}), later logins with it are silent.
 */
public class LocalAccount {

    private String username;
    private String password;
    /**
     * Both flags are false on a new account, and also after reading JSON that lacks them, because
     * optBoolean defaults to false.
     */
    private boolean auth;
    private boolean loggedIn;

    public LocalAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Silent exactly when loggedIn is set; auth plays no part.
     */
    public boolean isSilent() {
        return loggedIn;
    }

    public static LocalAccount getSavedAccount(Context context) {
        String json = PrefsHelper.getInstance(context).getString(SdkConstants.PrefKeys.TOURIST_INFO_KEY);
        // A missing key reads as an empty string through PrefsHelper's default, which means no
        // account.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when username or password is absent, and the catch turns that into
            // null; the two flags are optional.
            LocalAccount account = new LocalAccount(obj.getString("username"), obj.getString("password"));
            account.auth = obj.optBoolean("auth");
            account.loggedIn = obj.optBoolean("loggedIn");
            return account;
        } catch (Exception e) {
            return null;
        }
    }

    public static LocalAccount getCurrent(Context context) {
        return getSavedAccount(context);
    }

    public static LocalAccount getLocalToken(Context context) {
        return getSavedAccount(context);
    }

    public static boolean exists(Context context, String username) {
        LocalAccount account = getSavedAccount(context);
        // Only the stored name is compared, so a null argument never matches.
        return account != null && account.username.equals(username);
    }

    public static boolean hasLocalAccount(Context context, String username) {
        return exists(context, username);
    }

    public static void save(Context context, LocalAccount account) {
        try {
            // There is one slot, so saving another account replaces the earlier one; a JSON error
            // leaves the stored account as it was.
            JSONObject obj = new JSONObject().put("username", account.username).put("password", account.password)
                    .put("auth", account.auth).put("loggedIn", account.loggedIn);
            PrefsHelper.getInstance(context).putString(SdkConstants.PrefKeys.TOURIST_INFO_KEY, obj.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * A new tourist account, made as a generated account is; it is saved once it has logged in.
     */
    public static LocalAccount createAccount(Context context) {
        // Only the name and password are kept from the generated info, and its token and type are
        // dropped.
        AccountInfo info = LoginManager2.generateGuestAccount();
        return new LocalAccount(info.getUsername(), info.getPassword());
    }
}
