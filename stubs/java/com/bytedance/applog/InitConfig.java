/*
 * Stand-in for the ByteDance AppLog attribution SDK (com.bytedance.applog), not part of the project's own code.
 * Only the members the project calls; it records what it is told and sends nothing anywhere.
 */
package com.bytedance.applog;

/** Settings handed to {@link AppLog#init}. */
public class InitConfig {
    final String appId;
    final String channel;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
