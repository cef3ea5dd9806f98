/*
 * Runs a live-room shark-tooth game from room messages: start messages reset sixteen local tooth
 * states and show a start dialog, press messages mark a tooth and refetch states, and gift
 * messages feed a one-at-a-time popup queue. Fetched or local states become a 16-int teeth event;
 * 2 s later, a tooth-select fragment is shown whose clicks call chooseTooth and update both
 * copies. avLinkData must hold a faceId before start or press messages can fetch anything, and
 * started gates whether the fragment is attached. resetState cancels both timers, the queue and
 * the dialogs; release additionally disposes the composite for good.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark

import android.content.Context
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AVLinkSharkPressToothMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkSendGiftMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkStartAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.SharkGiftInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.ToothChoose
import com.ixrovio.streaming.data.bean.ToothState
import com.ixrovio.streaming.room.gamecontainer.avlink.shark.dialog.StmSharkGameStartDialog
import com.ixrovio.streaming.room.gamecontainer.avlink.shark.dialog.StmSharkGameToBeginDialog
import com.ixrovio.streaming.room.gamecontainer.avlink.shark.view.ToothMapView
import com.mivomex.common.SimpleSubscriber
import com.velvatra.popup.BasePopupWindow
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * 牙魔游戏控制器：负责开局弹窗、选牙面板、礼物弹窗队列与牙齿状态同步。
 */
class StmSharkGamePanelControler(val context: Context?, val gamePanel: ConstraintLayout?) {

    /**
     * Null until the first start message or successful fetch; after either, index i holds toothNo
     * i+1, and a fetch replaces the list with the server's object.
     */
    private var toothStates: java.util.ArrayList<ToothState>? = null
    private var dismissListener: StmSharkGameStartDialog.OnDismissListener? = null
    private var startDialog: StmSharkGameStartDialog? = null
    private var toBeginDialog: StmSharkGameToBeginDialog? = null
    /**
     * Non-null while a gift popup is up, which is how enqueueGift decides to wait instead of
     * showing at once.
     */
    private var giftRecPopup: SharkGiftRecPopupWindow? = null
    private var avLinkData: AVLinkData? = null
    private var toothSelectFragment: SharkToothSelectFragment? = null
    /**
     * Set by a start message and cleared by resetState; showToothPanel only attaches the fragment
     * while it is true.
     */
    private var started = false
    /**
     * Holds API subscriptions; cleared on a non-offline reset, and after release any further add
     * is disposed immediately, as RxJava's CompositeDisposable does.
     */
    private val disposables = CompositeDisposable()
    private val giftQueue = ConcurrentLinkedQueue<AVLinkSharkSendGiftMessage>()
    private var beginDisposable: Disposable? = null
    private var teethDisposable: Disposable? = null
    /**
     * Taken from the last start message and reused for every gift popup until the next start;
     * resetState does not clear them.
     */
    private var giftUrl: String? = null
    private var giftName: String? = null

    /**
     * Lets the API calls below chain into the composite so a reset or release can cancel them.
     */
    fun Disposable.addToComposite(): Disposable {
        disposables.add(this)
        return this
    }

    fun updateAvLinkData(data: AVLinkData?) {
        avLinkData = data
    }

