/*
 * Binds each ActiveListInfo to one row of live_item_active_rank_layout, filling its list name and
 * rank text views. It works on the caller's list, so in-place changes show after
 * notifyDataSetChanged.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.activites

import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class ActiveRankAdapter(data: ArrayList<ActiveListInfo>) : BaseQuickAdapter<ActiveListInfo, BaseViewHolder>(R.layout.live_item_active_rank_layout, data) {

    init {
        AppMethodBeat.i(48914);

        AppMethodBeat.o(48914);
    }

    /**
     * A null item sets null text on both views, which empties them.
     */
    override fun convert(helper: BaseViewHolder, activeListInfo: ActiveListInfo?) {
        AppMethodBeat.i(48912);
        val listName: TextView = helper.itemView.findViewById(R.id.tvListName)
        listName.text = activeListInfo?.listName
        val rank: TextView = helper.itemView.findViewById(R.id.tvRank)
        rank.text = activeListInfo?.rank
        AppMethodBeat.o(48912);
    }

}
