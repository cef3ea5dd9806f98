/*
 * Connects a live room's strawberry game to the streamer's screen. Live-bus events open or close
 * the play panel, the edit panel and the apply list. Game messages arrive through the
 * StrawberryObserver callbacks; they post further events, refresh the play panel and set the
 * shared GameStatus gaming flag. The component registers itself as the repository's observer in
 * onCreate and clears it in onDestroy, so callbacks reach it only between those two calls. A
 * prepare message with order 0 arms a five-second timer, and its subscriber is kept in
 * subGameStart so that a later prepare, the game end or destruction can dispose it.
 */
package com.ixrovio.streaming.room.gamecontainer.strawberry

import android.content.Intent
import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.StrawberryApplyCancelMessage
import com.ixrovio.baselive.im.msg.StrawberryApplyMessage
import com.ixrovio.baselive.im.msg.StrawberryEndMessage
import com.ixrovio.baselive.im.msg.StrawberryPrepareMessage
import com.ixrovio.baselive.im.msg.StrawberryStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.StrawberryObserver
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.streaming.room.StmComponent
import com.mivomex.common.SimpleSubscriber
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class StmStrawberryComponent : StmComponent(), StrawberryObserver {
    /**
     * Holds the most recently created play panel. Each show replaces it, and fee and data updates
     * go to whichever instance it holds at that moment.
     */
    private var facePlayDialog: StrawberryDoricPanelDialog? = null
    private var faceEditDoricPanelDialog: StrawberryEditDoricPanelDialog? = null
    /**
     * Pending start-delay subscription from the last order-0 prepare. It is disposed before being
     * replaced, on game end and on destroy.
     */
    private var subGameStart: SimpleSubscriber<Long>? = null

    /**
     * The panel gets the room id and anchor uid held in LiveRepository at this moment, and a tip
     * event with count 0 is posted. Without a fragment manager the dialog is still created and
     * stored but never shown.
     */
    private fun showFacePlayDialog() {
        AppMethodBeat.i(41652)
        facePlayDialog = StrawberryDoricPanelDialog.newInstance(
                LiveRepository.instance.liveRoomId,
                LiveRepository.instance.anchorUid)
        postEvent(LiveEvent.TipShowEvent("FACE_KINI", 0))
        fragmentManager?.let { facePlayDialog?.show(it) }
        AppMethodBeat.o(41652)
    }

    private fun dissmissFacePlayDialog() {
        AppMethodBeat.i(41654)
        facePlayDialog?.let { it.dismiss() }
        AppMethodBeat.o(41654)
    }

    private fun showFacePlayList() {
        AppMethodBeat.i(41655)
        // Opens the apply list as a new activity; nothing happens when the component has no
        // context.
        context?.let { it.startActivity(Intent(context, StrawberryListActivity::class.java)) }
        AppMethodBeat.o(41655)
    }

    private fun showFaceEditDialog() {
        AppMethodBeat.i(41657)
        faceEditDoricPanelDialog = StrawberryEditDoricPanelDialog.newInstance()
        fragmentManager?.let { faceEditDoricPanelDialog?.show(it) }
        AppMethodBeat.o(41657)
    }

    private fun dissmissFaceEditDialog() {
        AppMethodBeat.i(41658)
        faceEditDoricPanelDialog?.let { it.dismiss() }
        AppMethodBeat.o(41658)
    }

    /**
     * Pushes the repository's current room id and anchor uid into the stored play panel; it does
     * nothing if no panel was ever created.
     */
    private fun updateFacePlayDialog() {
        AppMethodBeat.i(41659)
        facePlayDialog?.let { it.updateStrawberryData(LiveRepository.instance.liveRoomId, LiveRepository.instance.anchorUid) }
        AppMethodBeat.o(41659)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(41660)
        when (event) {
            is LiveEvent.StrawberryApplyListEvent -> showFacePlayList()
            // 1: show the play panel, 2: show the edit panel, 3: hide the play panel
            is LiveEvent.StrawberryPanelEvent -> when (event.action) {
                1 -> showFacePlayDialog()
                2 -> showFaceEditDialog()
                // Any other action value falls through and is ignored.
                3 -> dissmissFacePlayDialog()
            }
            is LiveEvent.StrawberryFeeEvent -> {
                // The edit panel is closed first. The fee is then forwarded to the play panel
                // unless it is exactly the string "0", so a zero fee leaves the panel's shown fee
                // unchanged.
                dissmissFaceEditDialog()
                if (event.fee != "0") {
                    facePlayDialog?.updateFee(event.fee)
                }
            }
        }
        AppMethodBeat.o(41660)
    }

    override fun onGamePrepare(prepareMessage: StrawberryPrepareMessage?) {
        // A null message returns before tracing starts. A message with any order other than 0 is
        // traced but has no effect.
        prepareMessage ?: return
        AppMethodBeat.i(41661)
        if (prepareMessage.order == 0) {
            // Disposing first keeps at most one start timer pending, so two prepares in a row fire
            // the start event once, five seconds after the second prepare.
            subGameStart?.let { it.dispose() }
            subGameStart = object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, t: Long?) {
                    AppMethodBeat.i(41639)
                    postEvent(LiveEvent.StrawberryTransStartEvent)
                    // GameStatus is looked up when the timer fires, not when it is armed; if
                    // acquire returns null, the flag is left unchanged.
                    val status = acquire(GameStatus::class.java)
                    status?.let { it.isStrawberryGaming = true }
                    AppMethodBeat.o(41639)
                }
            }
            // The delay is observed on the main thread, so onResult, its event and the flag write
            // all run there.
            Flowable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(subGameStart)
            // The RTP start event needs both ids. TextUtils.isEmpty is true for null, so the !!
            // below only run on non-empty values. If either id is missing, no stream starts, but
            // the timer and the start dialog still go ahead.
            if (!TextUtils.isEmpty(prepareMessage.streamRoomId)
                    && !TextUtils.isEmpty(prepareMessage.streamId)) {
                postEvent(LiveEvent.VideoRTPStartEvent(prepareMessage.streamRoomId!!, prepareMessage.streamId!!))
            }
            runOnUiThread {
                AppMethodBeat.i(41643)
                // The start dialog shows the preparing user's name and avatar. It is posted to the
                // UI thread and skipped when there is no fragment manager.
                fragmentManager?.let { StrawberryStartDialog.newInstance(prepareMessage.username, prepareMessage.avatar).show(it) }
                AppMethodBeat.o(41643)
            }
        }
        AppMethodBeat.o(41661)
    }

    override fun onGameStart(startMessage: StrawberryStartMessage?) {
        startMessage ?: return
        AppMethodBeat.i(41662)
        runOnUiThread {
            AppMethodBeat.i(41647)
            // Play id, area, order and prop travel together in one event; the play panel refresh
            // follows on the same UI-thread task.
            postEvent(LiveEvent.ShowStrawBerryStartEvent(startMessage.playId, startMessage.area, startMessage.order, startMessage.prop))
            updateFacePlayDialog()
            LogUtil.log("[LiveRoom][game] game start FACE_KINI")
            AppMethodBeat.o(41647)
        }
        AppMethodBeat.o(41662)
    }

    override fun onApply(applyMessage: StrawberryApplyMessage?) {
        applyMessage ?: return
        AppMethodBeat.i(41664)
        runOnUiThread {
            AppMethodBeat.i(41627)
            // The apply count from the message becomes the tip count, and the play panel is re-fed
            // the repository ids.
            postEvent(LiveEvent.TipShowEvent("FACE_KINI", applyMessage.count))
            updateFacePlayDialog()
            AppMethodBeat.o(41627)
        }
        AppMethodBeat.o(41664)
    }

    override fun onApplyCancel(applyCancelMessage: StrawberryApplyCancelMessage?) {
        applyCancelMessage ?: return
        AppMethodBeat.i(41666)
        runOnUiThread {
            AppMethodBeat.i(41631)
            postEvent(LiveEvent.TipShowEvent("FACE_KINI", applyCancelMessage.count))
            updateFacePlayDialog()
            AppMethodBeat.o(41631)
        }
        AppMethodBeat.o(41666)
    }

    override fun onGameEnd(endMessage: StrawberryEndMessage?) {
        AppMethodBeat.i(41668)
        // Disposing the pending timer stops a start that has not fired yet from setting the gaming
        // flag back to true after this end.
        subGameStart?.let { it.dispose() }
        // These two events and the flag write run on whatever thread delivers the callback; only
        // the panel refresh is posted to the UI thread.
        postEvent(LiveEvent.StrawberryTransEndEvent)
        postEvent(LiveEvent.VideoRTPStopEvent)
        val status = acquire(GameStatus::class.java)
        status?.let { it.isStrawberryGaming = false }
        runOnUiThread {
            AppMethodBeat.i(41635)
            updateFacePlayDialog()
            LogUtil.log("[LiveRoom][game] game end FACE_KINI")
            AppMethodBeat.o(41635)
        }
        AppMethodBeat.o(41668)

    }

    override fun onCreate() {
        AppMethodBeat.i(41670)
        super.onCreate()
        // The repository holds a single observer property, so this replaces any observer set
        // before it.
        LiveRepository.instance.strawberryObserver = this
        AppMethodBeat.o(41670)
    }

    override fun onDestroy() {
        AppMethodBeat.i(41672)
        super.onDestroy()
        LiveRepository.instance.strawberryObserver = null
        // Disposing here stops a pending start from posting events or touching GameStatus after
        // the component is destroyed.
        subGameStart?.let { it.dispose() }
        AppMethodBeat.o(41672)
    }
}
