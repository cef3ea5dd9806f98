/*
 * Binds hot-word text into rows for the landscape layout. It has no extra styling, unlike
 * HotWordsAdapter.
 */
package com.ixrovio.live.liveroom.common.adapter

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.LiveHotWord
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class LandHotWordsAdapter : BaseQuickAdapter<LiveHotWord, BaseViewHolder>(R.layout.live_item_land_hot_words) {


    override fun convert(holder: BaseViewHolder, item: LiveHotWord) {
        AppMethodBeat.i(34551);
        bindWord(holder, item)
        AppMethodBeat.o(34551);
    }

    protected fun bindWord(holder: BaseViewHolder, state: LiveHotWord) {
        AppMethodBeat.i(34550);
        val v = holder.itemView.findViewById<TextView>(R.id.content)
        // A null text is shown as an empty string so a recycled row doesn't show stale text.
        v.text = state.text ?: ""
        AppMethodBeat.o(34550);
    }
}
