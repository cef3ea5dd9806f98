package com.ixrovio.im.data.bean

/**
 * An interaction notice (follow, like, comment).
 */
data class NoticeInfo(
    var type: Int = 0,
    var funType: Int = 0,
    var senderName: String? = null,
    var senderAvatar: String? = null,
    var content: String? = null,
    var img: String? = null,
    var createTimeStr: String? = null,
    var isFollow: Boolean = false,
    var isExpand: Boolean = false,
    var localNoticeType: Int = 0
)
