/*
 * Kept at run time and allowed only on types, so the plugin name can be read from an interface by
 * reflection.
 */
package com.velvatra.sona.plugin.anotation;

import com.velvatra.sona.plugin.entity.PluginEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the plugin an interface stands for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SonaPluginAnnotation {
    PluginEnum value();
}
