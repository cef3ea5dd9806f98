/*
 * Shared singleton listener that can be set on any number of dialog buttons; the dialog and button
 * index are passed to the tracker unchanged, and nothing else happens.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.content.DialogInterface
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 操作面板弹窗的按钮点击，只做埋点
 */
internal object OperationSheetDialogClick : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppMethodBeat.i(49648)
        AutoTrackerHelper.trackDialogClick( dialog, which)
        AppMethodBeat.o(49648)
    }
}
