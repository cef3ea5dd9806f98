package com.ixrovio.helper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixrovio.helper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "issueArm32";
  public static final String FLAVOR_CHANNEL = "issue";
  public static final String FLAVOR_ABI = "arm32";
  public static final int VERSION_CODE = 940;
  public static final String VERSION_NAME = "2.7.0";
  public static final String BUILD_TIME = "20210901.144901";
  public static final boolean FEATURE_FLAG = false;
}
