package com.galvovex.product;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixlatia.lznews";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20250611;
  public static final String VERSION_NAME = "5.3.1";
}
