package com.ixrovio.helper.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixrovio.helper.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "issueArm32";
  public static final String FLAVOR_CHANNEL = "issue";
  public static final String FLAVOR_ABI = "arm32";
  public static final boolean FEATURE_FLAG = false;
}
