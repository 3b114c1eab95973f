/*
 * Pairs the logged-in user with whether the account is a new one, and passes out that user's
 * token.
 */
package com.mimeno.core.bean;

public class LoginResult {

    private UserData userData;
    private boolean newUser;

    public LoginResult(UserData userData, boolean newUser) {
        this.userData = userData;
        this.newUser = newUser;
    }

    public UserData getUserData() {
        return userData;
    }

    public boolean isNewUser() {
        return newUser;
    }

    /**
     * Returns null when there is no user instead of throwing.
     */
    public String getToken() {
        return userData == null ? null : userData.getToken();
    }
}
