/*
 * Runs the draw-and-guess game inside a streaming room, driven by room events and room IM
 * messages. Start events fetch a channel mode, create a secondary RTS whiteboard session and
 * report the chosen mode to the server. A game-start message then joins that session, mounts the
 * game fragment and starts a countdown. The game ends on either a settle message or the countdown
 * running out. Both paths clear the game state, update the shared GameStatus and remove the
 * fragment. Sponsor messages raise the counters shown in the tip and the start dialog.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.DoodleGameMessage
import com.ixrovio.baselive.im.msg.DoodleSettleMessage
import com.ixrovio.baselive.im.msg.DoodleSponsorMessage
import com.ixrovio.baselive.im.msg.DoodleUpdateMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.DoodleChannel
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.helper.LiveEmpiricHelper
import com.ixrovio.live.liveroom.gamecontainer.doodle.board.IIMChannel
import com.ixrovio.live.liveroom.gamecontainer.doodle.board.LiveRTSDriver
import com.ixrovio.live.liveroom.gamecontainer.doodle.board.OnRTSResultListener
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineRefreshImpl
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmComponent
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSError
import com.velvatra.util.log.LogUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * @description 你画我猜
 */
class StmDoodleComponent : StmComponent() {

    /**
     * Guards start and end. A second game-start message is ignored while true, and the end work
     * only runs when it was true.
     */
    private var isDoodleGaming = false
    private var isRTSInit = false  //RTS 是否初始化过, true 才会做关闭操作
    /**
     * Only set while the start dialog is open; start events and close clicks dismiss it through
     * this reference.
     */
    private var doodleGameDialog: DoodleStartDialog? = null
    private var doodleFragment: DoodleFragment? = null
    /**
     * Uses -1 to mean no sponsor has been counted, so the first sponsor message makes it 1 rather
     * than 0.
     */
    private var increasedPeople = -1
    private var tipPeople = -1  // 当前图标提示增加了多少人
    /**
     * Set from the game-start message and cleared on settle, timeout or destroy; it must be set
     * before the game status turns true.
     */
    private var doodleGameInfo: DoodleGameMessage.DoodleGameInfo? = null
    /**
     * Created in initRTSSession; joinRTSSession does nothing while it is null.
     */
    private var conference: RTSConference? = null

    /**
     * Kept so stopCountdown can dispose the running timer before a settle or destroy.
     */
    private var countDownSubscriber: SimpleSubscriber<Long>? = null

    /**
     * Leaves the RTS session first, then stops the timer and detaches the online-count listener so
     * later ticks or callbacks do not reach the dropped fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        leaveRTSSession() //退出 rtc 房间
        stopCountdown()
        doodleGameDialog?.dismiss()
        OnlineRefreshImpl.removeListener(onlineRefreshListener)
        doodleFragment = null
        doodleGameInfo = null
        isDoodleGaming = false
        isRTSInit = false
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.DoodleStart -> {
                // The flag only decides which server endpoint later receives the channel mode once
                // the RTS session is created.
                getDoodleChannel(spendDoodleFlag = false)
                doodleGameDialog?.dismiss()
            }
            is LiveEvent.DoodleSpendStart -> {
                getDoodleChannel(spendDoodleFlag = true)
                doodleGameDialog?.dismiss()
            }
            is LiveEvent.DoodleClickEvent -> {
                if (event.action == 2) { // 关闭弹窗
                    doodleGameDialog?.dismiss()
                } else if (event.action == 1) { // SHOW_DIALOG
                    showDoodleDialog()
                }
            }
            is LiveEvent.DoodleCleanIncreasePeople -> {
                // Opens the sponsor list and resets the count the dialog shows to 0.
                toSponsorList()

                increasedPeople = 0
                doodleGameDialog?.updateSponsorCount(increasedPeople)

            }
            is LiveEvent.EncodeMsgEvent -> {

                // The outgoing text goes through getEncodeMessage first, so a typed answer is
                // masked before it is sent.
                IMSdk.getInstance().sendTextMessage(event.replied, getEncodeMessage(event.content.orEmpty()),
                        event.repeat, false, event.msgType, event.emoticonId.orEmpty(), event.bigImage)
                LiveEmpiricHelper.uploadEmpiricData(1, 1L)
            }
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        // Each known doodle message type goes to its own handler; any other message is ignored.
        if (message is DoodleSponsorMessage) {
            doodleSponsor()
        } else if (message is DoodleGameMessage) {
            doodleGameInfo(message)
        } else if (message is DoodleUpdateMessage) {
            updateRightCount(message)
        } else if (message is DoodleSettleMessage){
            doodleSettle(message)
        }
    }

    /**
     * 游戏结算通知
     */
    private fun doodleSettle(message: DoodleSettleMessage) {
        // The game may already have ended through the countdown. The check keeps the status from
        // being toggled again, but the settle dialog is still shown.
        if (isDoodleGaming) {
            doodleGameInfo = null
            updateDoodleStatus(false)
        }

        //结算通知后关闭倒计时
        stopCountdown()
        //弹窗结算
        runOnUiThread {
            message.settleInfo?.let {
                getFragmentManager("StreamingActivity")?.apply {
                    DoodleSettleDialog.newInstance(it).show(this)
                }
            }
        }
    }

