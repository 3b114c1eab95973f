/*
 * Carries the ad unit key, owner id and a show-when-loaded flag for a full-screen video request,
 * built through the nested Builder. Only showWhenLoaded has a public setter, so it can still be
 * changed after build, while key and openId stay as they were built. Unset ids stay null and the
 * flag defaults to false.
 */
package com.elnodex.open;

/**
 * 全屏广告配置信息
 */
public class FullScreenAdConfig {

    /**
     * 广告位ID
     */
    private String key;

    /**
     * 素材归属ID
     */
    private String openId;

    /**
     * 当广告加载成功时是否立即显示
     */
    private boolean showWhenLoaded;

    public String getKey() {
        return key;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isShowWhenLoaded() {
        return showWhenLoaded;
    }

    public void setShowWhenLoaded(boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
    }

    @Override
    public String toString() {
        return "FullScreenAdConfig{" +
                "key='" + key + '\'' +
                ", openId='" + openId + '\'' +
                ", showWhenLoaded=" + showWhenLoaded +
                '}';
    }

    /**
     * 全屏广告配置信息构建类
     */
    public static final class Builder {
        private String key;
        private String openId;
        private boolean showWhenLoaded;

        /**
         * 设置广告单元id
         */
        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * 设置用户Id
         */
        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        /**
         * 当广告加载成功时是否立即显示
         */
        public Builder setShowWhenLoaded(boolean showWhenLoaded) {
            this.showWhenLoaded = showWhenLoaded;
            return this;
        }

        /**
         * Copies the flag through the setter and the two ids directly; each call yields a new
         * instance, and null ids pass through unchecked, so one Builder can produce several
         * independent configs.
         */
        public FullScreenAdConfig build() {
            FullScreenAdConfig fullScreenAdConfig = new FullScreenAdConfig();
            fullScreenAdConfig.setShowWhenLoaded(this.showWhenLoaded);
            fullScreenAdConfig.openId = this.openId;
            fullScreenAdConfig.key = this.key;
            return fullScreenAdConfig;
        }
    }
}
