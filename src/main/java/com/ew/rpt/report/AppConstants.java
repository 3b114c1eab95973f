/*
 * Groups constants used across the reporting code: manifest meta-data key names, the preferences
 * file and its keys, on/off states, network and cache limits, log levels, SDK version info and
 * report type codes. The nested classes hold only static final values and no state. CACHE_DURATION
 * evaluates to 14 × 86,400,000 = 1,209,600,000 ms.
 */
package com.ew.rpt.report;

import java.util.concurrent.TimeUnit;

/**
 *  应用级常量定义
 */
public final class AppConstants {

    /**
     * Manifest元数据键名
     */
    public static final class ManifestKeys {
        /**
         * These are exact string keys, so renaming one breaks every place that reads the same
         * name.
         */
        public static final String APP_KEY = "MR_SDK_APP_KEY";
        public static final String APP_MODE = "MR_SDK_APP_MODE";
        public static final String HEARTBEAT_DURATION = "MR_SDK_HB_DURATION";
        public static final String ENABLE_HEARTBEAT = "MR_SDK_ENABLE_HB";
    }

    /**
     * SharedPreferences存储键名
     */
    public static final class PrefKeys {
        /**
         * PREF_NAME names the preferences file and the KEY_ constants are keys inside it, so
         * renaming any of them leaves previously stored values unread.
         */
        public static final String PREF_NAME = "core_data";
        public static final String KEY_FIRST_OPEN = "FirstOpen";
        public static final String KEY_LAST_METHOD = "LastMethod";
        public static final String KEY_IS_ACTIVE = "isAct";
        public static final String KEY_OAID = "OAID";
        public static final String KEY_INIT_DOMAIN_TYPE = "init_domain_type";
    }

    /**
     * 状态开关
     */
    public static final class ToggleState {
        /**
         * Any int other than these two is not a defined state.
         */
        public static final int STATE_OFF = 0;

        public static final int STATE_ON = 1;
    }

    /**
     * 基础配置
     */
    public static final class NetConfig {
        /**
         * Upper limit of 100 items.
         */
        public static final int MAX_ITEMS = 100;

        /**
         * 时长(毫秒) - 14天
         */
        public static final long CACHE_DURATION = TimeUnit.DAYS.toMillis(14L);

        /**
         * 默认字符集
         */
        public static final String CHARSET = "UTF-8";

        /**
         * 默认配置文件路径
         */
        public static final String CONFIG_PATH = "mrsdk/mr_config.txt";

        /**
         * Because this is a compile-time constant false, code guarded by it is compiled out
         * entirely.
         */
        public static final boolean DEBUG_ENABLED = false;

    }

    /**
     * 日志等级
     */
    public static final class LogLevel{
        /**
         * info 等级
         */
        public static final int LEVEL_INFO=1;
        /**
         * warn 等级
         */
        public static final int LEVEL_WARN=2;
        /**
         * error 等级
         */
        public static final int LEVEL_ERROR=3;
    }

    /**
     * SDK 信息
     */
    public static final class SdkInfo{
        /**
         * SDK 版本号
         */
        public static final String VERSION_NAME = "1.0.1";
        /**
         * SDK 版本编码
         */
        public static final int VERSION_CODE=101;
        /**
         * SDK 构建标识
         */
        public static final String BUILD_ID="202108091444";
    }

    /**
     * Report type codes are distinct ints, so a new type needs an unused value.
     */
    public static final class ReportType{
        public static final int TYPE_ONLINE = 0;
        public static final int TYPE_OFFLINE = 1;
    }


}
