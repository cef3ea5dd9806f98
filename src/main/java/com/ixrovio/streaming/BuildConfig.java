package com.ixrovio.streaming;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixrovio.streaming";
  public static final String BUILD_TYPE = "release";
}
