/*
 * Compile-time flags and identifiers for the SDK build. Every field is a static final constant, so
 * the compiler copies these values into any code that reads them.
 */
package com.selviza.sdk.core;

public final class SdkConstants {

    /**
     * 编译开关
     */
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.selviza.sdk.core";
    /**
     * 旧包名
     */
    @Deprecated
    public static final String PACKAGE_NAME_LEGACY = "com.selviza.sdk.core";

    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final boolean ENABLE_TEST_MODE = false;
    public static final boolean ENABLE_DEBUG_LOG = false;
    /**
     * Same value as the literal 100 that HeartbeatTask.onError checks to stop the heartbeat loop
     * instead of retrying.
     */
    public static final int CANCEL_ERROR_CODE = 100;
    public static final String SDK_VERSION = "1.0.0";
    public static final String BUILD_NUMBER = "202105081813";
    public static final boolean ENABLE_ANALYTICS = false;
}
