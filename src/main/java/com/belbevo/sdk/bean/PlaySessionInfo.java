/*
 * Describes one play session: whether the user has paid or is a guest, the age, a login mode, a
 * message, a nonce, the start, played and remaining times, and the DialogConfig for the notice
 * window. Values are stored as given with no checks.
 */
package com.belbevo.sdk.bean;

public class PlaySessionInfo {
    /**
     * 是否付费
     */
    private boolean paid;

    /**
     * 是否游客
     */
    private boolean guest;

    /**
     * 用户年龄
     */
    private int age;

    /**
     * Starts at 2, like GlobalData's loginMode, until setLoginMode runs.
     */
    private int loginMode = 2;

    private String msg;

    private String nonce;

    /**
     * 游戏开始时间
     */
    private long startTime;

    /**
     * 已玩时间
     */
    private long playedTime;

    /**
     * 剩余时间
     */
    private long remainTime;

    /**
     * 窗口通知配置信息
     */
    private DialogConfig config;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    /**
     * Stored as given; nothing here derives it from startTime or playedTime, so the three agree
     * only if the caller sets them together.
     */
    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * Null until setConfig runs; the DialogConfig is held by reference, not copied.
     */
    public DialogConfig getConfig() {
        return config;
    }

    public void setConfig(DialogConfig config) {
        this.config = config;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
