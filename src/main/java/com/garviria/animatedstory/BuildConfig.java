package com.garviria.animatedstory;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garviria.animatedstorymaker";
  public static final String BUILD_TYPE = "publish";
  public static final int VERSION_CODE = 183;
  public static final String VERSION_NAME = "3.1.9";
  public static final Integer ONE = 1;
  public static final Integer ZERO = 0;
  public static final Integer DEFAULT_FLAG = ZERO;
}
