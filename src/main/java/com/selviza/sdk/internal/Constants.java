/*
 * Groups fixed values in nested classes: build info, defaults, mode numbers, preference keys, and
 * key names for the app key, mode and heartbeat settings.
 */
package com.selviza.sdk.internal;

public final class Constants {

    public static final class BuildInfo {

        public static final String VERSION_NAME = "1.0.0";
        public static final int VERSION_CODE = 100;
        public static final String BUILD_TIMESTAMP = "202105081813";
    }

    public static final class Defaults {

        public static final String ENCODING = "UTF-8";

        /**
         * SdkManager.init falls back to this when neither its argument nor SdkSettings supplies an
         * app key.
         */
        public static final String DEFAULT_APP_KEY = "YOUR_DEFAULT_APP_KEY";
        public static final String CONFIG_FILE_PATH = "mrsdk/mr_config.txt";
        public static final boolean DEBUG_MODE = false;
    }

    public static final class Modes {

        public static final int MODE_NORMAL = 0;
        public static final int MODE_TEST = 1;
    }

    public static final class PrefKeys {

        /**
         * Preference key names are plain strings, so renaming one changes which stored value is
         * read.
         */
        public static final String IS_ACT_KEY = "isAct";
        public static final String CORE_DATA_KEY = "core_data";
        public static final String INIT_DOMAIN_TYPE_KEY = "init_domain_type";
        public static final String OAID_KEY = "OAID";
    }

    public static final class ManifestKeys {

        public static final String META_APP_KEY = "MR_SDK_APP_KEY";
        public static final String META_APP_MODE = "MR_SDK_APP_MODE";
        public static final String META_ENABLE_HB = "MR_SDK_ENABLE_HB";
        public static final String META_HB_DURATION = "MR_SDK_HB_DURATION";
    }

}
