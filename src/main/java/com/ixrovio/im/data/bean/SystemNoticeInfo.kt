package com.ixrovio.im.data.bean

import com.elralix.ui.recycleview.entity.MultiItemEntity

/**
 * A notice of the system, host or guild lists. The text may carry highlighted parts that link
 * to a page.
 */
open class SystemNoticeInfo : MultiItemEntity {
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var sendImg: String? = null
    var senderAvatar: String? = null
    var senderId: String? = null
    var uid: String? = null
    var createTime: Long = 0
    var highlightedText: List<NotifyContent>? = null
    var type: Int = 0

    override fun getItemType(): Int = type

    data class NotifyContent(
        var lightText: String = "",
        var jumpUrl: String? = null
    )
}
