package com.ad.channel.connection;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.demo.ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "land";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "2.2";
}
