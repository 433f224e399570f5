package com.jalladex.jalladex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalladex.jalladex";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.7";
  // Field from default config.
  public static final int VERSION_CODE = 11;
}
