package com.ixrovio.im.data.bean

/**
 * One page of interaction notices.
 */
data class InteractNotifyList(
    var list: List<NoticeInfo>? = null,
    var anchor: String? = null,
    var end: Boolean = false
)
