/*
 * On click, it ends an ongoing voice link by posting VoiceLinkEndEvent(1) through the owner. It
 * then runs the callback and tracks the dialog click.
 */
package com.ixrovio.live.liveroom.corecontainer

import android.content.Context
import android.content.DialogInterface

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class OperateConfirmVoiceLinkListener(
    private val context: Context,
    private val owner: XYZCoreContainer,
    private val callback: () -> Unit,
    private val flag: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppMethodBeat.i(42112);
        // Nothing is posted when the owner has no V_AudioLink or isLinking is false. The callback
        // still runs in that case.
        owner.acquire(V_AudioLink::class.java)?.let { audioLink ->
            if (audioLink.isLinking) {
                owner.postEvent(LiveEvent.VoiceLinkEndEvent(1))
            }
        }
        callback.invoke()
        AutoTrackerHelper.trackDialogClick(dialog, which)
        AppMethodBeat.o(42112);
    }


}
