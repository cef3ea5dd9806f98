/*
 * Holds three fixed strings: a package name, a factory class-name prefix and a factory class name.
 */
package com.velvatra.sona.base;

public class Constants {
    public static final String packageName = "com.velvatra.sonabase";
    public static final String factoryPrefix = "ComponentFactory$";
    public static final String factoryClassName = "com.velvatra.sonabase.$ComponentFactory";
}
