/*
 * Holds the hosts for player monitoring. APP_HOST is a compile-time constant, so an annotation
 * such as PlayerApi's Host can use it. getEventUrl builds the full report URL.
 */
package com.velvatra.superplayer.monitor

import com.velvatra.debugservice.DebugService
import com.velvatra.environment.EnvironmentService

/**
 * http请求host配置
 */
object PlayerMonitorConfig {
    const val APP_HOST = "https://gateway.live-app.example"
    const val HIBIXIN_HOST = "https://gateway.chat-app.example"


    /**
     * These are private, and only testHost and uatHost expose them, read-only.
     */
    private val TEST_HOST = "https://" + "test" + "-gateway.company.example"
    private val UAT_HOST = "https://" + "uat" + "-gateway.company.example"

    val testHost: String
        get() = TEST_HOST
    val uatHost: String
        get() = UAT_HOST

    /**
     * Event report URL; the test or UAT host is only used when the environment service allows it.
     */
    fun getEventUrl(): String {
        var host = APP_HOST
        // The debug flags count only while logging is enabled. Dev is checked before UAT, so if
        // both are set the test host wins.
        if (EnvironmentService.getInstance().isLogEnabled) {
            host = when {
                DebugService.getInstance().isDevEnv -> {
                    testHost
                }
                DebugService.getInstance().isUatEnv -> {
                    uatHost
                }
                else -> {
                    host
                }
            }
        }
        // Example: with logging off this returns APP_HOST plus the same path that PlayerApi posts
        // to.
        return host + "/live/audience/event"
    }


}
