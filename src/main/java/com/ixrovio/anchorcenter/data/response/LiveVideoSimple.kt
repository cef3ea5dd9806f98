/*
 * Wraps a video for a multi-type list. getItemType reports the mutable type field, which defaults
 * to 0, beside the display text and two selection flags.
 */
package com.ixrovio.anchorcenter.data.response

import com.elralix.ui.recycleview.entity.MultiItemEntity

class LiveVideoSimple : MultiItemEntity {
    var type = 0
    var videoInfo: LiveVideoInfo? = null
    var title: String? = null
    var coverUrl: String? = null
    var selected = false
    var checked: Boolean = false

    override fun getItemType(): Int {
        return type
    }
}