    /**
     * 答对人数通知
     */
    private fun updateRightCount(message: DoodleUpdateMessage) {
        runOnUiThread {
            doodleFragment?.setAnswerCount(message.rightCount)
        }
    }

    /**
     * 开始游戏通知
     */
    private fun doodleGameInfo(message: DoodleGameMessage) {
        // Duplicate start messages are ignored, so the session join, fragment and countdown only
        // happen once per game.
        if (isDoodleGaming) {
            return
        }

        doodleGameInfo = message.gameInfo
        updateDoodleStatus(true)
        // Marks the session for teardown so leaveRTSSession will act when the component is
        // destroyed.
        isRTSInit = true
        joinRTSSession()

        increasedPeople--
        doodleGameInfo?.let {
            //开始画图
            startCountdown((it.readyDuration + it.gameDuration).toLong(),it.drawId)
        }
    }

    /**
     * 众筹通知
     */
    private fun doodleSponsor() {
        // Both counters grow together, but they are reset separately. tipPeople goes to 0 when the
        // dialog opens, and increasedPeople goes to 0 on the clean event.
        increasedPeople = if (increasedPeople == -1) {
            1
        } else {
            increasedPeople + 1
        }

        tipPeople = if (tipPeople == -1) {
            1
        } else {
            tipPeople + 1
        }

        postEvent(LiveEvent.TipShowEvent("DRAW", tipPeople))
    }

    /**
     * 更新你画我猜状态
     */
    private fun updateDoodleStatus(status: Boolean) {
        // Repeated calls with the same value return here, so the fragment is never added or
        // removed twice.
        if (isDoodleGaming == status) {
            return
        }
        isDoodleGaming = status
        if (isDoodleGaming) {
            // The shared GameStatus is created on first use, or updated in place, so other
            // components reading it see the flag.
            val gameStatus = acquire(GameStatus::class.java)
            if (gameStatus == null) {
                provide(GameStatus(isDoodleGaming = true))
            } else {
                gameStatus.isDoodleGaming = true
            }
        } else {
            acquire(GameStatus::class.java)?.isDoodleGaming = false
        }

        postEvent(LiveEvent.RequestLayoutEvent)
        runOnUiThread {
            (context as? FragmentActivity)?.supportFragmentManager?.apply {

                if (isDoodleGaming) {
                    // doodleGameInfo is asserted non-null here, which is why callers assign it
                    // before calling with true.
                    doodleFragment = DoodleFragment.newInstance(doodleGameInfo!!)

                    beginTransaction()
                            .setCustomAnimations(R.anim.stm_top_in, R.anim.stm_top_out)
                            .replace(R.id.fl_doodle, doodleFragment!!)
                            .commit()

                    //开始拉取在线人数
                    OnlineRefreshImpl.addListener(onlineRefreshListener)
                    OnlineRefreshImpl.start()
                    LogUtil.log("[LiveRoom][game] game start DRAW")
                } else {
                    // The null check keeps an end that arrives with no mounted fragment from
                    // running a remove transaction.
                    if (doodleFragment != null) {
                        beginTransaction()
                                .remove(doodleFragment!!)
                                .commit()

                        doodleFragment = null
                        OnlineRefreshImpl.removeListener(onlineRefreshListener)
                        LogUtil.log("[LiveRoom][game] game end DRAW")
                    }
                }

            }
        }
    }

    /**
     * Only the online count is used; the list and timestamp are ignored.
     */
    private val onlineRefreshListener: (ArrayList<String>, onlineCount: Int, timeStamp: Int) -> Unit = { _, onlineCount, _ ->
        doodleFragment?.setOnlineCount(onlineCount)
    }

    /**
     * 打开抢众筹对话框
     */
    private fun showDoodleDialog() {
        // A new game cannot be started while one is running; the user gets a toast instead.
        if (isDoodleGaming) {
            ToastUtil.show("游戏中暂不支持开始新游戏哦")
            return
        }

        getFragmentManager("StreamingActivity")?.apply {
            doodleGameDialog = DoodleStartDialog.newInstance(increasedPeople)
            doodleGameDialog?.show(this)
            // Opening the dialog resets the tip counter, so the next sponsor tip starts again from
            // 1.
            tipPeople = 0
        }

    }

