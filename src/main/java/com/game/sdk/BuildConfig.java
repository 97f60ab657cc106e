package com.game.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated For the library package use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.game.sdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.game.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yxf";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "5.8";
  public static final String last_time = "202009171804";
  public static final boolean DJV = false;
  public static final String web_host_online = "https://sdk4.gamehost.example";
  public static final String web_host_test = "https://sitpreview.gamehost.example";
}
