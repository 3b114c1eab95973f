/*
 * Groups the SDK's fixed values into nested constant classes. These cover the version,
 * configuration key names, storage key names, defaults, an init action name, result codes and
 * status codes. Every value is a compile-time constant, so code that uses one holds a copy of the
 * value, not a reference to it.
 */
package com.elnodex.constant;

public class SdkConstants {

    public static final class Version {

        /**
         * The code 220 pairs with the name 2.2.0; change both together.
         */
        public static final int SDK_VERSION_CODE = 220;
        public static final String SDK_VERSION_NAME = "2.2.0";

    }

    public static final class ConfigKeys {

        /**
         * All configuration key names share the SUPER_AD_ prefix. Renaming one breaks lookups that
         * use the old name.
         */
        public static final String SHOW_INIT_LOADING_KEY = "SUPER_AD_SHOW_INIT_LOADING";
        public static final String SHOW_INIT_FAIL_DIALOG_KEY = "SUPER_AD_SHOW_INIT_FAIL_DIALOG";
        public static final String SHOW_RW_PERMISSION_KEY = "SUPER_AD_SHOW_RW_PERMISSION";
        public static final String SHOW_PHONE_PERMISSION_KEY = "SUPER_AD_SHOW_PHONE_PERMISSION";
        public static final String EXIT_WHEN_INIT_FAIL_KEY = "SUPER_AD_EXIT_WHEN_INIT_FAIL";
        public static final String MAIN_ACTIVITY_NAME_CONFIG_KEY = "SUPER_AD_MAIN_ACTIVITY_NAME";

        public static final String APP_ID_KEY = "SUPER_AD_APP_ID";
        public static final String SIGN_KEY_KEY = "SUPER_AD_SIGN_KEY";
        public static final String TT_APP_ID_KEY = "SUPER_AD_TT_APP_ID";
        public static final String USE_TEXTURE_VIEW_KEY = "SUPER_AD_USE_TEXTURE_VIEW";
        public static final String SHOW_NOTIFICATION_KEY = "SUPER_AD_SHOW_NOTIFICATION";
        public static final String TITLE_BAR_STYLE_KEY = "SUPER_AD_TITLE_BAR_STYLE";

        public static final String USE_LOCATION_KEY = "SUPER_AD_USE_LOCATION";
        public static final String USE_PHONE_STATE_KEY = "SUPER_AD_USE_PHONE_STATE";
        public static final String USE_WIFI_STATE_KEY = "SUPER_AD_USE_WIFI_STATE";
        public static final String USE_RW_PERMISSION_KEY = "SUPER_AD_USE_RW_PERMISSION";

        public static final String SUPPORT_MULTI_PROCESS_KEY = "SUPER_AD_SUPPORT_MULTI_PROCESS";
        public static final String CONFIRM_BEFORE_DOWNLOAD_KEY = "SUPER_AD_CONFIRM_BEFORE_DOWNLOAD";

    }

    public static final class StorageKeys {

        /**
         * Data saved under one of these names can no longer be found if the name changes.
         */
        public static final String CORE_DATA_KEY = "core_data";
        public static final String INIT_URL_INDEX_KEY = "init_url_index";
        public static final String LINK_ID_KEY = "link_id";
        public static final String ACTIVATION_KEY = "SuperSdkActivation";
        public static final String RESTORE_TEMP_DATA_KEY = "restore_temp_data";
        public static final String MAIN_ACTIVITY_NAME_KEY = "MainActivityName";

    }

    public static final class DefaultValues {

        public static final String ENCODING = "UTF-8";

        /**
         * Pool size 2, 2 retries and retry interval 3. The interval carries no unit in this class.
         */
        public static final int THREAD_POOL_SIZE = 2;
        public static final int MAX_RETRY_COUNT = 2;
        public static final int RETRY_INTERVAL = 3;

        public static final boolean ENABLE_DEBUG = false;

        public static final String DEVICE_ID_TYPE = "OAID";
        public static final String MAIN_ACTIVITY_KEY = "SUPER_AD_MAIN_ACTIVITY";

    }

    public static final class InitKeys {

        public static final String INIT_SUCCESS_ACTION = "SUPER_AD_IS_INIT_SUCCESS";

    }

    public static final class ResultCode {

        /**
         * Result codes run 1 to 3.
         */
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
        public static final int RETRY = 3;

    }

    public static final class StatusCode {

        /**
         * Status values are 1, 2, 3 and 5, with no 4. Do not treat them as a contiguous range.
         */
        public static final int STATUS_IDLE = 1;
        public static final int STATUS_LOADING = 2;
        public static final int STATUS_FAILED = 3;
        public static final int STATUS_DONE = 5;

    }

}
