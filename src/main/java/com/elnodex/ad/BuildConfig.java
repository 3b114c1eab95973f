package com.elnodex.ad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elnodex.ad";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.elnodex.ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final int SDK_VERSION_CODE = 220;
  public static final String SDK_VERSION_NAME = "2.2.0";
    public static final boolean ANALYTICS_ENABLED = false;
    public static final boolean ADS_ENABLED = true;
    public static final boolean LOGGING_ENABLED = false;
}
