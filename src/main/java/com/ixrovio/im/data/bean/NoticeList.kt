package com.ixrovio.im.data.bean

/**
 * One page of notices; anchor is where the next page starts.
 */
data class NoticeList(
    var list: List<NoticeBaseInfo>? = null,
    var anchor: String? = null,
    var end: Boolean = false
)