    /** 处理牙魔相关 CRoomMessage。 */
    fun handleMessage(message: CRoomMessage) {
        // Other message types are ignored; each branch hops to the UI thread so all controller
        // state is touched from one thread.
        when (message) {
            is AVLinkSharkSendGiftMessage -> {
                runOnUiThread {
                    // Gifts for another room or with success false are dropped.
                    if (LiveRepository.getInstance().liveRoomId == message.currentLiveRoomId) {
                        if (message.success) {
                            enqueueGift(message)
                        }
                    }
                }
            }
            is AVLinkSharkStartAnchorMessage -> {
                runOnUiThread {
                    // Both of these run first on the UI thread, so the tooth panel shown
                    // later sees started as true and all 16 teeth at state 0.
                    started = true
                    resetToothStates()
                    // Without a faceId the game is still marked started and the teeth reset, but
                    // no dialog opens.
                    val faceId = avLinkData?.faceId ?: return@runOnUiThread
                    dismissToBeginDialog()
                    storeGiftInfo(message.perspectiveGift)
                    val isSelfInitiate = LiveUserManager.getInstance().isCurrentUser(message.intitateUid)
                    dismissListener = object : StmSharkGameStartDialog.OnDismissListener {
                        override fun onDismiss() {
                            // 发起方在开局弹窗关闭后拉取牙齿状态
                            if (isSelfInitiate) loadToothList(faceId)
                        }
                    }
                    // startType 0：直接开局；1：带打赏用户信息开局
                    when (message.startType) {
                        0 -> openStartDialog(isSelfInitiate, dismissListener)
                        1 -> openGiftStartDialog(isSelfInitiate, message.rewardUser?.username, message.rewardUser?.avatar, dismissListener)
                    }
                }
            }
            is AVLinkSharkPressToothMessage -> {
                // 有牙被按下：本地标记该牙，再重新拉取牙齿状态
                runOnUiThread {
                    // Marking the tooth before the fetch matters because a failed fetch re-syncs
                    // from this local list.
                    val faceId = avLinkData?.faceId ?: return@runOnUiThread
                    setToothState(message.toothNo, 1)
                    loadToothList(faceId)
                }
            }
        }
    }

    private fun resetToothStates() {
        // Clearing the old list also empties it for anything still holding it, such as a pending
        // panel timer in syncTeeth.
        toothStates?.clear()
        toothStates = java.util.ArrayList()
        for (i in 1..16) {
            toothStates?.add(ToothState().apply {
                toothNo = i
                state = 0
            })
        }
    }

    /**
     * Does nothing if the list is null or no entry has that toothNo.
     */
    private fun setToothState(toothNo: Int, state: Int) {
        toothStates?.firstOrNull { it.toothNo == toothNo }?.state = state
    }

    private fun openStartDialog(isSelfInitiate: Boolean, listener: StmSharkGameStartDialog.OnDismissListener?) {
        displayStartDialog(true, isSelfInitiate, "", "", listener)
    }

    private fun openGiftStartDialog(isSelfInitiate: Boolean, userName: String?, avatarUrl: String?, listener: StmSharkGameStartDialog.OnDismissListener?) {
        displayStartDialog(false, isSelfInitiate, userName, avatarUrl, listener)
    }

    /**
     * The dialog is built once inside the dialogPanel view; if that view is missing nothing is
     * shown. The start paths are the only callers, passing true as the second flag and empty
     * strings for a plain start.
     */
    private fun displayStartDialog(isSelfStart: Boolean, isSelfInitiate: Boolean, user: String?, url: String?, listener: StmSharkGameStartDialog.OnDismissListener?) {
        if (startDialog == null) {
            gamePanel?.findViewById<RelativeLayout>(R.id.dialogPanel)?.let {
                startDialog = StmSharkGameStartDialog(it)
            }
        }
        startDialog?.setState(isSelfStart, true, isSelfInitiate, user, url)
        startDialog?.dismissListener = listener
        startDialog?.show()
    }

    /**
     * resetState passes false so the listener, which may load teeth, is detached before the dialog
     * is dismissed.
     */
    private fun dismissStartDialog(directly: Boolean = true) {
        if (!directly) startDialog?.dismissListener = null
        startDialog?.dismiss()
        startDialog = null
    }

    /**
     * The flag clears startDialog's listener, not this dialog's; the to-begin dialog is dropped so
     * the next scheduleBeginDialog builds a new one.
     */
    private fun dismissToBeginDialog(directly: Boolean = true) {
        if (!directly) startDialog?.dismissListener = null
        toBeginDialog?.dismiss()
        toBeginDialog = null
    }

    private fun storeGiftInfo(giftInfo: SharkGiftInfo?) {
        giftUrl = giftInfo?.url
        giftName = giftInfo?.name
    }

