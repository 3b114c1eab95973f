/*
 * Holds the string keys, file paths and integer codes shared across the core, grouped into nested
 * holder classes. Preference keys name the entries DataManager and others read and write, so
 * changing a value orphans data saved under the old one. Integer codes are plain ints, not enums,
 * and some groups reuse a value for different names, so a code only makes sense next to the group
 * it came from. All fields are static final, and primitive and string ones are inlined where they
 * are used.
 */
package com.mimeno.core.data;

import android.os.Environment;

public class SdkConstants {
    /**
     * Preference entry names. DataManager uses CORE_DATA_KEY, HOST_DATA_KEY and ORDER_KEY, and
     * clearCache empties exactly those three.
     */
    public static final class PrefKeys {
        public static final String HOST_DATA_KEY = "host_data";
        public static final String CORE_DATA_KEY = "core_data";
        public static final String INIT_URL_INDEX_KEY = "init_url_index";
        public static final String LINK_ID_KEY = "link_id";
        public static final String ACTIVATION_KEY = "activation";
        public static final String ORDER_KEY = "order";
        public static final String USERNAME_KEY = "username";
        public static final String PASSWORD = "password";
        public static final String SMS_LOGIN_PHONE_KEY = "sms_login_phone";
        public static final String SMS_LOGIN_TOKEN_KEY = "sms_login_token";
        public static final String USER_LOGIN_TYPE_KEY = "user_login_type";
        public static final String NOTICE_INIT_COUNT_KEY = "notice_init_count";
        public static final String NOTICE_LOGIN_COUNT_KEY = "notice_login_count";
        public static final String APP_PACKET_LIST_ID_KEY = "app_packet_list_id";
        public static final String PAY_NO_CALLBACK_KEY = "pay_no_callback";
        public static final String UPDATE_INFO_KEY = "update_info";

        public static final String MAIN_ACTIVITY_NAME_KEY = "MainActivityName";
        public static final String TOURIST_INFO_KEY = "TouristInfo";
        public static final String TOURIST_VERIFIED_KEY = "TouristVerified";
        /**
         * DeviceIdManager writes the same text as a literal rather than through this constant, so
         * renaming it here would not move that entry.
         */
        public static final String DU_DEVICE_ID_KEY = "DuDeviceId";
    }

    public static final class StoragePaths {
        /**
         * Computed once when this class first loads, by joining the external storage path and the
         * folder name. For a storage path of /storage/emulated/0, ROOT_DOWN_DIR is that path plus
         * the folder and then /down.
         */
        public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/miaoyou";
        public static final String ROOT_DOWN_DIR = ROOT_DIR + "/down";
        public static final String ROOT_IMAGES_DIR = ROOT_DIR + "/images";
        public static final String ROOT_CRASH_DIR = ROOT_DIR + "/crash";
        /**
         * The leading slash lets these be appended straight onto a base directory. MYPD_DIR and
         * PK_ID_FILE lack it and need a separator added by the caller.
         */
        public static final String IMAGES_DIR = "/images";
        public static final String DOWN_DIR = "/down";
        public static final String CRASH_DIR = "/crash";
        public static final String MIAOYOU_DIR = "/miaoyou";
        public static final String MYPD_DIR = "mypd";
        public static final String PK_ID_FILE = "miaoyou_pk_id.txt";
    }

    public static final class SysFileNames {
        /**
         * Each name keeps its leading slash for appending to a directory. The dot-prefixed ones
         * are hidden files on Unix-like file systems.
         */
        public static final String DEBUG_SYS_FILE = "/miaoyouDebug.sys";
        public static final String DEBUG_HIDDEN_FILE = "/.mysysDebug";
        public static final String SYS_FILE = "/miaoyou.sys";
        public static final String HIDDEN_SYS_FILE = "/.mysys";
    }

    public static final class FlagKeys {
        public static final String INIT_SUCCESS_KEY = "MY_IS_INIT_SUCCESS";
        public static final String FLOAT_HIDDEN_KEY = "MY_IS_FLOAT_HIDDEN";
    }

    public static final class VersionInfo {
        /**
         * Compile-time constants are copied into the code that uses them, so other compiled
         * modules keep old values until they are rebuilt against this class.
         */
        public static final String SDK_VERSION_NAME = "5.8.3";
        public static final int SDK_VERSION_CODE = 283;
        public static final int SDK_SUB_VERSION_CODE = 583;
    }

