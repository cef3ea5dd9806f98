/*
 * Holds the helper's package name as a shared constant.
 */
package com.ixrovio.helper.common.utils;

/**
 * description : 小助手配置类
 */
public class HelperConfig {

    public static final String HELPER_PACKAGE_NAME = "com.ixrovio.helper";
}
