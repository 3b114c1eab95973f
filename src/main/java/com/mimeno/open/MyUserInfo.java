/*
 * Carries the account passed to MyLoginListener.onSuccess: identifiers, a token, a numeric state,
 * an authenticated flag, a birthday and a tourist flag. Values are set once in the constructor and
 * only read afterwards, since the class has no setters.
 */
package com.mimeno.open;

import com.mimeno.core.util.Logger;

public class MyUserInfo {

    private static final String TAG = Logger.makeTag(MyUserInfo.class.getSimpleName());

    private static final String KEY_OPEN_ID         = "OpenId";
    private static final String KEY_USER_NAME       = "UserName";
    private static final String KEY_TOKEN           = "Token";
    private static final String KEY_STATE           = "State";
    private static final String KEY_IS_AUTHENTICATED = "IsAuthenticated";
    private static final String KEY_BIRTHDAY        = "Birthday";

    private String openId;
    private String username;
    private String token;
    /**
     * The state is kept as a raw int, and no meaning is given to its values here.
     */
    private int state;
    private boolean authenticated;
    private String birthday;
    private boolean tourist;

    /**
     * The isTour parameter is stored in the tourist field and read back by isTourist.
     */
    public MyUserInfo(String openId, String username, String token, int state, boolean authenticated, String birthday, boolean isTour) {
        this.openId = openId;
        this.username = username;
        this.token = token;
        this.state = state;
        this.authenticated = authenticated;
        this.birthday = birthday;
        this.tourist = isTour;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getState() {
        return state;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isTourist() {
        return tourist;
    }

    /**
     * Prints every field, including the token; the authenticated and tourist fields appear under
     * the labels isAuthenticated and isTourist.
     */
    @Override
    public String toString() {
        return "MyUserInfo{" +
                "openId='" + openId + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", state=" + state +
                ", isAuthenticated=" + authenticated +
                ", birthday='" + birthday + '\'' +
                ", isTourist=" + tourist +
                '}';
    }
}
