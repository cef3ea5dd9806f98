package com.ixrovio.anchorcenter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixrovio.anchorcenter";
  public static final String BUILD_TYPE = "release";
}
