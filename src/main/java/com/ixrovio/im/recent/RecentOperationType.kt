package com.ixrovio.im.recent

/**
 * What a long press on a conversation does.
 */
enum class RecentOperationType {
    SESSION_TOP, CANCEL_SESSION_TOP
}