    /**
     * 频道接口
     */
    private fun getDoodleChannel(spendDoodleFlag: Boolean) {
        // Both the null-data case and the error case fall back to the driver's default mode, so a
        // session is always attempted.
        addToComposite(LiveApi.getDoodleChannel()
                .subscribeWith(object : ApiSubscriber<DoodleChannel>() {
                    override fun onData(data: DoodleChannel?) {
                        if (data != null) {
                            setChanel(data, spendDoodleFlag)
                        } else {
                            setChanel(DoodleChannel(LiveRTSDriver.getInstance().getDefaultMode()), spendDoodleFlag)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        setChanel(DoodleChannel(LiveRTSDriver.getInstance().getDefaultMode()), spendDoodleFlag)
                        LogUtil.log("[LiveRoom][game] game error DRAW频道接口失败")
                    }
                }))
    }

    private fun setChanel(data: DoodleChannel, spendDoodleFlag: Boolean) {
        // The mode is set on the driver before the session is created; the success callback then
        // reads it back through getMode.
        LiveRTSDriver.getInstance().setMode(data.channelSwitch)
        isRTSInit = true
        initRTSSession(Runnable {
            if (spendDoodleFlag) {
                LiveApi.setLiveChannelSwitch(LiveRepository.getInstance().liveId, LiveRTSDriver.getInstance().getMode())
                        .subscribeWith(object : ApiSubscriber<Any>() {})
            } else {
                LiveApi.setChannelSwitch(LiveRepository.getInstance().liveId, LiveRTSDriver.getInstance().getMode())
                        .subscribeWith(object : ApiSubscriber<Any>() {})
            }
        })
    }

    private fun initRTSSession(runnable: Runnable) {
        val liveUid = LiveUserManager.getInstance().uid
        val chatRoomId = LiveRepository.getInstance().chatroomId
        // Builds the conference from the current user and chat room, with empty strings and a
        // no-op callback for the remaining arguments.
        conference = RTSConference(liveUid, chatRoomId, "", { _ -> }, "")
        conference?.let {
            LiveRTSDriver.getInstance().createSecondarySession(it, object : OnRTSResultListener {
                override fun onSuccess(conference: RTSConference) {
                    // 开始游戏状态更新通知
                    runnable.run()
                }

                override fun onFailure(error: RTSError) {
                    ToastUtil.show("开始游戏失败，请重试")
                    LogUtil.log("[LiveRoom][game] game error DRAW" + "createAnchorSession")
                }
            })
        }
    }

    private fun joinRTSSession(runnable: Runnable? = null) {
        conference?.let {
            LiveRTSDriver.getInstance().joinSecondarySession(it, object : OnRTSResultListener {
                override fun onSuccess(conference: RTSConference) {
                    runnable?.run()
                }

                override fun onFailure(error: RTSError) {
                    // A not-found error is handled like success, so the optional runnable still
                    // runs; any other error shows a failure toast.
                    if (error.code == IIMChannel.codeNotFound) {
                        runnable?.run()
                    } else {
                        ToastUtil.show("开始游戏失败，请重试")
                        LogUtil.log("[LiveRoom][game] game error DRAW" + "joinAnchorSession")
                    }
                }
            })
        }
    }

    private fun leaveRTSSession() {

        // Skips teardown when no session was ever set up, and clears the flag first so a repeat
        // call does nothing.
        if (!isRTSInit) {
            return
        }

        isRTSInit = false

        conference?.let {
            // Leaves the session first and then dissolves it, with no result listener, and drops
            // the reference.
            LiveRTSDriver.getInstance().leaveSecondarySession(it, null)
            LiveRTSDriver.getInstance().dissolveSecondarySession(it, null)
            conference = null
        }
    }

    /**
     * 绘画倒数
     */
    private fun startCountdown(duration: Long,drawId : String) {
        // Emits duration + 2 ticks mapped to duration down to -1; for example, duration 3 gives 3,
        // 2, 1, 0, -1. The final -1 triggers the timeout end.
        countDownSubscriber = Flowable.intervalRange(0L, duration + 2, 0L, 1L, TimeUnit.SECONDS)
                .map { aLong -> duration - aLong}
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(disposed: Boolean, result: Long) {
                        // A negative value means time is up. The game ends here only if no settle
                        // message has already ended it, and then the draw detail is requested for
                        // this drawId.
                        if (result < 0) {
                            if (isDoodleGaming) {
                                doodleGameInfo = null
                                updateDoodleStatus(false)
                                stopCountdown()
                                //调用结算接口
                                LiveApi.getDrawDetail(drawId).subscribe()
                            }
                        } else {
                            doodleFragment?.updateCountDown(result)
                        }
                    }
                })

        countDownSubscriber?.apply {
            addToComposite(this)
        }
    }

    /**
     * 停止倒数
     */
    private fun stopCountdown() {
        // Disposing stops further ticks, so a settle that arrives before the timeout keeps the -1
        // branch from running.
        countDownSubscriber?.dispose()
        countDownSubscriber = null
    }

    private fun toSponsorList() {
        ARouter.getInstance()
                .build("/stream/sponsor")
                .withString("liveId", LiveRepository.getInstance().liveId)
                .navigation()
    }

    /**
     * Replaces every occurrence of the current answer with the same number of asterisks; for
     * example, answer "cat" turns "is it cat" into "is it ***". Text is returned unchanged when no
     * game info is held.
     */
    private fun getEncodeMessage(originStr: String): String {
        var resultStr = originStr

        doodleGameInfo?.apply {
            if (resultStr.contains(answer)) {
                val length = answer.length
                val sb = StringBuilder()
                for (i in 0 until length) {
                    sb.append("*")
                }
                resultStr = resultStr.replace(answer, sb.toString())
            }
        }

        return resultStr
    }

}
