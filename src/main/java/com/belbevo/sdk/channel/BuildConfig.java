package com.belbevo.sdk.channel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.belbevo.sdk.channel";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  @Deprecated
  public static final String APPLICATION_ID = "com.belbevo.sdk.channel";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String CHANNEL_SDK_VERSION_CODE = "121";
  public static final String CHANNEL_SDK_VERSION_NAME = "1.2.1_202103081615";
    // Field from product flavor: 
  public static final String FLAVOR = "";
}
