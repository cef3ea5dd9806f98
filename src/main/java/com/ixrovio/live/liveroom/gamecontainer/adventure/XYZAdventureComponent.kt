/*
 * Runs a live-room dice adventure game for the current user, or tracks someone else's game as a
 * watcher. It is driven by three inputs: RiskGameObserver message callbacks registered with
 * LiveRepository, LiveEvent bus events, and SEI frames from the stream. These inputs change a
 * shared set of flags, plus adventureId, rollStartTime and watchingForwardIndex. Those fields are
 * read back as JSON for an apply dialog and a dicing dialog, and for a map view that is inflated
 * on demand and loads a named panel. updateAdventureStatus mirrors the gaming flag into a shared
 * GameStatus.
 */
package com.ixrovio.live.liveroom.gamecontainer.adventure

import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.github.pengfeizhou.jscore.JSONBuilder
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.RiskGameApplyCancelMessage
import com.ixrovio.baselive.im.msg.RiskGameApplyMessage
import com.ixrovio.baselive.im.msg.RiskGameDiceMessage
import com.ixrovio.baselive.im.msg.RiskGameEndMessage
import com.ixrovio.baselive.im.msg.RiskGameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.RiskGameObserver
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.util.base.ScreenUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class XYZAdventureComponent : BaseComponent(), RiskGameObserver {

    private var adventureApplyDialog: AdventureApplyDialog? = null
    private var adventureDicingDialog: AdventureDicingDialog? = null
    /**
     * Taken from the start message or from an AdventureInfoEvent and sent to the dicing dialog. It
     * is cleared on exit and destroy, but a CLOSE refresh keeps it.
     */
    private var adventureId: String? = null
    private var adventureMapView: AdventureMapView? = null
    /**
     * Set and cleared only by apply and apply-cancel messages for the current user, and cleared on
     * game start. If it is still true at exit or destroy, a room event is reported.
     */
    private var isAdventureApplying = false
    /**
     * Changed through updateAdventureStatus everywhere except onDestroy, which assigns it
     * directly. There, GameStatus is not updated and no SwipeConfirmEvent is posted.
     */
    private var isAdventureGaming = false
    /**
     * True only during the 5 second countdown after a start message. The dicing dialog receives it
     * as "isPrepare".
     */
    private var isAdventurePreparing = false
    /**
     * Sent as "canRoll". It becomes true on start, info and location events, and false once a dice
     * message arrives or the game ends.
     */
    private var isAdventureRollEnable = false
    /**
     * True while another user's game runs. It lets onReceiveSEI drive the map and decides which
     * branch AdventureToEndEvent takes.
     */
    private var isAdventureWatching = false
    /**
     * Epoch milliseconds sent as "rollStartTime". On game start it is pushed 5000 ms ahead: a
     * start at 1,000,000 ms gives 1,005,000, the moment the countdown ends.
     */
    private var rollStartTime = 0L
    /**
     * Last forwardIndex seen in SEI while watching. A value of -1 means none yet, so a first frame
     * with any other index triggers a move or a map load.
     */
    private var watchingForwardIndex = -1

    override fun onCreate() {
        AppMethodBeat.i(43486);
        super.onCreate()
        // Registration is undone in onDestroy, so game messages reach this component only between
        // create and destroy.
        LiveRepository.instance.setRiskGameObserver(this)
        AppMethodBeat.o(43486);
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(43487);
        // Only the panel is destroyed here; flags and open dialogs are left untouched.
        adventureMapView?.destroyPanel()
        AppMethodBeat.o(43487);
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(43488);
        AppMethodBeat.o(43488);
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(43489);
        when (type) {
            RefreshType.SWITCH, RefreshType.TURN -> {
                // An open apply dialog is refreshed with the new room's data and applyAgain false.
                // The dicing dialog is not touched.
                adventureApplyDialog?.updateData(getApplyData(false))
            }
            RefreshType.CLOSE -> {
                // Unlike onRoomExit, CLOSE keeps adventureId, rollStartTime, isAdventurePreparing
                // and isAdventureRollEnable.
                updateAdventureStatus(false)
                isAdventureApplying = false
                isAdventureWatching = false
                watchingForwardIndex = -1
                if (adventureMapView?.hasPanel() == true) {
                    removeMap()
                }
                adventureApplyDialog?.dismiss()
                adventureDicingDialog?.dismiss()
            }
            else -> {
            }
        }
        AppMethodBeat.o(43489);
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(43490);
        if (isAdventureApplying) {
            // subscribe() is called without handlers, so the outcome of the report is not observed
            // here.
            LiveApi.reportLiveRoomEvent(LiveRepository.instance.liveRoomId).subscribe()
        }
        updateAdventureStatus(false)
        adventureId = null
        rollStartTime = 0L
        watchingForwardIndex = -1
        isAdventureApplying = false
        isAdventurePreparing = false
        isAdventureWatching = false
        isAdventureRollEnable = false
        if (adventureMapView?.hasPanel() == true) {
            removeMap()
        }
        adventureApplyDialog?.dismiss()
        adventureDicingDialog?.dismiss()
        AppMethodBeat.o(43490);
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(43491);
        adventureMapView?.notifyOrientationChanged(isVertical)
        // requestLayout reads isVertical, so it runs after the map view has been told of the new
        // orientation.
        requestLayout()
        AppMethodBeat.o(43491);
    }

    override fun onDestroy() {
        AppMethodBeat.i(43492);
        super.onDestroy()
        // Unregisters before clearing state, so no game message lands between the reset steps.
        LiveRepository.instance.setRiskGameObserver(null)
        if (isAdventureApplying) {
            LiveApi.reportLiveRoomEvent(LiveRepository.instance.liveRoomId).subscribe()
        }
        adventureId = null
        rollStartTime = 0L
        watchingForwardIndex = -1
        isAdventureApplying = false
        isAdventurePreparing = false
        isAdventureGaming = false
        isAdventureWatching = false
        isAdventureRollEnable = false
        adventureApplyDialog?.dismiss()
        adventureDicingDialog?.dismiss()
        AppMethodBeat.o(43492);
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(43493);
        // Action 1 opens the dicing dialog during a game and the apply dialog otherwise. Action 3
        // closes the apply dialog, and action 4 swaps the dicing dialog for a re-apply dialog. Any
        // other value is ignored.
        if (event is LiveEvent.AdventurePanelEvent) {
            when (event.action) {
                1 -> if (isAdventureGaming) {
                    showAdventureDicingDialog()
                } else {
                    showAdventureApplyDialog()
                }
                3 -> adventureApplyDialog?.dismiss()
                4 -> {
                    adventureDicingDialog?.dismiss()
                    showAdventureApplyDialog(true)
                }
            }
        } else if (event is LiveEvent.AdventureInfoEvent) {
            // Starts the user's game like onGameStart does, but with no countdown: the roll clock
            // is now, no map is loaded, and isAdventurePreparing keeps its value.
            if (LiveUserManager.getInstance().isCurrentUser(event.uid)) {
                // A repeated info event during a game returns here, so adventureId and
                // rollStartTime are not reset.
                if (isAdventureGaming) {
                    AppMethodBeat.o(43493);
                    return
                }
                updateAdventureStatus(true)
                isAdventureRollEnable = true
                adventureId = event.adventureId
                rollStartTime = System.currentTimeMillis()
                showAdventureDicingDialog()
            } else {
                // Another user's info only marks watching; the map appears once SEI frames arrive.
                isAdventureWatching = true
            }
        } else if (event is LiveEvent.AdventureLocationEvent) {
            // Only a player reacts. Rolling is re-enabled, the roll clock restarts, and an open
            // dicing dialog gets the new data.
            if (!isAdventureGaming) {
                AppMethodBeat.o(43493);
                return
            }
            isAdventureRollEnable = true
            rollStartTime = System.currentTimeMillis()
            adventureDicingDialog?.updateData(getDicingData())
        } else if (event is LiveEvent.AdventureToEndEvent) {
            // Watching is checked first, and a watcher only drops the map. A player also leaves
            // the game state and posts AdventureTransEndEvent. The dicing dialog then shows with
            // isGameOver true.
            if (isAdventureWatching) {
                isAdventureWatching = false
                removeMap()
            } else if (isAdventureGaming) {
                updateAdventureStatus(false)
                isAdventureRollEnable = false
                removeMap()
                postEvent(LiveEvent.AdventureTransEndEvent)
                showAdventureDicingDialog()
            }
        } else if (event is LiveEvent.GameRestoreEvent && event.type == "ADVENTURE") {
            // Reloads the map panel without touching any game flag.
            loadMap()
        }
        AppMethodBeat.o(43493);
    }

    override fun onReceiveSEI(data: SEIData) {
        AppMethodBeat.i(43494);
        if (data !is SEIData.AdventureData) {
            AppMethodBeat.o(43494);
            return
        }
        // Frames count only while watching. With state 1, a changed forwardIndex moves the pawn;
        // with no panel yet, the map is loaded instead and that frame's move is not sent. Indexes
        // 3, 3, 4 give one action for 3 and one for 4.
        if (isAdventureWatching) {
            if (data.state == 1) {
                if (watchingForwardIndex != data.forwardIndex) {
                    watchingForwardIndex = data.forwardIndex
                    if (adventureMapView != null && adventureMapView!!.hasPanel()) {
                        adventureMapView?.sendMove(getMapData(data.point, data.forwardIndex))
                    } else {
                        loadMap()
                    }
                }
            } else {
                // Any state other than 1 ends watching and removes the map.
                watchingForwardIndex = -1
                isAdventureWatching = false

                removeMap()
            }
        }
        AppMethodBeat.o(43494);
    }

    override fun onGameStart(startMessage: RiskGameStartMessage?) {
        // A null message returns before tracing starts.
        startMessage ?: return
        AppMethodBeat.i(43495);
        // Another user's start only marks watching.
        if (!LiveUserManager.getInstance().isCurrentUser(startMessage.uid)) {
            isAdventureWatching = true
            AppMethodBeat.o(43495);
            return
        }
        updateAdventureStatus(true)
        adventureId = startMessage.adventureId
        isAdventureApplying = false
        isAdventurePreparing = true
        isAdventureRollEnable = true
        // The roll clock is placed 5 s ahead to line up with the countdown below.
        rollStartTime = System.currentTimeMillis() + 5000
        // The map is shown once the 5 second preparation countdown is over
        val subscriber = Flowable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleSubscriber<Long>() {
                // Runs on the main thread through observeOn. The success flag is not read, so
                // these steps run whenever onResult is called. The panel is loaded before the
                // transition event is posted and before preparation is marked over.
                override fun onResult(success: Boolean, result: Long?) {
                    AppMethodBeat.i(43480);
                    loadMap()
                    postEvent(LiveEvent.AdventureTransStartEvent)
                    isAdventurePreparing = false
                    adventureDicingDialog?.setPrepared(true)
                    AppMethodBeat.o(43480);
                }
            })
        subscriber.addToComposite()
        // setPrepared(false) follows showAdventureDicingDialog, so whichever dialog that call
        // creates or refreshes stays unprepared until the timer fires.
        runOnUiThread {
            AppMethodBeat.i(43483);
            showAdventureDicingDialog()
            adventureDicingDialog?.setPrepared(false)
            AppMethodBeat.o(43483);
        }
        AppMethodBeat.o(43495);
    }

    override fun onGameDice(diceMessage: RiskGameDiceMessage?) {
        diceMessage ?: return
        AppMethodBeat.i(43496);
        // Dice messages count only during a game. Rolling stays disabled until an
        // AdventureLocationEvent re-enables it.
        if (isAdventureGaming) {
            isAdventureRollEnable = false
            runOnUiThread {
                adventureMapView?.sendMove(getMapData(diceMessage.point, diceMessage.forwardIndex))
                // Only source 1 pushes auto-roll data, with isAutoRoll true and the rolled point;
                // other sources only move the map.
                if (diceMessage.source == 1) {
                    adventureDicingDialog?.updateData(getDicingData(true, diceMessage.point))
                }
            }
        }
        AppMethodBeat.o(43496);
    }

    override fun onGameEnd(endMessage: RiskGameEndMessage?) {
        endMessage ?: return
        AppMethodBeat.i(43497);
        // Mirrors the player branch of AdventureToEndEvent. Flags change on the calling thread,
        // and view work is posted to the UI thread.
        if (isAdventureGaming) {
            updateAdventureStatus(false)
            isAdventureRollEnable = false
            runOnUiThread {
                AppMethodBeat.i(43479);
                removeMap()
                postEvent(LiveEvent.AdventureTransEndEvent)
                showAdventureDicingDialog()
                AppMethodBeat.o(43479);
            }
        }
        AppMethodBeat.o(43497);
    }

    override fun onApply(applyMessage: RiskGameApplyMessage?) {
        applyMessage ?: return
        AppMethodBeat.i(43498);
        // Only the current user's application toggles isAdventureApplying.
        if (!LiveUserManager.getInstance().isCurrentUser(applyMessage.uid)) {
            AppMethodBeat.o(43498);
            return
        }
        isAdventureApplying = true
        AppMethodBeat.o(43498);
    }

    override fun onApplyCancel(applyCancelMessage: RiskGameApplyCancelMessage?) {
        applyCancelMessage ?: return
        AppMethodBeat.i(43499);
        if (!LiveUserManager.getInstance().isCurrentUser(applyCancelMessage.uid)) {
            AppMethodBeat.o(43499);
            return
        }
        isAdventureApplying = false
        AppMethodBeat.o(43499);
    }

    private fun updateAdventureStatus(status: Boolean) {
        AppMethodBeat.i(43500);
        // Returns when the value is unchanged, so GameStatus and SwipeConfirmEvent react only to a
        // real transition.
        if (isAdventureGaming == status) {
            AppMethodBeat.o(43500);
            return
        }
        isAdventureGaming = status
        // GameStatus is shared through acquire and provide. The first call creates and provides
        // it, and later calls update that same instance.
        acquire(GameStatus::class.java).also {
            if (it == null) {
                provide(GameStatus(isAdventureGaming = status))
            } else {
                it.isAdventureGaming = status
            }
        }
        postEvent(LiveEvent.SwipeConfirmEvent)
        AppMethodBeat.o(43500);
    }

    private fun loadMap() {
        AppMethodBeat.i(43501);
        // isAdventureExits is set before the view exists, and a GameStatus is created if none was
        // provided.
        acquire(GameStatus::class.java).also {
            if (it == null) {
                provide(GameStatus(isAdventureExits = true))
            } else {
                it.isAdventureExits = true
            }
        }
        if (adventureMapView == null) {
            // The stub inflates once and the view is cached. If the lookup yields null, the
            // loadPanel calls below are skipped by the safe calls.
            adventureMapView = (getView(R.id.adventureViewStub) as ViewStub?)?.inflate() as AdventureMapView?
        }
        val data: JSONObject = JSONBuilder()
            .put("liveRoomId", LiveRepository.instance.liveRoomId)
            .put("portrait", isVertical)
            .toJSONObject()
        // Video in landscape uses RectangleMapPanel with pcVideo true. Other video uses
        // MobileVideoMapPanel, and non-video uses RectangleMapPanel; both of those set pcVideo
        // false.
        if (LiveRepository.instance.liveTypeEnum.isVideo) {
            if (LiveRepository.instance.isLandscape()) {
                data.put("pcVideo", true)
                adventureMapView?.loadPanel("RectangleMapPanel", data.toString())
            } else {
                data.put("pcVideo", false)
                adventureMapView?.loadPanel("MobileVideoMapPanel", data.toString())
            }
        } else {
            data.put("pcVideo", false)
            adventureMapView?.loadPanel("RectangleMapPanel", data.toString())
        }
        // requestLayout may return early, so RequestLayoutEvent is posted either way.
        requestLayout()
        postEvent(LiveEvent.RequestLayoutEvent)
        AppMethodBeat.o(43501);
    }

    private fun requestLayout() {
        AppMethodBeat.i(43502);
        val mapView = adventureMapView
        if (mapView != null) {
            // Layout is applied only to a view that is attached and holds a panel.
            if (!mapView.isAttachedToWindow || !mapView.hasPanel()) {
                AppMethodBeat.o(43502);
                return
            }
            val params = mapView.layoutParams as ConstraintLayout.LayoutParams
            // Constraint anchors: 0 binds to the parent, -1 leaves the side unset
            if (isVertical) {
                if (LiveRepository.instance.liveTypeEnum.isVideo) {
                    if (LiveRepository.instance.isLandscape()) {
                        // With a 1080 px width at density 3, the top margin is 372 − 96 = 276. The
                        // height is 1080*9/16 = 607 (integer division) + 96 = 703.
                        params.topMargin = ScreenUtil.dp2px(124.0f) - ScreenUtil.dp2px(32.0f)
                        params.width = ScreenUtil.getScreenWidth()
                        params.height = params.width * 9 / 16 + ScreenUtil.dp2px(32.0f)
                        params.startToStart = 0
                        params.endToEnd = 0
                        params.topToTop = 0
                        params.bottomToBottom = -1
                    } else {
                        params.topMargin = ScreenUtil.dp2px(124.0f) - ScreenUtil.dp2px(32.0f)
                        // Width is 1080*0.68359375 = 738 px, while the height still uses the full
                        // screen width. Anchored at the end only, so the view sits on the end
                        // side.
                        params.width = (ScreenUtil.getScreenWidth() * 0.68359375f).toInt()
                        params.height = ScreenUtil.getScreenWidth() * 9 / 16 + ScreenUtil.dp2px(32.0f)
                        params.startToStart = -1
                        params.endToEnd = 0
                        params.topToTop = 0
                        params.bottomToBottom = -1
                    }
                } else {
                    params.topMargin = ScreenUtil.dp2px(124.0f) - ScreenUtil.dp2px(32.0f)
                    params.width = ScreenUtil.getScreenWidth()
                    params.height = params.width * 9 / 16 + ScreenUtil.dp2px(32.0f)
                    params.startToStart = 0
                    params.endToEnd = 0
                    params.topToTop = 0
                    params.bottomToBottom = -1
                }
            } else {
                // Height takes the getScreenWidth value, and width is that minus 16 dp, times
                // 1.85. At 1080 px and density 3 that is (1080 − 48)*1.85 = 1909. The view is
                // constrained on all four sides.
                params.topMargin = 0
                params.height = ScreenUtil.getScreenWidth()
                params.width = ((ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(16.0f)) * 1.85).toInt()
                params.startToStart = 0
                params.endToEnd = 0
                params.topToTop = 0
                params.bottomToBottom = 0
            }
            mapView.layoutParams = params
        }
        AppMethodBeat.o(43502);
    }

    /**
     * Payload for sendMove, used for both dice messages and SEI frames; state is always true.
     */
    private fun getMapData(point: Int, forwardIndex: Int): JSONObject {
        AppMethodBeat.i(43510);
        val style: JSONObject = JSONBuilder()
            .put("state", true)
            .put("point", point)
            .put("forwardIndex", forwardIndex)
            .toJSONObject()
        AppMethodBeat.o(43510);
        return style
    }

    private fun removeMap() {
        AppMethodBeat.i(43503);
        if (adventureMapView != null) {
            // isAdventureExits is cleared only if a GameStatus was already provided. The layout
            // event is posted even when no map view exists.
            acquire(GameStatus::class.java)?.isAdventureExits = false
            adventureMapView!!.destroyPanel()
        }
        postEvent(LiveEvent.RequestLayoutEvent)
        AppMethodBeat.o(43503);
    }

    /**
     * The defaults give a normal, non-auto snapshot. isGameOver is the inverse of
     * isAdventureGaming, and isStream needs both liveTypeEnum.isLiving() and isLiving().
     */
    private fun getDicingData(isAutoRoll: Boolean = false, autoRollPoint: Int = 0): JSONObject {
        AppMethodBeat.i(43508);
        val data: JSONObject = JSONBuilder()
            .put("liveRoomId", LiveRepository.instance.liveRoomId)
            .put("anchorId", LiveRepository.instance.anchorUid)
            .put("isStream", LiveRepository.instance.liveTypeEnum.isLiving() && LiveRepository.instance.isLiving())
            .apply {
                put("adventureId", adventureId)
                put("isPrepare", isAdventurePreparing)
                put("isGameOver", !isAdventureGaming)
                put("canRoll", isAdventureRollEnable)
                put("rollStartTime", rollStartTime)
                put("isAutoRoll", isAutoRoll)
                put("autoRollPoint", autoRollPoint)
            }.toJSONObject()
        AppMethodBeat.o(43508);
        return data
    }


    private fun showAdventureApplyDialog(reApply: Boolean = false) {
        AppMethodBeat.i(43504);
        // No second apply dialog is stacked on a showing one. A held dialog that is not showing is
        // replaced.
        if (adventureApplyDialog?.dialog?.isShowing == true) {
            AppMethodBeat.o(43504);
            return
        }
        val event: LiveEvent.ShowDialogOrViewEvent =
            LiveEvent.ShowDialogOrViewEvent(AdventureApplyDialog::class.java)
        postEvent(event)
        // onDismiss nulls the field, so later isShowing checks see no dialog.
        adventureApplyDialog = AdventureApplyDialog.newInstance(getApplyData(reApply).toString())
        adventureApplyDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onDismiss() {
                AppMethodBeat.i(43484);
                adventureApplyDialog = null
                AppMethodBeat.o(43484);
            }
        })
        // This uses getFragmentManagerForce, while the dicing dialog uses getFragmentManager. With
        // a null manager the dialog is created and stored but not shown.
        val manager: FragmentManager? = getFragmentManagerForce("LiveRoomActivity")
        if (manager != null) {
            adventureApplyDialog?.show(manager)
        }
        AppMethodBeat.o(43504);
    }

    private fun getApplyData(reApply: Boolean): JSONObject {
        AppMethodBeat.i(43507);
        val data: JSONObject = JSONBuilder()
            .put("liveRoomId", LiveRepository.instance.liveRoomId)
            .put("anchorId", LiveRepository.instance.anchorUid)
            .put(
                "isStream",
                LiveRepository.instance.liveTypeEnum.isLiving() && LiveRepository.instance.isLiving()
            )
            .put("applyAgain", reApply)
            .toJSONObject()
        AppMethodBeat.o(43507);
        return data
    }


    private fun showAdventureDicingDialog() {
        AppMethodBeat.i(43506);
        // When not vertical, an OrientationChangeEvent with argument 1 is posted before any dialog
        // work.
        if (!isVertical) {
            postEvent(LiveEvent.OrientationChangeEvent(1))
        }
        // The two dialogs are not shown together: an open apply dialog is dismissed first.
        if (adventureApplyDialog?.dialog?.isShowing == true) {
            adventureApplyDialog?.dismiss()
        }
        // A new dialog is built when none is held, it has no dialog yet, or it is not showing.
        // Otherwise the open one is refreshed in place with the current flags.
        if (adventureDicingDialog == null || adventureDicingDialog?.dialog == null || adventureDicingDialog?.dialog?.isShowing != true) {
            val event: LiveEvent.ShowDialogOrViewEvent =
                LiveEvent.ShowDialogOrViewEvent(AdventureDicingDialog::class.java)
            postEvent(event)
            adventureDicingDialog = AdventureDicingDialog.newInstance(getDicingData().toString())
            adventureDicingDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onDismiss() {
                    AppMethodBeat.i(43485);
                    adventureDicingDialog = null
                    AppMethodBeat.o(43485);
                }
            })
            val manager: FragmentManager? = getFragmentManager("LiveRoomActivity")
            if (manager != null) {
                adventureDicingDialog?.show(manager)
            }
        } else {
            adventureDicingDialog?.updateData(getDicingData())
        }
        AppMethodBeat.o(43506);
    }
}
