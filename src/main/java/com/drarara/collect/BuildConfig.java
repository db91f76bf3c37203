package com.drarara.collect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.newchinalife.collect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 128;
  public static final String VERSION_NAME = "2.9.38";
  public static final String BASE_HOST = "http://vcs.example:8000/";
  public static final boolean BUGLY_LOG = false;
  public static final boolean LOG_DEBUG = false;
}
