/*
 * A shared stateless listener for the cancel confirmation's negative button; it only records the
 * click for tracking and leaves the invite running.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.DialogInterface
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

internal object CancelDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppMethodBeat.i(39887)
        AutoTrackerHelper.trackDialogClick(dialog, which);
        AppMethodBeat.o(39887)
    }
}
