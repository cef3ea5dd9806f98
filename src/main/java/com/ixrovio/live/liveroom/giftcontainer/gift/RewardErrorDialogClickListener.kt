/*
 * Dialog button listener that runs the given callback, then reports the click to the auto tracker
 * with the dialog and the button index.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.content.DialogInterface
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

internal class RewardErrorDialogClickListener(
    private val value: Int,
    private val callback: () -> Unit
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        AppMethodBeat.i(47313)
        callback()
        AutoTrackerHelper.trackDialogClick(di, i)
        AppMethodBeat.o(47313)
    }
}
