/*
 * Compile-time constants for this library build; because they are static final literals, Java
 * inlines them into callers, so changing them needs callers recompiled.
 */
package com.eltator.gamesdk.core;

public final class CoreBuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.eltator.gamesdk.core";
  public static final String buildType = "release";
  public static final String flavorName = "vendor_dev";
  public static final int versionCode = 502;
  public static final String versionName = "5.0.2";
  public static final String channelName = "vendordev";
}
