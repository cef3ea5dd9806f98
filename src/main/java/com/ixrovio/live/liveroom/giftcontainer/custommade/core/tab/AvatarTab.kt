/*
 * Shows the avatar choices for a custom gift and writes the chosen avatar into the shared gift
 * info. The list lives in a RecyclerView that is inflated from a ViewStub the first time onShow or
 * onHide runs, and it is filled from the tab's list at that moment. So attachContainer and
 * setTabInfo must come first. A click either clears the current avatar or makes the clicked one
 * the only selection. It then pushes price, type and icon into the CustomGiftInfo held by the
 * shared provider.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab

import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.adapter.AvatarAdapter
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTabInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.CustomGiftInfo
import com.elralix.ui.recycleview.BaseQuickAdapter

class AvatarTab : BaseTab(), BaseQuickAdapter.OnItemClickListener {
    private var avatarRecyclerView: RecyclerView? = null
    /**
     * One adapter instance is created on first use and reused on every later call to provider().
     */
    private val avatarAdapter: AvatarAdapter by lazy { AvatarAdapter() }
    private var tabInfo: CustomizationTabInfo? = null

    private fun initRecyclerView(): RecyclerView? {
        AppMethodBeat.i(46268)
        // Inflation runs only while the field is null. If the stub is not found, for example
        // because no container is attached yet, the result stays null and the next show or hide
        // tries again.
        if (avatarRecyclerView == null) {
            val avatarStub = findView<ViewStub>(R.id.avatarStub)
            avatarRecyclerView = avatarStub?.inflate() as RecyclerView?
            avatarRecyclerView?.setHasFixedSize(true)
            provider().setOnItemClickListener(this)
            avatarRecyclerView?.adapter = provider()
            provider().setNewData(getTab()?.list)
        }
        AppMethodBeat.o(46268)
        return avatarRecyclerView

    }

    override fun getTabType(): TabType {
        return TabType.AVATAR
    }

    override fun onShow() {
        AppMethodBeat.i(46269)
        super.onShow()
        // onShow and onHide both go through initRecyclerView, so whichever of them runs first
        // performs the inflation.
        initRecyclerView()?.run {
            visibleOrGone(true)
        }
        AppMethodBeat.o(46269)

    }

    override fun onHide() {
        AppMethodBeat.i(46270)
        super.onHide()
        initRecyclerView()?.run {
            visibleOrGone(false)
        }
        AppMethodBeat.o(46270)

    }

    override fun release() {
        AppMethodBeat.i(46271)
        super.release()
        tabInfo = null
        avatarRecyclerView = null
        AppMethodBeat.o(46271)

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        AppMethodBeat.i(46272)
        val data = provider().data
        // position indexes the adapter's data list directly, so it must be within that list's
        // bounds.
        val avatarInfo = data[position]
        // Clicking the selected avatar deselects it and resets the gift to price 0, type 0 and an
        // empty icon.
        if (avatarInfo.select) {
            avatarInfo.select = false
            provider().notifyDataSetChanged()
            blockAvatar(0, 0, "")
        } else {
            data.forEach {
                // Entries match by both name and icon, so every entry sharing that pair ends up
                // selected and all others are cleared.
                it.select = avatarInfo.name == it.name && avatarInfo.icon == it.icon
            }
            provider().notifyDataSetChanged()
            blockAvatar(avatarInfo.price, avatarInfo.type, avatarInfo.icon)
        }
        AppMethodBeat.o(46272)

    }

    private fun blockAvatar(newPrice: Int, type: Int, icon: String?) {
        AppMethodBeat.i(46273)
        // This is the shared instance, or a fresh default object when none has been provided.
        val giftInfo = getGiftInfo()
        // The write happens only when the type or the icon differs from the current type and
        // tag.
        if (type != giftInfo.type || icon != giftInfo.tag) {
            observe(CustomGiftInfo::class.java)?.update {
                giftInfo.apply {
                    // The price goes into originalPrice, and a null icon is stored as an empty
                    // tag.
                    originalPrice = newPrice
                    this.type = type
                    tag = icon.orEmpty()
                }
            }
        }
        AppMethodBeat.o(46273)

    }

    /**************************************Provider************************************************************************************************************************************************************************************************************/
    private fun provider(): AvatarAdapter {
        AppMethodBeat.i(46267)
        AppMethodBeat.o(46267)
        // Tracing is bracketed around nothing else; the call only hands back the lazily built
        // adapter.
        return avatarAdapter

    }
}
