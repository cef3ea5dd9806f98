/*
 * A live-room component that shows activity popups: yearly image dialogs from room IM messages, a
 * chest dialog toggled by events, and the first-recharge offer with its reward claim.
 * onRoomRefresh with INIT or RESTORE registers accountObserver and requests account info. When the
 * first-recharge flag changes, guideRecharge arms a 30-second Handler delay. The offer then shows
 * at once in portrait, or waits for onChangeOrientation in landscape. The gear picked in the
 * dialog is kept in rechargeLevel and sent by reportRecharge when a ReportRechargeEvent arrives,
 * while resetFirstRechargeState clears any pending delay and deferred flag before each show,
 * claim, exit and destroy.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

import androidx.fragment.app.FragmentManager

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomCommonMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomYearMessage
import com.ixrovio.baselive.im.msg.CheckSpringFestivalMessage
import com.ixrovio.baselive.im.msg.DialogInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.LiveAccountDataSource
import com.ixrovio.live.liveroom.activitycontainer.activitydialog.annual.ActiveNextDialog
import com.ixrovio.live.liveroom.activitycontainer.activitydialog.annual.DoricActivityDialog
import com.ixrovio.live.liveroom.activitycontainer.activitydialog.annual.YearDialog
import com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge.FirstRechargeTimeUtils
import com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge.NewFirstRechargeDialog
import com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge.RechargeCompleteDialog
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.ChestData
import com.ixrovio.live.liveroom.common.data.bean.CheckActivityResult
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeReturnReward
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeReward
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.FirstRechargeGiftConfig
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.pattern.IObserver
import com.velvatra.util.base.JsonUtil

class XYZActivityDialogComponent : BaseComponent() {

    /**
     * Matched against contentType and notifyType in enableShowDialog; a null field counts as a
     * match.
     */
    private val IMAGE_FLAG = "1"

    private var yearDialog: YearDialog? = null
    var rechargeDialog: NewFirstRechargeDialog? = null

    private var doricActivityDialog: DoricActivityDialog? = null
    var firstRechargeTimeUtils: FirstRechargeTimeUtils? = null
    var rechargeLevel = 0 //首冲充值成功回调上报使用

    /**
     * Gate read by guideRecharge; copied from AccountInfo for logged-in users, forced true on the
     * guest path in getAccountInfo.
     */
    private var showFirstRechargeDialog = false
    /**
     * Set when the offer comes due while not in portrait; onChangeOrientation consumes it once and
     * shows the dialog.
     */
    private var isVerticalFirstRech = false
    /**
     * Compared with AccountInfo.isFirstRecharge so guideRecharge runs only when the value flips,
     * not on every account update.
     */
    private var firstRechargeStatus = false//首冲奖励状态(判断状态是否变化)
    /**
     * Every delayed message here means the offer is due; msg.what is ignored, and in landscape the
     * show is only marked pending.
     */
    private var firstRechargeTimer = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (!isVertical) {
                isVerticalFirstRech = true
            } else {
                showFirstRechargeDialog(true)
            }
        }
    }
    private val accountObserver = object : IObserver<AccountInfo> {
        // Resetting first drops any delay already running, so the decision below always uses the
        // newest account state.
        override fun onChanged(t: AccountInfo) {
            //重置首冲变量
            resetFirstRechargeState()
            showFirstRechargeDialog = t.showFirstRechargeDialog
            if (!showFirstRechargeDialog && rechargeDialog != null) {
                rechargeDialog!!.dismiss()
            }
            // Example: stored false, update true: stored becomes true and guideRecharge re-arms
            // the timer; a second update with true changes nothing.
            if (firstRechargeStatus != t.isFirstRecharge) {
                firstRechargeStatus = t.isFirstRecharge
                guideRecharge()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Until this runs firstRechargeTimeUtils is null, and guideRecharge's null-safe check then
        // never arms the timer.
        firstRechargeTimeUtils = FirstRechargeTimeUtils()
    }

    override fun onRoomReset(type: WhereType) {

    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomRefresh(
        type: RefreshType,
        roomType: RoomType,
        liveType: LiveType
    ) {
        // Only INIT and RESTORE register the observer and fetch account info; other refresh types
        // leave first-recharge state as is.
        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> {
                observe(AccountInfo::class.java).addObserver(accountObserver)
                getAccountInfo()
            }
            else -> {}
        }
    }

    override fun onRoomExit(type: WhereType) {
        // Cancels a pending delayed offer so it cannot fire after leaving the room.
        resetFirstRechargeState()
    }

    /**
     * The isVertical argument is not checked; any orientation change after a deferred request
     * shows the offer with a parts refresh.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        if (isVerticalFirstRech) {
            isVerticalFirstRech = false
            showFirstRechargeDialog(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resetFirstRechargeState()
        // The year dialog owns a timer, so it is dismissed through dismissAndCancelTimer and the
        // reference dropped.
        yearDialog?.dismissAndCancelTimer()
        yearDialog = null
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.FirstRechargeEvent -> {
                guideRecharge()
            }
            is LiveEvent.ReportRechargeEvent -> {
                // The dialog is told payment began before the reward claim is sent.
                rechargeDialog?.markPayStarted()
                reportRecharge()
            }
            is LiveEvent.TreasureBoxEvent -> {
                //1 展示 2 隐藏
                if (event.action == 1) {
                    showDoricActivityDialog()
                } else if (event.action == 2) {
                    dismissDoricActivityDialog()
                }
            }
            is LiveEvent.ShowFirstRechargeDialogEvent -> {
                // In landscape the request is deferred and a switch is asked via
                // OrientationChangeEvent(1); the later show from onChangeOrientation uses
                // updateParts true and index 0, not this event's values.
                if (!isVertical) {
                    isVerticalFirstRech = true
                    postEvent(LiveEvent.OrientationChangeEvent(1))
                } else {
                    var level = 0
                    event.ext?.let {
                        // A missing ext map or "level" key leaves level at 0.
                        level = it["level"]?.toInt().intOrZero()
                    }
                    showFirstRechargeDialog(event.updateParts, level)
                }
            }
            else -> {}
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        super.onReceiveMsg(message)
        when (message) {
            is CRoomYearMessage -> {
                if (enableShowDialog(message)) {
                    runOnUiThread { showYearDialog(message) }
                }
            }
            is CheckSpringFestivalMessage -> {
                // A server check runs only for messages with an activityId from a logged-in user
                // that are not local. When hasRecord is true the same message is marked local,
                // unfiltered, and added back through IMSdk.
                if (useMessage(message)) {
                    LiveApi.checkActivity(message.activityId.orEmptyString())
                        .subscribeWith(object : ApiSubscriber<CheckActivityResult?>() {
                            override fun onData(data: CheckActivityResult?) {
                                if (data?.hasRecord.booleanOrFalse()) {
                                    message.needFilter = false
                                    message.isLocal = true
                                    IMSdk.getInstance().addLocalMessage(message)
                                }
                            }
                        }).addToComposite()
                }
            }
            else -> {}
        }
    }

    private fun useMessage(msg: CheckSpringFestivalMessage): Boolean {
        return !msg.activityId.isNullOrEmpty() && !msg.isLocalMessage() && AccountService.getInstance().isLogin
    }

    /**
     * With enableGuest 0 login is also required; any other value skips the login check. Example:
     * enableGuest 1, contentType null, notifyType "1" gives true; contentType "2" gives false.
     */
    private fun enableShowDialog(cRoomYearMsg: CRoomYearMessage): Boolean {
        return if (cRoomYearMsg.enableGuest == 0) {
            (cRoomYearMsg.contentType
                ?: IMAGE_FLAG) == IMAGE_FLAG && (cRoomYearMsg.notifyType
                ?: IMAGE_FLAG) == IMAGE_FLAG && AccountService.getInstance().isLogin
        } else {
            (cRoomYearMsg.contentType
                ?: IMAGE_FLAG) == IMAGE_FLAG && (cRoomYearMsg.notifyType
                ?: IMAGE_FLAG) == IMAGE_FLAG
        }
    }

    /**
     * One YearDialog instance is reused and given new data per message. When shown without a
     * fragment manager it is silently skipped.
     */
    private fun showYearDialog(b: CRoomYearMessage) {
        if (yearDialog == null) {
            yearDialog = YearDialog()
        }
        yearDialog?.setData(b.contentUrl, b.duration?.toLong(), b.jumpSchema,
            object : YearDialog.DialogDismissCallbackListener {
                override fun onDialogDismissed() {
                    // On dismissal, a follow-up ActiveNextDialog opens only when showDialog is 1
                    // and the message carries dialog info, which takes the message's activityId.
                    if (b.showDialog == 1) {
                        val manage = getFragmentManager("LiveRoomActivity") ?: return
                        val dialog: DialogInfo = b.dialog ?: return
                        dialog.activityId = b.activityId
                        ActiveNextDialog.newInstance(dialog).show(manage)
                    }
                }
            })
        getFragmentManager("LiveRoomActivity")?.let {
            yearDialog?.show(it)
        }
    }

    private fun showDoricActivityDialog() {
        val subscriber =
            LiveApi.getChestData(LiveRepository.getInstance().liveRoomId.orEmpty())
                .subscribeWith(object : ApiSubscriber<ChestData?>() {
                    override fun onData(data: ChestData?) {
                        // The dialog is built only from the first response and reused later, so
                        // newer chest data is not applied to an existing instance.
                        if (null == doricActivityDialog) {
                            doricActivityDialog =
                                DoricActivityDialog.newInstance(JsonUtil.toJson(data))
                        }
                        val manage = getFragmentManager("LiveRoomActivity") ?: return
                        doricActivityDialog?.show(manage)
                    }
                })
        subscriber.addToComposite()
    }

    private fun dismissDoricActivityDialog() {
        if (null != doricActivityDialog) {
            // Does nothing if the chest dialog was never created.
            doricActivityDialog!!.dismiss()
        }
    }

    private fun guideRecharge() {
        if (showFirstRechargeDialog) {
            // Clearing first means an unavailable offer also cancels an earlier pending show.
            firstRechargeTimer.removeCallbacksAndMessages(null)
            val timeUtils = firstRechargeTimeUtils
            if (timeUtils?.isFirstRechargeAvailable() == true) {
                showFirstDialogDelay()
            }
        }
    }

    private fun showFirstRecBag(data: FirstRechargeReturnReward) {
        val manage: FragmentManager = getFragmentManager("LiveRoomActivity") ?: return
        RechargeCompleteDialog.newInstance(data).show(manage)
    }

    /**
     * index is forwarded to NewFirstRechargeDialog.newInstance; the event path passes the parsed
     * level there.
     */
    private fun showFirstRechargeDialog(needUpdateParts: Boolean, index: Int = 0) {
        //重置首充变量
        resetFirstRechargeState()
        val subscriber = LiveApi.getFirstRechargeRewardByRoom(LiveRepository.getInstance().liveRoomId.orEmpty())
            .subscribeWith(object : ApiSubscriber<FirstRechargeReward>() {
                override fun onData(data: FirstRechargeReward) {
                    if (needUpdateParts) {
                        // Parts refresh is posted only after the reward data arrives, before the
                        // dialog is built.
                        postEvent(LiveEvent.RefreshPartsEvent)
                    }
                    rechargeDialog = NewFirstRechargeDialog.newInstance(data, index)
                    getFragmentManager("LiveRoomActivity")?.let {
                        // The gear callback stores the chosen level for reportRecharge.
                        rechargeDialog?.onGearSelected { level ->
                            rechargeLevel = level
                        }
                        rechargeDialog?.show(it)
                        // The show time is saved only when a fragment manager existed and the
                        // dialog was shown.
                        firstRechargeTimeUtils?.saveFirstRechargeTime(System.currentTimeMillis())
                    }
                }
            })
        subscriber.addToComposite()
    }

    /**
     * 延迟显示首冲弹窗
     */
    private fun showFirstDialogDelay() {
        firstRechargeTimer.removeCallbacksAndMessages(null)
        // 30 * 1000 = 30000 ms; any earlier delay is removed so only one show is pending.
        firstRechargeTimer.sendEmptyMessageDelayed(0, 30 * 1000)
    }

    /**
     * 获取账户信息
     */
    private fun getAccountInfo() {
        // Logged-in users go through the account request. Guests set both flags once, guarded by
        // firstRechargeStatus, and post FirstRechargeEvent(true), the event this component handles
        // with guideRecharge.
        if (AccountService.getInstance().isLogin) {
            (LiveAccountDataSource.getInstance().requestAccountInfo()).addToComposite()
        } else {
            //静默用户走首充
            if (!firstRechargeStatus) {
                firstRechargeStatus = true
                showFirstRechargeDialog = true
                LiveHelper.postEvent(LiveEvent.FirstRechargeEvent(true))
            }
        }
    }

    /**
     * 充值回调上报 ，领取首冲大礼包
     */
    private fun reportRecharge() {
        // Pending shows are cancelled and FirstRechargeEvent(false) posted before the claim, which
        // sends the room, user, anchor and stored rechargeLevel.
        resetFirstRechargeState()
        LiveHelper.postEvent(LiveEvent.FirstRechargeEvent(false))
        val subscriber = LiveApi.getFirstRechargeReturnReward(
            LiveRepository.getInstance().liveRoomId, LiveUserManager.getInstance().uid,
            LiveRepository.getInstance().anchorUid, rechargeLevel
        ).subscribeWith(
            object : XxqResultSubscriber<FirstRechargeReturnReward?>() {
                override fun onSuccess(resData: FirstRechargeReturnReward?) {
                    postEvent(LiveEvent.RefreshPartsEvent)
                    resData?.firstRechargeReturnGifts?.apply {
                        //vip礼物
                        var vipGift = this.firstOrNull { it.giftType == 4 }
                        vipGift?.let {
                            val firstRechargeGiftConfig = FirstRechargeGiftConfig(
                                it.giftId.intOrZero(),
                                0L,
                                it.tabId.intOrZero(),
                                0L
                            )
                            provide(firstRechargeGiftConfig)
                            postEvent(LiveEvent.OverDueGiftHintEvent)
                        }
                        // The completion bag shows whenever the gift list is non-null, with or
                        // without a type 4 gift.
                        showFirstRecBag(resData)
                    }
                    // A non-null note is shown in the room as a local common message.
                    resData?.note?.apply {
                        val msg = CRoomCommonMessage(this)
                        IMSdk.getInstance().addLocalMessage(msg)
                    }
                }
            })
        subscriber.addToComposite()
    }

    /**
     * 首冲-重置变量以及移除handle
     */
    private fun resetFirstRechargeState() {
        // A null token removes every queued callback and message on this Handler.
        firstRechargeTimer.removeCallbacksAndMessages(null)
        isVerticalFirstRech = false
    }
}
