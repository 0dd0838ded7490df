package com.calroria.blast;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calroria.blast";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1010;
  public static final String VERSION_NAME = "1.0.10";
}
