/*
 * Lists live videos with two row kinds, header rows and video rows, each with its own view holder
 * registered under its LiveVideoType constant. The given list is passed straight to the base
 * adapter as its data.
 */
package com.ixrovio.helperuser.livevideo

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.data.res.LiveVideoSimple
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class LiveVideoAdapter(data: ArrayList<LiveVideoSimple>) : BaseMultiItemQuickAdapter<LiveVideoSimple, BaseViewHolder>(data) {
    init {
        AppMethodBeat.i(17261)
        addItemType(LiveVideoType.headerType, LiveVideoTitleViewHolder.newInstance())
        addItemType(LiveVideoType.itemType, LiveVideoViewHolder.newInstance())
        AppMethodBeat.o(17261)
    }
}
