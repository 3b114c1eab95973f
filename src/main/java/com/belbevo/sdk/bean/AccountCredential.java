/*
 * Holds one account's login credential (user name, password, token and an integer type) and
 * converts it to and from org.json objects. Every string that enters through the constructor or a
 * setter passes through StringUtils.nullToEmpty first. toJson writes the four fields under the
 * keys username, psw, type and token. fromJson and fromJsonString read the same keys back, so a
 * credential written with toJson can be rebuilt from its text with fromJsonString.
 */
package com.belbevo.sdk.bean;

import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.StringUtils;

import org.json.JSONObject;

/**
 * 用户凭证实体类
 */
public class AccountCredential {
    /**
     * These four key names make up the stored JSON layout; renaming one stops data written under
     * the old name from being read back.
     */
    private static final String KEY_USERNAME = "username";

    private static final String KEY_PASSWORD = "psw";

    private static final String KEY_TYPE = "type";

    private static final String KEY_TOKEN = "token";

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    /**
     * 用户秘钥
     */
    private String token;

    private int type;

    public AccountCredential(String username, String password, String token, int type) {
        this.username = StringUtils.nullToEmpty(username);
        this.password = StringUtils.nullToEmpty(password);
        this.token = StringUtils.nullToEmpty(token);
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = StringUtils.nullToEmpty(username);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = StringUtils.nullToEmpty(password);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = StringUtils.nullToEmpty(token);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null, not a partly filled object, if any put throws; the stack trace is printed
     * first.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_USERNAME, this.username);
            json.put(KEY_PASSWORD, this.password);
            json.put(KEY_TYPE, this.type);
            json.put(KEY_TOKEN, this.token);
        } catch (Exception ex) {
            ex.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Returns null for a null object or when reading any field throws; type is read with 1 passed
     * as its default.
     */
    public static AccountCredential fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            String username = JsonUtils.getString(json, KEY_USERNAME);
            String password = JsonUtils.getString(json, KEY_PASSWORD);
            String token = JsonUtils.getString(json, KEY_TOKEN);
            int type = JsonUtils.getInt(json, KEY_TYPE, 1);
            return new AccountCredential(username, password, token, type);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Empty input and text that is not a JSON object both give null; unlike fromJson, a parse
     * failure here is not printed.
     */
    public static AccountCredential fromJsonString(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Exception ex) {
            return null;
        }

        return fromJson(json);
    }

    /**
     * Gives Object's identity form (class name and hash code), so field values such as the
     * password never appear in it.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