    public static final class ScreenOrientation {
        /**
         * GlobalData stores orientation as an int that defaults to 0, so an unset orientation
         * reads as UNSPECIFIED.
         */
        public static final int UNSPECIFIED = 0;
        public static final int LANDSCAPE = 1;
        public static final int PORTRAIT = 2;
        public static final int REVERSE_LANDSCAPE = 3;
        public static final int REVERSE_PORTRAIT = 4;
        public static final int SENSOR = 5;
        public static final int FULL_SENSOR = 6;
    }

    public static final class InitState {
        /**
         * Starts at -1 so an unset state is distinct from 0, which names nothing in this group.
         */
        public static final int UNKNOWN = -1;
        public static final int READY = 1;
        public static final int FAILED = 2;
    }

    public static final class PhaseCode {
        /**
         * Values repeat across names: PHASE_PREPARE, PHASE_SEND and PHASE_PARSE are all 1, and
         * PHASE_CONNECT, PHASE_WAIT, PHASE_FINISH and PHASE_OLD are all 2. A stored code can only
         * be read together with the step it came from.
         */
        public static final int PHASE_IDLE = 0;
        public static final int PHASE_PREPARE = 1;
        public static final int PHASE_CONNECT = 2;
        public static final int PHASE_SEND = 1;
        public static final int PHASE_WAIT = 2;
        public static final int PHASE_PARSE = 1;
        public static final int PHASE_FINISH = 2;
        public static final int PHASE_RETRY = 3;
        public static final int PHASE_TIMEOUT = 4;
        public static final int PHASE_ABORT = 5;
        public static final int PHASE_CLOSE = 6;
        public static final int PHASE_NEW = 0;
        public static final int PHASE_OLD = 2;
    }

    public static final class ResponseMode {
        public static final int NORMAL = 0;
        public static final int STRICT = 1;
        public static final int SILENT = 2;
    }

    public static final class DisplayMode {
        /**
         * Uses the same numbering as DeviceType, with 0 for the larger screen and 1 for phone.
         */
        public static final int PAD = 0;
        public static final int PHONE = 1;
    }

    public static final class DeviceType {
        public static final int TABLET = 0;
        public static final int PHONE = 1;
    }

    public static final class PopupType {
        /**
         * This group and the next two start at 1, so an int left at its default 0 matches none of
         * their values.
         */
        public static final int ACTION_SHOW = 1;
        public static final int ACTION_HIDE = 2;
    }

    public static final class SwitchState {
        public static final int ON = 1;
        public static final int OFF = 2;
    }

    public static final class ActionType {
        public static final int OPEN = 1;
        public static final int CLOSE = 2;
    }

    public static final class ServiceState {
        public static final int IDLE = 0;
        public static final int RUNNING = 1;
        public static final int PAUSED = 2;
        public static final int STOPPED = 3;
        /**
         * BIND and UNBIND share values with RUNNING and PAUSED, so the two pairs can't be told
         * apart by value alone.
         */
        public static final int BIND = 1;
        public static final int UNBIND = 2;
    }

    public static final class ErrorType {
        /**
         * Zero means no error, and each failure kind has its own value from 1 to 5.
         */
        public static final int OK = 0;
        public static final int NETWORK = 1;
        public static final int SERVER = 2;
        public static final int TIMEOUT = 3;
        public static final int PARSE = 4;
        public static final int CANCEL = 5;
    }

    public static final class CallbackResult {
        /**
         * Negative values mark the outcomes that are neither success nor failure.
         */
        public static final int CANCELLED = -1;
        public static final int FAILED = 0;
        public static final int SUCCESS = 1;
        public static final int UNKNOWN = -2;
    }

    public static final class ButtonType {
        /**
         * The values skip 3 and 4, so those numbers name no button here.
         */
        public static final int BTN_CLOSE = 0;
        public static final int BTN_OK = 1;
        public static final int BTN_CANCEL = 2;
        public static final int BTN_EXIT = 5;
        public static final int BTN_SWITCH = 6;
    }

    public static final class FloatPosition {
        /**
         * Numbered differently from the FloatConfig anchors: top-left is 5 here but 0 there, so
         * the two sets can't be swapped without mapping.
         */
        public static final int OTHER = 0;
        public static final int TOP = 1;
        public static final int BOTTOM = 2;
        public static final int LEFT = 3;
        public static final int RIGHT = 4;
        public static final int TOP_LEFT = 5;
        public static final int CENTER = 6;
        public static final int TOP_RIGHT = 7;
        public static final int BOTTOM_LEFT = 8;
    }

