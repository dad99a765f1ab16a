package com.zalvatra.numbers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvatra.numbers";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.27";
  public static final int VERSION_CODE = 27;
}
