/*
 * Environment flags and the trace switch that the tracing code reads.
 */
package com.bx.soraka.trace.config;

public interface IDefaultConfig {

    // 是否是调试环境
    boolean isDebugEnvironment();

    // 是否是线上
    boolean isOnlineEnvironment();

    // 是否开启打点
    boolean isTraceEnabled();
}
