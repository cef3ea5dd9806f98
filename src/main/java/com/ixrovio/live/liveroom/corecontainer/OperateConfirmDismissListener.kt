package com.ixrovio.live.liveroom.corecontainer

import android.content.Context
import android.content.DialogInterface

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class OperateConfirmDismissListener(
    private val context: Context,
    private val owner: XYZCoreContainer,
    private val callback: () -> Unit,
    private val flag: Boolean
) : DialogInterface.OnClickListener {
    /**
     * Only the callback runs, then the click is tracked with the dialog and the button index which.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppMethodBeat.i(42108);
        callback.invoke()
        AutoTrackerHelper.trackDialogClick(dialog, which)
        AppMethodBeat.o(42108);
    }

}
