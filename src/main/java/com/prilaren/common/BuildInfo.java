/*
 * Compile-time constants that describe a non-debug publish build of this package with version code
 * 1 and name 1.0.
 */
package com.prilaren.common;

public final class BuildInfo {
  
  public static final boolean debug = false;
  public static final String applicationId = "com.prilaren.common";
  public static final String buildType = "publish";
  public static final int versionCode = 1;
  public static final String versionName = "1.0";
}
