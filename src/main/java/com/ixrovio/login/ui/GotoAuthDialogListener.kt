/*
 * Negative-button listener for the identity-verification dialog, shared as a single object; it
 * dismisses the dialog and records the click for tracking.
 */
package com.ixrovio.login.ui

import android.content.DialogInterface
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

internal object GotoAuthDialogListener : DialogInterface.OnClickListener {
    init {
        AppMethodBeat.i(1373);
        AppMethodBeat.o(1373);
    }

    override fun onClick(di: DialogInterface, i: Int) {
        AppMethodBeat.i(1371);
        di.dismiss()
        AutoTrackerHelper.trackDialogClick(di, i)
        AppMethodBeat.o(1371);

    }


}
