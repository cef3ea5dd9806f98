/*
 * On click, it turns off looping on the shared live player and posts DownSeatEvent(0) through the
 * owner. It then runs the callback and tracks the dialog click.
 */
package com.ixrovio.live.liveroom.corecontainer

import android.content.Context
import android.content.DialogInterface

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.player.LivePlayerSingleton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class OperateConfirmStopPlayerListener(
    private val context: Context,
    private val owner: XYZCoreContainer,
    private val callback: () -> Unit,
    private val flag: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppMethodBeat.i(42109);
        LivePlayerSingleton.getInstance().setLooping(false)

        // The down-seat event is posted before the callback, so it comes ahead of anything the
        // callback does.
        owner.postEvent(LiveEvent.DownSeatEvent(0))
        callback.invoke()
        AutoTrackerHelper.trackDialogClick(dialog, which)
        AppMethodBeat.o(42109);
    }

}
