/*
 * Runs the Flappy Boke game for the streamer's live room. It registers itself with LiveRepository
 * as the Flappy Boke observer in onCreate and unregisters in onDestroy. Apply, start and end
 * messages for the "FLAPPY_BOKE" scene, and help messages, are handled on the UI thread. Two
 * counters, increasedPeople and tipPeople, are seeded from the first apply message and then grow
 * by one per apply: tipPeople feeds the tip event, and increasedPeople feeds the apply dialog's
 * sponsor count. Bus events open or close that dialog, set the game volume, and stop or tear down
 * the lazily inflated game view, sending status codes through SEIPushManager.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke

import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.FlappybokeUserHelpMessage
import com.ixrovio.baselive.im.msg.GameApplyCancelMessage
import com.ixrovio.baselive.im.msg.GameApplyMessage
import com.ixrovio.baselive.im.msg.GameEndMessage
import com.ixrovio.baselive.im.msg.GameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.FlappybokeObserver
import com.ixrovio.live.liveroom.common.GameObserver
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.gamecontainer.flappyboke.guide.FlappybokeGuide1DIalog
import com.ixrovio.streaming.room.gamecontainer.flappyboke.guide.FlappybokeGuide2DIalog
import com.ixrovio.streaming.sei.SEIPushManager
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.util.log.LogUtil

class FlappybokeComponent : StmComponent(), FlappybokeObserver, GameObserver {

    private var startDialog: FlappybokeStartDialog? = null
    /**
     * -1 means not yet seeded. The first apply sets it to bubbleCount, and each later apply adds
     * one: bubbleCount 5 gives 5, and the next apply gives 6. FBCleanIncreasePeople resets it to
     * 0, game start subtracts one, and the apply dialog reads it when it is created.
     */
    private var increasedPeople = -1
    /**
     * Seeded the same way, but reset to 0 each time the apply dialog opens. Later applies then
     * count up from 0, not from bubbleCount.
     */
    private var tipPeople = -1

    private var gameView: FlappybokeGameView? = null


    override fun onCreate() {
        AppMethodBeat.i(41284)
        super.onCreate()
        LiveRepository.getInstance().setFlappybokeObserver(this)
        AppMethodBeat.o(41284)
    }

    override fun onDestroy() {
        AppMethodBeat.i(41285)
        super.onDestroy()
        LiveRepository.getInstance().setFlappybokeObserver(null)
        AppMethodBeat.o(41285)
    }

    override fun onGameApply(msg: GameApplyMessage?) {
        AppMethodBeat.i(41286)
        if (msg == null || msg.scene != "FLAPPY_BOKE") {
            AppMethodBeat.o(41286)
            return
        }
        // The counters are updated and the tip event posted only after the scene check passes,
        // inside a UI-thread block.
        runOnUiThread {
            AppMethodBeat.i(41174)
            if (increasedPeople == -1) {
                increasedPeople = msg.bubbleCount
            } else {
                increasedPeople++
            }
            if (tipPeople == -1) {
                tipPeople = msg.bubbleCount
            } else {
                tipPeople++
            }
            postEvent(LiveEvent.TipShowEvent("FLAPPY_BOKE", tipPeople))
            AppMethodBeat.o(41174)
        }
        AppMethodBeat.o(41286)
    }

    override fun onGameApplyCancel(msg: GameApplyCancelMessage?) {
        AppMethodBeat.i(41287)
        AppMethodBeat.o(41287)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(41288)
        when (event) {
            is LiveEvent.FBHelpGameFailureCountDown -> {
                // Both failure countdowns run the same teardown. They hide the panel, remove the
                // game fragment and submit result 0.
                gameView?.hideDoricPanel()
                gameView?.removeGameFragment()
                gameView?.submitResult(0)
            }
            is LiveEvent.FBHelpSucCountDown -> {
                // On success the fragment is kept. Code 1 is pushed, and the game is only stopped
                // and its panel hidden.
                SEIPushManager.updateFlappyBoke(1)
                gameView?.onGameStop()
                gameView?.hideDoricPanel()
            }
            is LiveEvent.FBHelpFailureCountDown -> {
                gameView?.hideDoricPanel()
                gameView?.removeGameFragment()
                gameView?.submitResult(0)
            }
            is LiveEvent.FBHelpResult -> {
                // The help result is pushed as code 3 on success and code 4 otherwise.
                if (event.result) {
                    SEIPushManager.updateFlappyBoke(3)
                } else {
                    SEIPushManager.updateFlappyBoke(4)
                }
            }
            is LiveEvent.FlappyBokePanelEvent -> {
                // Action 1 opens the apply dialog and action 3 dismisses it; any other action is
                // ignored.
                if (event.action == 1) {
                    showFlappyBokeApplyDialog()
                } else if (event.action == 3) {
                    startDialog?.dismiss()
                }
            }
            is LiveEvent.FBCleanIncreasePeople -> {
                increasedPeople = 0
                startDialog?.updateSponsorCount(0)
            }
            is LiveEvent.FBVolumeEvent -> {
                // The volume is truncated to an Int before it reaches the game fragment. Nothing
                // is sent if the view or fragment is null.
                gameView?.gameFragment?.sendSoundVolume(event.volume.toInt())
            }
            is LiveEvent.DoricEvent -> {
                if ("showFlappyBokeApplyPanel" == event.key) {
                    showFlappyBokeApplyDialog()
                }
            }
        }
        AppMethodBeat.o(41288)
    }

    override fun onGameStart(msg: GameStartMessage?) {
        AppMethodBeat.i(41289)
        if (msg == null || msg.scene != "FLAPPY_BOKE") {
            AppMethodBeat.o(41289)
            return
        }
        runOnUiThread {
            AppMethodBeat.i(41180)
            // The flag is set before RequestLayoutEvent is posted, so the relayout already sees
            // the game as present.
            acquire(GameStatus::class.java)?.isFlappyBokeExits = true
            postEvent(LiveEvent.RequestLayoutEvent)
            if (gameView == null) {
                // A ViewStub can be inflated only once, so the view is kept and reused on later
                // starts.
                gameView = (getView(R.id.flappybokeStub) as ViewStub?)?.inflate() as? FlappybokeGameView
            }
            val fragmentManager = getFragmentManager("StreamingActivity")
            if (fragmentManager != null) {
                // The game starts and FBGameStartEvent is posted only if the "StreamingActivity"
                // fragment manager is found; difficulty must be non-null here.
                gameView?.start(fragmentManager, msg.gameId, msg.difficulty!!)
                LiveHelper.postEvent(LiveEvent.FBGameStartEvent(msg.gameId, msg.difficulty, msg.feeType))
            }
            // Runs whether or not the game actually started. A count of 6 becomes 5.
            increasedPeople--
            LogUtil.log("[LiveRoom][game] game start FLAPPY_BOKE")
            AppMethodBeat.o(41180)
        }
        AppMethodBeat.o(41289)
    }

    override fun onGameEnd(endMessage: GameEndMessage?) {
        AppMethodBeat.i(41291)
        if (endMessage == null || endMessage.scene != "FLAPPY_BOKE") {
            AppMethodBeat.o(41291)
            return
        }
        runOnUiThread {
            AppMethodBeat.i(41176)
            acquire(GameStatus::class.java)?.isFlappyBokeExits = false
            postEvent(LiveEvent.RequestLayoutEvent)
            LogUtil.log("[LiveRoom][game] game end FLAPPY_BOKE")
            AppMethodBeat.o(41176)
        }
        AppMethodBeat.o(41291)
    }

    override fun onGameHelp(msg: FlappybokeUserHelpMessage?) {
        AppMethodBeat.i(41292)
        runOnUiThread {
            AppMethodBeat.i(41178)
            // Only the support count is pushed; the other three arguments are null.
            SEIPushManager.updateFlappyBoke(null, null, msg?.supportCount, null)
            val supportList = msg?.supportList
            if (supportList != null) {
                // The help list reaches the game view only when the message carries one.
                gameView?.updateHelpUsers(supportList)
            }
            AppMethodBeat.o(41178)
        }
        AppMethodBeat.o(41292)
    }

    private fun showFlappyBokeApplyDialog() {
        AppMethodBeat.i(41293)
        // If a dialog is already showing, it stays and no new one is made.
        if (startDialog?.dialog?.isShowing == true) {
            AppMethodBeat.o(41293)
            return
        }
        // The dialog gets the current increasedPeople, which is still -1 if no apply has arrived
        // yet.
        startDialog = FlappybokeStartDialog.newInstance(increasedPeople)?.apply {
            setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onConfirm() {
                    AppMethodBeat.i(41183)
                    // The first guide is shown only once; the second follows when it is dismissed
                    if (!LivePreference.getInstance().isGuide1Shown()) {
                        LivePreference.getInstance().markGuide1Shown()
                        FlappybokeGuide1DIalog.newInstance().apply {
                            setDialogListener(object : BaseDialogFragment.DialogListener {
                                override fun onDismiss() {
                                    AppMethodBeat.i(41181)
                                    // The second guide opens from the first guide's dismissal, so
                                    // both run in sequence.
                                    FlappybokeGuide2DIalog.newInstance().show(this@FlappybokeComponent.fragmentManager)
                                    AppMethodBeat.o(41181)
                                }
                            })
                        }.show(this@FlappybokeComponent.fragmentManager)
                    }
                    AppMethodBeat.o(41183)
                }

                override fun onDismiss() {
                    AppMethodBeat.i(41182)
                    // The reference is dropped, so later dismiss or sponsor-count events skip this
                    // dialog and the next open builds a new one.
                    startDialog = null
                    AppMethodBeat.o(41182)
                }
            })
        }
        // Opening the dialog clears the tip count. Applies after this start tipPeople again from
        // 0.
        tipPeople = 0
        // The dialog is shown only when a fragment manager is available.
        fragmentManager?.let { startDialog?.show(it) }
        AppMethodBeat.o(41293)
    }

}
