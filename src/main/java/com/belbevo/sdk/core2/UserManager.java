/*
 * Account helpers behind a single, eagerly created instance: they read the current user's name and
 * the channel state from DataManager and build a new guest credential.
 */
package com.belbevo.sdk.core2;

import com.belbevo.sdk.bean.AccountCredential;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.StringUtils;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    public static final int ACCOUNT_TYPE_REGULAR = 1;
    public static final int ACCOUNT_TYPE_CHANNEL = 2;
    public static final int RETRY_LIMIT = 5;
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The logged-in account's name, as the channel's login handed it on ("username" of the
     * channel's extra JSON); "" when nobody is logged in.
     */
    public String getUsername() {
        String extraJson = DataManager.getInstance().getUserData().getExtraJson();
        return JsonUtils.getString(StringUtils.nullToEmpty(extraJson), "username", "");
    }

    public static boolean isChannelOk() {
        return DataManager.getInstance().getInitData().isChannelOk();
    }

    /**
     * For a 13-digit millisecond value, the account puts the last 4 digits between two pairs of
     * random characters after "my", and the open id is "my" plus the last 8 digits. With fewer
     * than 13 digits, random strings of 4 and 8 characters take their place. Two guests created in
     * the same millisecond get the same open id.
     */
    public static AccountCredential createGuestAccount() {
        String nowMs = String.valueOf(System.currentTimeMillis());
        String suffix = nowMs.length() < 13 ? StringUtils.randomString(4) : nowMs.substring(9);
        String tail = nowMs.length() < 13 ? StringUtils.randomString(8) : nowMs.substring(5);
        String account = "my" + StringUtils.randomChar() + StringUtils.randomChar() + suffix + StringUtils.randomChar() + StringUtils.randomChar();
        String openId = "my" + tail;
        return new AccountCredential(account, openId, "", 1);
    }
}
