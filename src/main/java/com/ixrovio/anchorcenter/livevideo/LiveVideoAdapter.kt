/*
 * A multi-type list adapter for live videos. Its constructor registers one view holder for
 * LiveVideoType.firstType and another for LiveVideoType.secondType, and each holder comes from its
 * own newInstance call.
 */
package com.ixrovio.anchorcenter.livevideo

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.data.response.LiveVideoSimple
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class LiveVideoAdapter(data: ArrayList<LiveVideoSimple>) :
    BaseMultiItemQuickAdapter<LiveVideoSimple, BaseViewHolder>(data) {
    init {
        AppMethodBeat.i(8431)
        addItemType(LiveVideoType.firstType, LiveVideoTitleViewHolder.newInstance())
        addItemType(LiveVideoType.secondType, LiveVideoViewHolder.newInstance())
        AppMethodBeat.o(8431)
    }
}