    /**
     * A null list leaves state untouched and shows no panel; on failure the local states, if any,
     * are shown instead.
     */
    fun loadToothList(faceId: String) {
        StreamApi.getToothStates(faceId)
            .subscribeWith(object : ApiSubscriber<java.util.ArrayList<ToothState>>() {
                override fun onData(list: java.util.ArrayList<ToothState>?) {
                    list?.let {
                        toothStates = it
                        syncTeeth(it)
                    }
                }

                override fun onFailure(t: Throwable) {
                    super.onFailure(t)
                    // 拉取失败时沿用本地牙齿状态
                    toothStates?.let { syncTeeth(it) }
                }
            }).addToComposite()
    }

    /**
     * Copies states by position into a fixed 16-slot array, so the list must not exceed 16
     * entries; a shorter one leaves the tail at 0. Example: states [0, 1, 0] give [0, 1, 0, 0, …].
     */
    private fun syncTeeth(list: java.util.ArrayList<ToothState>) {
        val teethArray = IntArray(16) { 0 }
        list.forEachIndexed { index, state -> teethArray[index] = state.state }
        LiveHelper.postEvent(LiveEvent.SharkTeethChangeEvent(teethArray))
        // The panel opens 2 s after the teeth event. An earlier timer is cancelled, and the latest
        // is kept for resetState to cancel.
        teethDisposable?.dispose()
        teethDisposable = Flowable.timer(2000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, data: Long?) {
                    // If faceId has gone by the time the timer fires, no panel is shown and no
                    // status-1 event is posted.
                    avLinkData?.faceId?.let { faceId ->
                        showToothPanel(faceId, computeToothFlags(list), teethArray)
                        LiveHelper.postEvent(LiveEvent.SharkToothStatusEvent(1))
                    }
                }
            })
    }

    /**
     * Maps state 1 to true and 0 to false; any other value or a null entry stays false, and more
     * than 16 entries would overrun the array.
     */
    private fun computeToothFlags(list: List<ToothState?>): Array<Boolean?> {
        val tooth = Array<Boolean?>(16) { false }
        for (i in 0 until list.size) {
            if (list[i]?.state == 1) {
                tooth[i] = true
            } else if (list[i]?.state == 0) {
                tooth[i] = false
            }
        }
        return tooth
    }

    private fun showToothPanel(faceId: String, toothClickFlags: Array<Boolean?>, teeth: IntArray) {
        // 展示选牙面板并处理点击选牙
        runOnUiThread {
            // Only a FragmentActivity context can host the panel; otherwise the call is a no-op.
            val activity = context as? FragmentActivity ?: return@runOnUiThread
            val fragmentManager = activity.supportFragmentManager
            // One fragment is built and reused; its own dismiss callback detaches it through
            // dismissToothPanel.
            if (toothSelectFragment == null) {
                toothSelectFragment = SharkToothSelectFragment.newInstance().apply {
                    dismissListener = object : SharkToothSelectFragment.ToPopupDismissListener {
                        override fun onDismiss() {
                            dismissToothPanel()
                        }
                    }
                }
            }
            // The click listener is replaced on every show so it captures the current faceId and
            // teeth array.
            toothSelectFragment?.setOnToothClickListener(object : ToothMapView.OnToothClickListener {
                override fun onToothClick(toothNo: Int) {
                    // 锁定选牙图防止连点，再请求选牙；成功后把该牙标记为已按
                    toothSelectFragment?.lockToothMap()
                    StreamApi.chooseTooth(faceId, toothNo.toString())
                        .subscribeWith(object : ApiSubscriber<ToothChoose>() {
                            override fun onData(data: ToothChoose?) {
                                // Either outcome marks the tooth pressed locally; only a safe
                                // result updates teeth, e.g. toothNo 5 sets teeth[4] = 1 before
                                // the teeth event is re-posted.
                                if (data == null || !data.isSafe) {
                                    toothSelectFragment?.setupPlayImage()
                                    LiveHelper.postEvent(LiveEvent.SharkToothStatusEvent(2, false))
                                } else {
                                    toothSelectFragment?.showPassPanel()
                                    teeth[toothNo - 1] = 1
                                    LiveHelper.postEvent(LiveEvent.SharkTeethChangeEvent(teeth))
                                    LiveHelper.postEvent(LiveEvent.SharkToothStatusEvent(2, true, toothNo))
                                }
                                setToothState(toothNo, 1)
                            }

                            override fun onFailure(t: Throwable) {
                                super.onFailure(t)
                                // On a request failure the tooth is reselected, the map unlocked
                                // for another try and the local state returned to 0.
                                toothSelectFragment?.selectTooth(toothNo)
                                toothSelectFragment?.unlockToothMap()
                                setToothState(toothNo, 0)
                            }
                        }).addToComposite()
                }
            })
            // Null flags become false so the fragment receives a plain Boolean array.
            toothSelectFragment?.setClickedList(clickedList = toothClickFlags.map { it == true }.toTypedArray())
            // Before a start message the fragment gets its flags and views prepared but is not
            // attached to fl_shark.
            if (started) {
                toothSelectFragment?.let {
                    fragmentManager.beginTransaction().replace(R.id.fl_shark, it).commitAllowingStateLoss()
                }
            }
            toothSelectFragment?.showPanelViews()
        }
    }

    // 移除选牙面板
    fun dismissToothPanel() {
        // Only detaches the fragment; the instance is kept and reused by the next showToothPanel.
        runOnUiThread {
            val activity = context as? FragmentActivity ?: return@runOnUiThread
            val fragmentManager = activity.supportFragmentManager
            toothSelectFragment?.let {
                fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
    }

    fun scheduleBeginDialog() {
        beginDisposable?.dispose()
        // Shown after 3 s; a repeat call cancels the pending timer, and this one lives outside the
        // composite so resetState disposes it directly.
        beginDisposable = Flowable.timer(3000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, data: Long?) {
                    if (toBeginDialog == null) {
                        gamePanel?.findViewById<RelativeLayout>(R.id.dialogPanel)?.let {
                            toBeginDialog = StmSharkGameToBeginDialog(it)
                        }
                    }
                    toBeginDialog?.show()
                }
            })
    }


    // ===== Gift pop-up queue =====

    private fun enqueueGift(message: AVLinkSharkSendGiftMessage) {
        synchronized(giftQueue) { giftQueue.offer(message) }
        // Example: if three gifts arrive while a popup is up, all wait, and each dismiss shows the
        // next one.
        if (giftRecPopup?.isShowing() != true) drainGiftQueue()
    }

    private fun clearGiftQueue() {
        synchronized(giftQueue) { giftQueue.clear() }
        // The queue is emptied first so a drain triggered by this dismiss finds nothing to show.
        giftRecPopup?.dismiss()
    }

    private fun drainGiftQueue() {
        synchronized(giftQueue) {
            // Polls one message at a time; the next is only taken when the current popup is
            // dismissed.
            giftQueue.poll()?.let { showGiftPopup(it) }
        }
    }

    private fun showGiftPopup(msg: AVLinkSharkSendGiftMessage) {
        // With a null context the polled gift is dropped and the queue stalls until the next
        // enqueueGift.
        if (context != null) {
            giftRecPopup = SharkGiftRecPopupWindow(context).apply {
                // Missing user or gift fields are passed as empty strings.
                bindGiftRecord(
                    msg.rewardUser?.avatar ?: "",
                    msg.rewardUser?.username ?: "",
                    giftUrl ?: "",
                    giftName ?: ""
                )
            }?.also { pw ->
                pw.setOnDismissListener(object : BasePopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        // 弹窗关闭后清空引用并播放队列中的下一条
                        giftRecPopup = null
                        drainGiftQueue()
                    }

                })
            }
            giftRecPopup?.showPopupWindow()
        }
    }

    // ===== State reset / release =====

    fun resetState(isOffline: Boolean = false) {
        // Timers are cancelled and the gift queue emptied before the dialogs close, so no delayed
        // callback reopens a panel or popup.
        started = false
        beginDisposable?.dispose()
        teethDisposable?.dispose()
        clearGiftQueue()
        dismissListener = null
        dismissStartDialog(false)
        dismissToBeginDialog(false)
        // An offline reset keeps pending API calls and leaves the tooth panel attached.
        if (!isOffline) {
            disposables.clear()
            dismissToothPanel()
        }
    }

    fun release() {
        resetState()
        // After this the controller cannot run new API calls, since the composite is disposed.
        disposables.dispose()
    }
}
