package com.almeza.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.almeza.live";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainLive";
  public static final int VERSION_CODE = 593;
  public static final String VERSION_NAME = "5.9.3";
  public static final boolean FEATURE_FLAG = false;
}
