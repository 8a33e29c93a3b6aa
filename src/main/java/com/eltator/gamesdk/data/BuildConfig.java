package com.eltator.gamesdk.data;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.eltator.gamesdk.data";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "5.0.2";
  public static final int VERSION_CODE = 1;
}
