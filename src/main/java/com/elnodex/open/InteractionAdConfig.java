/*
 * Holds settings for an interaction ad request: ad unit key, owner id, a show-when-loaded flag,
 * and a width and height in dp. The nested Builder collects the values, and build copies them into
 * a fresh instance. After build, only showWhenLoaded can change, through its public setter, while
 * the other four fields stay as built. Unset strings are null, sizes are 0 and the flag is false.
 */
package com.elnodex.open;

/**
 * 插屏广告配置信息
 */
public class InteractionAdConfig {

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

    /**
     * 插屏广告宽度
     */
    private float widthDp;

    /**
     * 插屏广告高度
     */
    private float heightDp;

    public String getKey() {
        return key;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isShowWhenLoaded() {
        return showWhenLoaded;
    }

    /**
     * This is the only setter available after build; changing the flag here leaves key, openId and
     * both sizes untouched.
     */
    public void setShowWhenLoaded(boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public float getHeightDp() {
        return heightDp;
    }

    @Override
    public String toString() {
        return "InteractionAdConfig{" +
                "key='" + key + '\'' +
                ", openId='" + openId + '\'' +
                ", showWhenLoaded=" + showWhenLoaded +
                ", widthDp=" + widthDp +
                ", heightDp=" + heightDp +
                '}';
    }

    /**
     * 插屏广告配置信息构建类
     */
    public static final class Builder {
        private String key;
        private String openId;
        private float widthDp;
        private float heightDp;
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
         * 设置插屏广告宽度
         */
        public Builder setWidthDp(float widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        /**
         * 设置插屏广告高度
         */
        public Builder setHeightDp(float heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        /**
         * Each call makes a new instance and validates nothing; for example, a Builder given only
         * setKey and setWidthDp(300) builds a config with widthDp 300, heightDp 0, openId null and
         * showWhenLoaded false.
         */
        public InteractionAdConfig build() {
            InteractionAdConfig interactionConfig = new InteractionAdConfig();
            interactionConfig.widthDp = this.widthDp;
            interactionConfig.key = this.key;
            interactionConfig.openId = this.openId;
            interactionConfig.heightDp = this.heightDp;
            interactionConfig.showWhenLoaded = this.showWhenLoaded;
            return interactionConfig;
        }
    }
}
