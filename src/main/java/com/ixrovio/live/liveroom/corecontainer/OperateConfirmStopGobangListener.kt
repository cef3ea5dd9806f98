/*
 * A dialog click listener that first tracks a page event. If a Gobang game is running, it asks the
 * server to stop it. It then runs the caller's callback and records the dialog click.
 */
package com.ixrovio.live.liveroom.corecontainer

import android.content.Context
import android.content.DialogInterface

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class OperateConfirmStopGobangListener(
    private val context: Context,
    private val owner: XYZCoreContainer,
    private val callback: () -> Unit,
    private val flag: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppMethodBeat.i(42111);
        YppTracker.trackPage(
            "ElementId-2A29EBF2",
            "PageId-AEABHC2H",
            mapOf("userType" to "1")
        )
        //停止五子棋
        owner.acquire(GameStatus::class.java)?.let { gameStatus ->
            if (gameStatus.isGobanging){
                // The request is sent only when the owner holds a GameStatus whose isGobanging is
                // true. Its subscription goes into the owner's composite, and the callback runs
                // without waiting for the request to finish.
                owner.addToComposite(
                    LiveApiNew.stopNewGoBang(
                        4,
                        owner.gameRecordId,
                        owner.scene
                    ).subscribe()
                )
            }
        }
        callback.invoke()
        AutoTrackerHelper.trackDialogClick(dialog, which)
        AppMethodBeat.o(42111);
    }

}
