/*
 * Holds fixed build constants for the jni library: debug off, publish build, version code 1, name
 * 1.0.
 */
package com.prilaren.jni;

public final class JniBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prilaren.jni";
  public static final String BUILD_TYPE = "publish";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
