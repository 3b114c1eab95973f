/*
 * Groups constants used across the SDK into small nested classes: numeric codes, storage locations
 * under external storage, preference keys, flag names and fixed values. Only DownloadDirectories
 * holds behaviour; it builds File paths under the external storage root and caches that root after
 * the first call. Each value is read as a static field.
 */
package com.belbevo.sdk.core2;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {

    /**
     * Phase counts from 0, while Step below uses the same names but counts from 1, so their values
     * must not be mixed.
     */
    public static final class Phase {
        public static final int NONE = 0;
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }

    public static final class Orientation {
        public static final int PORTRAIT = 1;
        public static final int LANDSCAPE = 2;
    }

    /**
     * Paths are only computed as File objects; nothing here creates directories or checks that the
     * storage is mounted or readable.
     */
    public static final class DownloadDirectories {
        private static File rootDir;

        public static final String ROOT_DIR_NAME = "BelbeVo";
        public static final String DOWNLOADS_DIR_NAME = "downloads";
        public static final String LOGS_DIR_NAME = "logs";

        /**
         * The root is resolved on the first call and cached; later calls reuse it even if the
         * external storage location changes.
         */
        public static File getRootDir() {
            if (rootDir == null) {
                rootDir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME);
            }
            return rootDir;
        }

        /**
         * Returns a new File on each call, built from the cached root, for example root/downloads.
         */
        public static File getDownloadsDir() {
            return new File(getRootDir(), DOWNLOADS_DIR_NAME);
        }

        public static File getLogsDir() {
            return new File(getRootDir(), LOGS_DIR_NAME);
        }

        /**
         * Names only; the code here does not read from or resolve them.
         */
        public static final String APP_ID_PATH = "belbevo/dy_app_id";
        public static final String INIT_KEY_PATH = "belbevo/dy_init_key";
        public static final String PID_FILE_NAME = "belbevo_pid.txt";
        public static final String DEBUG_MODE_PATH = "belbevo/dy_debug_mode";
        public static final String PD_PREFIX = "dypd";

        /**
         * The dot-prefixed name hides the folder from normal listings on Unix-like systems such as
         * Android; it sits directly under the external storage root, not under getRootDir.
         */
        public static File getHiddenDir() {
            return new File(Environment.getExternalStorageDirectory(), ".dydiuu");
        }

        /**
         * The copy of the SDK's UUID kept in the hidden folder, so it outlives a reinstall.
         */
        public static File getUuidFile() {
            return new File(getHiddenDir(), "uuid");
        }
    }

    public static final class Step {
        public static final int NONE = 1;
        public static final int FIRST = 2;
        public static final int SECOND = 3;
    }

    /**
     * Choice and Toggle both map the positive value to 1 and the negative one to 0.
     */
    public static final class Choice {
        public static final int YES = 1;
        public static final int NO = 0;
    }

    /**
     * Stage values run from 0 to 4 in steps of one, so two stages can be ordered by comparing
     * their values.
     */
    public static final class Stage {
        public static final int NONE = 0;
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        public static final int FOURTH = 4;
    }

    /**
     * Left is 0 and right is 1; LONG_DELAY is exactly twice SHORT_DELAY.
     */
    public static final class Bubble {
        public static final int POSITION_LEFT = 0;
        public static final int POSITION_RIGHT = 1;

        public static final String BUBBLE_POSITION_KEY = "BubblePosition";
        public static final int ANIMATION_DURATION = 300;
        public static final int SHORT_DELAY = 3000;
        public static final int LONG_DELAY = 6000;
    }

    public static final class Toggle {
        public static final int ON = 1;
        public static final int OFF = 0;
    }

    /**
     * Gate and Toggle share values: NONE and OFF are 0, ENABLED and ON are 1.
     */
    public static final class Gate {
        public static final int NONE = 0;
        public static final int ENABLED = 1;
    }

    /**
     * Levels rise with their value, from LOW at 0 to HIGH at 2.
     */
    public static final class Level {
        public static final int LOW = 0;
        public static final int MEDIUM = 1;
        public static final int HIGH = 2;
    }

    public static final class Limit {
        public static final int DEFAULT = 0;
    }

    /**
     * VERSION_CODE and VERSION_NAME are separate literals, so raising one does not update the
     * other.
     */
    public static final class BuildInfo {
        public static final int VERSION_CODE = 160;
        public static final String VERSION_NAME = "1.6.0";
        public static final String BUILD_TIME = "202109281908";
    }

    /**
     * USER_TOKEN has the same text as the key that UserSession reads and writes, so the two must
     * stay equal.
     */
    public static final class PrefKeys {
        public static final String CORE_DATA = "core_data";
        public static final String ORDER = "order";
        public static final String INIT_DOMAIN_TYPE = "init_domain_type";
        public static final String IS_ACT = "isAct";

        public static final String NOTICE_INIT_COUNT = "notice_init_count";
        public static final String NOTICE_LOGIN_COUNT = "notice_login_count";
        public static final String LAST_USER_INFO = "last_user_info";

        public static final String USER_TOKEN = "UserToken";
        public static final String MAIN_ACTIVITY_NAME = "MainActivityName";
        public static final String OAID = "OAID";

        public static final String SDK_UUID = "SDK_UUID";
        public static final String SDK_DEVICE_ID = "SdkDeviceId";

        public static final String AGREE_PRIVACY = "AgreePrivacy";
        public static final String PRIVACY_DISPLAY_RECORD = "PrivacyDisplayRecord";
        public static final String PRIVACY_UPDATE_CONFIG = "PrivacyUpdateConfig";

    }

    /**
     * Only key names are defined here; nothing in this class reads them or supplies defaults.
     */
    public static final class DyFlagKeys {
        public static final String BELBEVO_SHOW_INIT_LOADING = "BELBEVO_SHOW_INIT_LOADING";
        public static final String BELBEVO_SHOW_INIT_FAIL = "BELBEVO_SHOW_INIT_FAIL";
        public static final String BELBEVO_SHOW_LOGIN_LOADING = "BELBEVO_SHOW_LOGIN_LOADING";
        public static final String BELBEVO_ALLOW_DUPLICATED_ORDER = "BELBEVO_ALLOW_DUPLICATED_ORDER";
        public static final String BELBEVO_REQUEST_READ_PHONE_STATE = "BELBEVO_REQUEST_READ_PHONE_STATE";
        public static final String BELBEVO_REQUEST_RW_PERMISSION = "BELBEVO_REQUEST_RW_PERMISSION";
        public static final String BELBEVO_SHOW_PERMISSION_TIP = "BELBEVO_SHOW_PERMISSION_TIP";
        public static final String BELBEVO_INIT_DELAY = "BELBEVO_INIT_DELAY";
        public static final String BELBEVO_CLEAR_WHEN_EXIT = "BELBEVO_CLEAR_WHEN_EXIT";
        public static final String BELBEVO_MAIN_ACTIVITY_NAME = "BELBEVO_MAIN_ACTIVITY_NAME";
        public static final String BELBEVO_SPLASH_DURATION = "BELBEVO_SPLASH_DURATION";
        public static final String BELBEVO_SHOW_SUPER_SPLASH = "BELBEVO_SHOW_SUPER_SPLASH";
        public static final String BELBEVO_SHOW_CHANNEL_SPLASH = "BELBEVO_SHOW_CHANNEL_SPLASH";
        public static final String BELBEVO_SHOW_DELAY_SPLASH = "BELBEVO_SHOW_DELAY_SPLASH";
        public static final String BELBEVO_EXIT_AFTER_SWITCH_ACCOUNT = "BELBEVO_EXIT_AFTER_SWITCH_ACCOUNT";
        public static final String BELBEVO_SAVE_CACHE = "BELBEVO_SAVE_CACHE";
        public static final String BELBEVO_ENABLE_WEBVIEW_DEBUG = "BELBEVO_ENABLE_WEBVIEW_DEBUG";
        public static final String BELBEVO_ENABLE_UPDATE_DIALOG = "BELBEVO_ENABLE_UPDATE_DIALOG";

        public static final String EWAN_SUPERSDK_ENABLE_PRIVACY_CHECK = "EWAN_SUPERSDK_ENABLE_PRIVACY_CHECK";
        public static final String EWAN_SUPERSDK_ENABLE_NATIVE_PRIVACY_CONTROL = "EWAN_SUPERSDK_ENABLE_NATIVE_PRIVACY_CONTROL";

        public static final String EWAN_SUPERSDK_SCREENORIENTATION = "EWAN_SUPERSDK_SCREENORIENTATION";
        public static final String EWAN_SUPERSDK_WELCOME_UID = "EWAN_SUPERSDK_WELCOME_UID";
        public static final String EWAN_SUPERSDK_WELCOME_TIMES = "EWAN_SUPERSDK_WELCOME_TIMES";
        public static final String EWAN_SUPERSDK_SPLASH_COLOR = "EWAN_SUPERSDK_SPLASH_COLOR";
        public static final String EWAN_SUPERSDK_SPLASH_VIDEO_DELAY = "EWAN_SUPERSDK_SPLASH_VIDEO_DELAY";

        public static final String FLOAT_HW_STATUS = "FLOAT_HW_STATUS";
    }

    /**
     * TEST_CHANNEL_UID is what BaseSdk.isTestChannel compares against, and CHANNEL_CLASS_NAME is
     * the class that BaseSdk.getChannel loads by reflection, so renaming that class needs this
     * string changed too.
     */
    public static final class Constants {
        public static final int TEST_CHANNEL_UID = 1001;
        public static final String CHARSET = "UTF-8";
        public static final String CHANNEL_CLASS_NAME = "com.belbevo.sdk.channel.Channel";
        public static final String PROBE_HOST = "www." + "ba" + "id" + "u" + ".co" + "m";
        public static final boolean DEFAULT_FLAG = false;
    }


}
