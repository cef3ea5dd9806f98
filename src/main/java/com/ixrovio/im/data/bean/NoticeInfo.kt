package com.ixrovio.im.data.bean

import com.elralix.ui.recycleview.entity.MultiItemEntity

/**
 * An interaction notice (follow, like, comment).
 */
data class NoticeInfo(
    var type: String? = null,
    var funType: Int = 0,
    var senderName: String? = null,
    var senderAvatar: String? = null,
    var content: String? = null,
    var img: String? = null,
    var createTimeStr: String? = null,
    var isFollow: Boolean = false,
    var isExpand: Boolean = false,
    var localNoticeType: Int = 0
) : MultiItemEntity {
    /** The layout type InteractionListAdapter.setLocalNoticeTypes writes: 0 default, 1 follow. */
    override fun getItemType(): Int = localNoticeType
}
