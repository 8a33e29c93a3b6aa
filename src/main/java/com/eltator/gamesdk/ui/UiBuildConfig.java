/*
 * Build-time constants for the UI module: a release build with debug off, version name 5.0.2 and
 * version code 502.
 */
package com.eltator.gamesdk.ui;

public final class UiBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eltator.gamesdk.ui";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 502;
  public static final String VERSION_NAME = "5.0.2";
}
