/*
 * Ends the live stream after asking the streamer to confirm. The close button (throttled) and
 * back-press events both lead to handleExit, which chooses a dialog. If the float window helper is
 * not disabled, one dialog offers stopping or continuing in a small window. Otherwise, a warning
 * shows when a seat has gameState 2 or a seated user, or else a plain confirm shows. checkPlayWith
 * combines HelperRepository's accompany flag with the seats in the acquired SeatInfoList, and
 * every stop path calls notifyServiceStopLive(null).
 */
package com.ixrovio.streaming.screen.room.container.popupcontainer

import android.content.DialogInterface
import android.widget.ImageButton

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.streaming.R
import com.ixrovio.streaming.dialog.DialogHelper
import com.ixrovio.streaming.dialog.StmExitDialog
import com.ixrovio.streaming.module.float_.StmFloatWindowHelper
import com.ixrovio.streaming.room.BaseCloseComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.screen.common.utils.data.HelperRepository
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

class ScreenClosePopupComponent : BaseCloseComponent() {

    private var btnClose: ImageButton? = null
    override fun onCreate() {
        AppMethodBeat.i(44772)
        super.onCreate()
        // If the view is not found, btnClose stays null and no click stream is set up, so only
        // back presses can start the exit flow.
        btnClose = getView(R.id.txvStreamingClose)
        btnClose?.let { close ->
            RxView.clicks(close)
                .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    handleExit()
                }.addToComposite()
        }
        AppMethodBeat.o(44772)
    }


    private fun handleExit() {
        AppMethodBeat.i(44791)
        // No dialog can be built without a context; the early return closes the trace call opened
        // above so each i keeps its matching o.
        val act = this.getContext() ?: run {
            AppMethodBeat.o(44791)
            return
        }
        if (!StmFloatWindowHelper.instance.isDisabled) {
            showExitDialogWithFloat()
        } else {
            // The gameState 2 case is tested before the seated-user case, so a seat matching both
            // gets the end-game message and the setLiveRoomType call.
            if (checkPlayWith { info ->
                    info.gameState == 2
                }) {
                DialogHelper.showAlertDialog(
                    act,
                    "关播将结束开黑，麦上用户全部下麦。确认要关播吗？"
                ) {
                    // The request is subscribed with no handlers, and the stop notice is sent
                    // straight after without waiting for it to finish.
                    LiveApiNew
                        .setLiveRoomType(LiveRepository.get().liveRoomId)
                        .subscribe()
                    notifyServiceStopLive(null)
                }
            } else if (checkPlayWith { info -> info.seatUserInfo.uid.length > 0 }) {
                DialogHelper.showAlertDialog(
                    act,
                    "关播将使所有麦上用户全部下麦，确认要关播吗？"
                ) {
                    notifyServiceStopLive(null)
                }
            } else {
                showExitDialogWithoutFloat()
            }
        }
        AppMethodBeat.o(44791)

    }

    // True only while the live allows play-with and at least one seat matches the block.
    private fun checkPlayWith(block: (SeatInfo) -> Boolean): Boolean {
        AppMethodBeat.i(44792)
        val isPlay = HelperRepository.getInstance().accompany
        // firstOrNull gives null for a missing list, an empty list or no matching seat. For
        // example, accompany true with a single seat whose uid is "" and gameState is 0 makes both
        // checks false.
        val res = acquire(SeatInfoList::class.java)?.list?.firstOrNull(block)
        val result = res != null && isPlay
        AppMethodBeat.o(44792)

        return result
    }

    private fun showExitDialogWithFloat() {
        AppMethodBeat.i(44793)
        getFragmentManager()?.let { fm ->
            val isBusy = StmFloatWindowHelper.instance.isBusy
            val right = if (isBusy) "继续直播" else "小窗继续直播"
            // The message follows the same priority as handleExit: end-game first, then seated
            // users, then the neutral question.
            val content = when {
                checkPlayWith { info -> info.gameState == 2 } -> {
                    "关播将结束开黑，麦上用户全部下麦。确认要关播吗？"
                }
                checkPlayWith { info -> info.seatUserInfo.uid.length > 0 } -> {
                    "关播将使所有麦上用户全部下麦，确认要关播吗？"
                }
                else -> {
                    "点击关闭是希望进行如下哪项操作？"
                }
            }
            StmExitDialog.newInstance(
                title = content, rightBtn = right
            ).apply {
                // checkPlayWith runs again at click time, so seat changes made while the dialog is
                // open decide whether setLiveRoomType is called.
                leftAction = { f ->
                    if (checkPlayWith { info ->
                            info.gameState == 2
                        }) {
                        LiveApiNew
                            .setLiveRoomType(LiveRepository.get().liveRoomId)
                            .subscribe()
                    }
                    notifyServiceStopLive(null)
                    f.dismiss()
                }
                rightAction = { f ->
                    if (isBusy) {
                        f.dismiss()
                    } else {
                        StmFloatWindowHelper.instance.showFloatWindow()
                        val act = this@ScreenClosePopupComponent.getContext()
                        // The activity is finished only if it is a StreamingActivity. Otherwise
                        // the float window is shown and the dialog dismissed, but the screen
                        // stays.
                        if (act is StreamingActivity) {
                            act.finish()
                        }
                        f.dismiss()
                    }
                }
            }.show(fm)
        }
        AppMethodBeat.o(44793)
    }

    /**
     * Used only when the float window is disabled and no seat matches either play-with check.
     */
    private fun showExitDialogWithoutFloat() {
        AppMethodBeat.i(44794)
        LuxAlertDialog.Builder(getContext())
            .setMessage("你的粉丝还在赶来的路上，确定关闭直播吗?")
            .setPositiveButton("关闭直播",
                DialogInterface.OnClickListener { di, i ->
                    AppMethodBeat.i(44766)
                    notifyServiceStopLive(null)
                    // Both buttons report the click to the tracker, but only this one stops the
                    // live.
                    AutoTrackerHelper.trackDialogClick(di, i)
                    AppMethodBeat.o(44766)
                }
            )
            .setNegativeButton("继续直播",
                DialogInterface.OnClickListener { di, i ->
                    AppMethodBeat.i(44769)
                    AutoTrackerHelper.trackDialogClick(di, i)
                    AppMethodBeat.o(44769)

                }
            )
            .show()
        AppMethodBeat.o(44794)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(44795)
        // Only back presses are handled here; all other events pass through with no effect.
        when (event) {
            is LiveEvent.BackPressEvent -> {
                handleExit()
            }
        }
        AppMethodBeat.o(44795)

    }

}
