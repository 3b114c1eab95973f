/*
 * Holds the two heartbeat settings from initialization, preset to a duration of 30 and heartbeat
 * enabled, so an instance is usable before any server data arrives.
 */
package com.selviza.sdk.config;

public class InitResponse {
    private int heartbeatDuration = 30;
    private boolean enableHB = true;

    public int getHeartbeatDuration() {
        return heartbeatDuration;
    }

    public void setHeartbeatDuration(int heartbeatDuration) {
        this.heartbeatDuration = heartbeatDuration;
    }

    public boolean isEnableHB() {
        return enableHB;
    }

    public void setEnableHB(boolean enableHB) {
        this.enableHB = enableHB;
    }

    @Override
    public String toString() {
        return "InitData{" +
                "hbDuration=" + heartbeatDuration +
                ", enableHB=" + enableHB +
                '}';
    }
}
