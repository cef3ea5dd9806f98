package com.ixrovio.streaming.data.bean

import com.elralix.ui.recycleview.entity.MultiItemEntity

/**
 * One row of the host's link history: a day label (only timeLine set) or a link with another
 * host (code PK, SHARK or another game; result WIN/LOSE/DRAW, or the time text for other codes).
 */
class AVLinkHistory : MultiItemEntity {
    var uid: String? = null
    var username: String? = null
    var avatar: String? = null
    var name: String? = null
    var cover: String? = null
    var code: String? = null
    var result: String? = null
    var myScore: String? = null
    var otherScore: String? = null
    var startTime: Long? = null
    var inBlacklist: Boolean? = null
    var timeLine: String? = null

    /** 0 for a day label, 1 for a link. */
    override fun getItemType(): Int = if (timeLine != null) 0 else 1
}
