/*
 * Stand-in for the UC Gism attribution SDK (com.gism.sdk), not part of the project's own code.
 * Only the members the project calls; it records what it is told and sends nothing anywhere.
 */
package com.gism.sdk;

import android.app.Application;

/** Settings handed to {@link GismSDK#init}. */
public class GismConfig {
    final String appID;
    final String appName;
    final String appChannel;

    private GismConfig(Builder b) {
        appID = b.appID;
        appName = b.appName;
        appChannel = b.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private String appID;
        private String appName;
        private String appChannel;

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
