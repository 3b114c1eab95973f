/*
 * Holds the global SDK init settings, a landscape flag and a debug mode number. The constructor is
 * private, so instances come only from the Builder.
 */
package com.elnodex.open;

/**
 * SDK初始化配置信息
 */
public class InitConfigs {

    /**
     * 全局是否使用横屏
     */
    private boolean landscape;

    /**
     * 全局调试模式
     */
    private int debugMode;

    /**
     * debugMode defaults to 1 both here and in the Builder, so a config built without setDebugMode
     * keeps 1; landscape defaults to false.
     */
    private InitConfigs() {
        debugMode = 1;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getDebugMode() {
        return debugMode;
    }

    @Override
    public String toString() {
        return "InitConfigs{" +
                "landscape=" + landscape +
                ", debugMode=" + debugMode +
                '}';
    }

    /**
     * SDK初始化配置信息构建类
     */
    public static final class Builder {
        private boolean landscape;
        private int debugMode;

        public Builder() {
            debugMode = 1;
        }

        /**
         * 设置全局是否使用横屏
         */
        public Builder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        /**
         * 设置全局调试模式
         */
        public Builder setDebugMode(int debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * The Builder value overwrites the constructor default, so setDebugMode(0) yields 0, and
         * the value's range is never checked.
         */
        public InitConfigs build() {
            InitConfigs initConfigs = new InitConfigs();
            initConfigs.landscape = this.landscape;
            initConfigs.debugMode = this.debugMode;
            return initConfigs;
        }
    }
}
