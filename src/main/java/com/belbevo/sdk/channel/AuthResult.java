/*
 * Carries a channel identity-check result to the game: channel user id, birthday string and auth
 * flag, filled by Channel.doChannelIDAuth from the verify info and delivered through
 * callbackChannelAuthFinish.
 */
package com.belbevo.sdk.channel;

public class AuthResult {

	private String channelUID;
	private String birthday;
	/**
	 * False until setAuth runs.
	 */
	private boolean isAuth;

	public String getChannelUID() {
		return channelUID;
	}

	public void setChannelUID(String channelUID) {
		this.channelUID = channelUID;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void setAuth(boolean auth) {
		isAuth = auth;
	}

	@Override
	public String toString() {
		return "AuthResult{" +
				"channelUID='" + channelUID + '\'' +
				", birthday='" + birthday + '\'' +
				", isAuth=" + isAuth +
				'}';
	}
}
