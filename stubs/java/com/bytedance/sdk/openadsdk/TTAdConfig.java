/*
 * Stand-in for the outside ad network SDK (package com.bytedance.sdk.openadsdk); not part of the project's own
 * code. Only the members the project calls: it initialises, loads an ad for a code id, shows it and calls the
 * listeners in the order the callers expect. No ad service is contacted.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    String appId;
    String appName;
    TTCustomController customController;

    private TTAdConfig() {
    }

    /**
     * Only appId, appName and customController are kept; every other setting returns the builder
     * and drops its argument, unlike the SDK's builder, which records each one in the config.
     */
    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
