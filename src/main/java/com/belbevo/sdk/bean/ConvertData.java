/*
 * Serializable holder for a user's name, nickname, avatar address and a long timestamp, with plain
 * getters and setters that accept null and do no checks.
 */
package com.belbevo.sdk.bean;

import java.io.Serializable;

public class ConvertData implements Serializable {
    /**
     * Kept fixed at 1, so Java serialization accepts streams from an earlier layout of this class
     * as long as the value is unchanged; fields added since then read back as their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 用户名
     */
    private String username;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像
     */
    private String avatarUrl;


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
