package com.belbevo.mimeno.demo;

/**
 * Automatic generated. DO NOT modify
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belbevo.miaoyou.demo.land";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "landTarget28";
    public static final String FLAVOR_Orientation = "land";
    public static final String FLAVOR_TargetSdkVersion = "target28";
    public static final int VERSION_CODE = 230;
    public static final String VERSION_NAME = "2.3.0";
}
