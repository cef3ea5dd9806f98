/*
 * Holds one row of a multi-type list: getItemType returns the mutable type field, so changing type
 * changes the row's reported type.
 */
package com.ixrovio.helperuser.data.res

import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.ixrovio.anchorcenter.data.response.LiveVideoInfo

class LiveVideoSimple : MultiItemEntity {
    var type = 0
    var videoInfo: LiveVideoInfo? = null
    var title: String? = null
    var subtitle: String? = null
    var expanded = false
    var playing = false
    override fun getItemType(): Int {
        return type
    }
}
