/*
 * Compile-time constants for the SDK build: package name, build type, a version code and two
 * version names, a screen density value and three feature switches, each false. Being static
 * finals of primitive or String type, they are inlined wherever they are read.
 */
package com.belbevo.sdk.core;

public final class SdkBuildConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.belbevo.sdk.core";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.belbevo.sdk.core";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 1;

    public static final String SDK_VERSION_NAME = "1.0";

    public static final boolean ENABLE_ANALYTICS = false;

    public static final boolean ENABLE_CRASH_REPORT = false;

    public static final int DENSITY_DPI = 160;

    public static final String VERSION_NAME = "1.6.0";

    public static final String BUILD_TIMESTAMP = "202109281908";

    public static final boolean ENABLE_STRICT_MODE = false;
}