    public static final class AccountType {
        public static final int PHONE = 0;
        public static final int USERNAME = 1;
        public static final int THIRD_PARTY = 2;
    }

    public static final class VerifyMode {
        public static final int DEFAULT = 0;
        public static final int VERIFY = 1;
    }

    public static final class LoginMode {
        public static final int NONE = 0;
        public static final int SMS = 1;
        public static final int QUICK = 2;
    }

    public static final class FloatConfig {
        /**
         * Stored as plain ints with no unit given in this class.
         */
        public static final int FLOAT_DELAY_SHORT = 300;
        public static final int FLOAT_DELAY_MEDIUM = 3000;
        public static final int FLOAT_DELAY_LONG = 6000;
        public static final int ANCHOR_TOP_LEFT = 0;
        public static final int ANCHOR_TOP = 1;
        public static final int ANCHOR_TOP_RIGHT = 2;
        public static final int ANCHOR_LEFT = 3;
        public static final int ANCHOR_CENTER = 4;
        public static final int ANCHOR_RIGHT = 5;
        /**
         * Preference names for the saved floating position, one for each axis.
         */
        public static final String FLOAT_PLACE_X_KEY = "float_place_x";
        public static final String FLOAT_PLACE_Y_KEY = "float_place_y";
    }

    public static final class ConfigKeys {
        /**
         * Exact lookup strings, so they must match the configuration entries exactly, including
         * case.
         */
        public static final String FLOAT_HW_STATUS_KEY = "FLOAT_HW_STATUS";
        public static final String SHOW_INIT_LOADING_KEY = "SHOW_INIT_LOADING";
        public static final String CHECK_MSG_ASYNC_KEY = "CHECK_MSG_ASYNC";
        public static final String REQUEST_RW_PERMISSION_KEY = "REQUEST_RW_PERMISSION";
        public static final String REQUEST_READ_PHONE_STATE_KEY = "REQUEST_READ_PHONE_STATE";
        public static final String CLEAR_WHEN_EXIT_KEY = "EWAN_SUPERSDK_CLEAR_WHEN_EXIT";
        public static final String MAIN_ACTIVITY_NAME_CONFIG_KEY = "EWAN_MAIN_ACTIVITY_NAME";
        public static final String SCREENORIENTATION_KEY = "EWAN_SUPERSDK_SCREENORIENTATION";
        public static final String ENABLE_AUTO_REGISTER_KEY = "EW_ENABLE_AUTO_REGISTER";
        public static final String ENABLE_CRASH_HANDLER_KEY = "EW_ENABLE_CRASH_HANDLER";
        public static final String ENABLE_ACCOUNT_RECORDS_KEY = "EW_ENABLE_ACCOUNT_RECORDS";
        public static final String ENABLE_BH_MODE_KEY = "EW_ENABLE_BH_MODE";
        /**
         * 数字联盟 Key
         */
        public static final String DIGITAL_UNION_KEY = "EW_DIGITAL_UNION_KEY";
    }

    public static final class SdkConfig {
        public static final String CHARSET = "UTF-8";
        /**
         * Being a compile-time constant, switching logging on needs a rebuild, not a runtime
         * change.
         */
        public static final boolean ENABLE_LOG = false;
        public static final String HTTP_METHOD_GET = "get";
        public static final String APP_PREFIX = "dy";
        public static final String PROTOCOL_PREFIX = "dy";
        /**
         * RETRY_COUNT and MAX_RETRY are separate constants that both hold 3, so changing one
         * leaves the other as it is.
         */
        public static final int RETRY_COUNT = 3;
        public static final int MAX_RETRY = 3;
        public static final int LIST_LIMIT = 100;
        public static final int THREAD_POOL_SIZE = 5;
        public static final int TIMEOUT_SECONDS = 60;
        public static final String OAID_KEY = "OAID";
        public static final int RESULT_OK_CODE = 4100;
        public static final String EW_OK_MARK = "EwApp.OK";
        public static final String SUPERSDK_PACKAGE = "cn.mibetia.supersdk";

        /**
         * Kept as a string so it can be compared with text values directly.
         */
        public static final String ZERO_FLAG = "0";
    }
}
