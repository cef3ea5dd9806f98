package com.velvatra.permission;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.velvatra.permission";
  public static final String buildType = "release";
}
