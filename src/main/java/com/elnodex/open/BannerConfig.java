/*
 * Holds the ad unit key, owner id and banner size in dp for a banner request. The fields are
 * private and have no setters, so they are filled only through the nested Builder. The Builder
 * gathers values in its own fields, and build copies them into a new instance, so later Builder
 * calls do not change configs already built. Values left unset stay null for the strings and 0 for
 * the sizes.
 */
package com.elnodex.open;

/**
 * banner广告配置信息
 */
public class BannerConfig {

    /**
     * 广告位ID
     */
    private String key;

    /**
     * 素材归属ID
     */
    private String openId;

    /**
     * banner宽度
     */
    private float widthDp;

    /**
     * banner高度
     */
    private float heightDp;

    public String getKey() {
        return key;
    }

    public String getOpenId() {
        return openId;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public float getHeightDp() {
        return heightDp;
    }

    @Override
    public String toString() {
        return "BannerConfig{" +
                "key='" + key + '\'' +
                ", openId='" + openId + '\'' +
                ", widthDp=" + widthDp +
                ", heightDp=" + heightDp +
                '}';
    }

    /**
     * banner广告配置信息构建类
     */
    public static final class Builder {
        private String key;
        private String openId;
        private float widthDp;
        private float heightDp;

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
         * 设置banner广告宽度
         */
        public Builder setWidthDp(float widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        /**
         * 设置banner广告高度
         */
        public Builder setHeightDp(float heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        /**
         * Each call returns a separate instance and checks nothing, so a missing key or a width of
         * 0 passes through unchanged; for example, a Builder given only setKey and setWidthDp(320)
         * builds heightDp 0 and openId null.
         */
        public BannerConfig build() {
            BannerConfig bannerConfig = new BannerConfig();
            bannerConfig.key = this.key;
            bannerConfig.heightDp = this.heightDp;
            bannerConfig.openId = this.openId;
            bannerConfig.widthDp = this.widthDp;
            return bannerConfig;
        }
    }
}
