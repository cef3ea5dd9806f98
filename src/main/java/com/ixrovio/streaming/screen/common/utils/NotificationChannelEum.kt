/*
 * Holds two channel id strings and two integer notification ids; NotificationAccess uses
 * KEEP_ALIVE_ID.
 */
package com.ixrovio.streaming.screen.common.utils

object NotificationChannelEum {
    const val ALIVE_CHANNEL_ID = "stm_push_alive"
    const val ALIVE_NOTIFICATION_ID = 1011

    const val KEEP_ALIVE_ID: String = "com.mivomex.xiaoyuzhou.keepAppAliveId"
    const val SERVICE_NOTIFICATION_ID: Int = 1012
}
