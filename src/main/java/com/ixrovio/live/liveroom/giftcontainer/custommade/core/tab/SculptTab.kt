/*
 * Shows the sculpt choices for a custom gift and keeps exactly one of them selected. The
 * RecyclerView is inflated from a stub on the first onShow or onHide. At that moment, if the tab's
 * list is non-empty, its first entry is marked selected and written into the shared gift info as
 * the default. Clicking another entry moves the selection to it by id and updates the cover, name
 * and combo count of the shared CustomGiftInfo. Clicking the selected entry does nothing.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab

import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.adapter.SculptAdapter
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTabInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.CustomGiftInfo
import com.elralix.ui.recycleview.BaseQuickAdapter

class SculptTab : BaseTab(), BaseQuickAdapter.OnItemClickListener {
    private val sculptAdapter: SculptAdapter by lazy { SculptAdapter() }
    private var recyclerView: RecyclerView? = null

    private fun initRecyclerView(): RecyclerView? {
        AppMethodBeat.i(46284)
        // Later calls skip this block, so the default first-entry selection happens only once per
        // inflation.
        if (recyclerView == null) {
            val sculptStub = findView<ViewStub>(R.id.sculptStub)
            recyclerView = sculptStub?.inflate() as RecyclerView?
            recyclerView?.setHasFixedSize(true)
            provider().setOnItemClickListener(this)
            recyclerView?.adapter = provider()

            val children = getTab()?.list
            // A null or empty list leaves the adapter without data and writes nothing to the gift
            // info.
            if (!children.isNullOrEmpty()) {
                val info = children[0]
                info.select = true
                provider().setNewData(children)
                // This applies the default entry at once, so the gift has a sculpt even before any
                // click.
                blockSculpt(info)
            }
        }
        AppMethodBeat.o(46284)
        return recyclerView
    }

    private fun blockSculpt(sculptInfo: CustomizationTabInfo) {
        AppMethodBeat.i(46285)
        val giftInfo = getGiftInfo()
        // The sculpt id is stored in the gift's name, so an equal value means this sculpt is
        // already applied and nothing is written.
        if (sculptInfo.id == giftInfo.name) {
            // The exit trace call is repeated before this early return so that every entry trace
            // is paired.
            AppMethodBeat.o(46285)
            return
        }
        observe(CustomGiftInfo::class.java)?.update {
            giftInfo.apply {
                cover = sculptInfo.preview.orEmptyString()
                name = sculptInfo.id
                // The sculpt price is written into comboCount.
                comboCount = sculptInfo.price
            }
        }
        AppMethodBeat.o(46285)

    }

    override fun getTabType(): TabType {
        return TabType.SCULPT
    }

    override fun onShow() {
        AppMethodBeat.i(46286)
        super.onShow()
        initRecyclerView()?.run {
            visibleOrGone(true)
        }
        AppMethodBeat.o(46286)
    }

    override fun onHide() {
        AppMethodBeat.i(46287)
        super.onHide()
        initRecyclerView()?.run {
            visibleOrGone(false)
        }
        AppMethodBeat.o(46287)

    }

    override fun release() {
        AppMethodBeat.i(46288)
        super.release()
        // The adapter is kept, while the view reference is dropped along with the base state.
        recyclerView = null
        AppMethodBeat.o(46288)

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        AppMethodBeat.i(46289)
        // The cast relies on the adapter data holding CustomizationTabInfo items.
        val sculptInfo = provider().data[position] as CustomizationTabInfo
        // Returning here keeps the current selection, so a sculpt can never be deselected by
        // clicking it.
        if (sculptInfo.select) {
            AppMethodBeat.o(46289)
            return
        }
        // Entries are matched by id alone, so every entry that shares the clicked id becomes
        // selected.
        provider().data.apply {
            forEach { child ->
                child.select = sculptInfo.id == child.id
            }

        }
        // Redraws the whole list so that both the old and the new selection marks update.
        provider().notifyDataSetChanged()

        blockSculpt(sculptInfo)
        AppMethodBeat.o(46289)
    }

    /**************************************Provider************************************************************************************************************************************************************************************************************/

    private fun provider(): SculptAdapter {
        AppMethodBeat.i(46283)
        AppMethodBeat.o(46283)
        return sculptAdapter

    }
}
