/*
 * Holds a logged-in user's identity and session details, with getters and setters for each field
 * and a toString for display.
 */
package com.belbevo.sdk.open;

/**
 * 用户信息
 */
public class UserInfo {
	private String openId;
	private String sign;
	private String areaId;
	private String extra;
	/**
	 * The timestamp is kept as a string and is neither parsed nor validated here.
	 */
	private String timestamp;
	private String birthday;
	/**
	 * Defaults to false until setAuthenticated(true) is called.
	 */
	private boolean authenticated;

	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	@Override
	public String toString() {
		// Prints the flag under the label isAuthenticated, not under the field name.
		return "UserInfo{" +
				"openId='" + openId + '\'' +
				", sign='" + sign + '\'' +
				", areaId='" + areaId + '\'' +
				", extra='" + extra + '\'' +
				", timestamp='" + timestamp + '\'' +
				", birthday='" + birthday + '\'' +
				", isAuthenticated=" + authenticated +
				'}';
	}
}
