/*
 * Feeds gift count choices from the number popup back into the gift panel. A count comes either
 * from a preset entry or from a custom-number dialog that opens on demand.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftNumber
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftNumDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftNumberPopWindow

internal class NumberPopSelectListener(private val panel: LiveGiftPanel) :
    GiftNumberPopWindow.SelectCountListener {

    override fun onNumberSelected(number: GiftNumber) {
        AppMethodBeat.i(47300)
        // A preset entry marked as select-full sets the panel's pending send flag, and any other
        // preset clears it.
        panel.isSendPending = number.isSelectFull
        panel.setGiftCountFor(number.number)
        AppMethodBeat.o(47300)
    }

    override fun onCustomNumberClick() {
        AppMethodBeat.i(47301)
        // The dialog needs the panel's fragment manager, so nothing opens once the panel is
        // detached. The trace exit still runs before returning.
        if (!panel.isAttached()) {
            AppMethodBeat.o(47301)
            return
        }
        GiftNumDialog.newInstance().apply {
            setNumberSelectListener(object : GiftNumDialog.NumberSelectListener {
                override fun onNumberSelected(num: Int) {
                    AppMethodBeat.i(47299)
                    // A typed custom number never counts as select-full, so the flag is always
                    // cleared here.
                    panel.isSendPending = false
                    panel.setGiftCountFor(num)
                    AppMethodBeat.o(47299)
                }
            })
        }.show(panel.parentFragmentManager)
        AppMethodBeat.o(47301)
    }
}
