package com.ixrovio.screening;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixrovio.screening";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "issueArm32";
  public static final String FLAVOR_ISSUE = "issue";
  public static final String FLAVOR_ARM32 = "arm32";
  public static final boolean ENABLE_FEATURE_FLAG = false;
}
