/*
 * Drives the footer of a video-link PK between the own room (red side) and the other room (blue
 * side). It shows the buff banner, up to three seat avatars plus a participant count per side, a
 * buff countdown and first-reward cards. bindData stores the extra data that show(true) and the
 * initial click handlers read, so it must run before them. After that, updatePkData (a full
 * snapshot) and dispatchRoomMessage (score-change pushes) both go through updateBuff, updateSeats
 * and startCountdown, which share buffSide and the countdown disposable. dispatchSeiData only
 * moves pkStage forward, and onDetachedFromWindow stops both timers and dismisses the notice
 * popup.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.github.florent37.kotlin.pleaseanimate.a
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AVPKLinkScoreChangeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.FirstRewardInfo
import com.ixrovio.baselive.im.msg.PKBuffInfo
import com.ixrovio.baselive.im.msg.PKSeatInfo
import com.ixrovio.baselive.im.msg.RoomPkInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.AVPKLinkData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.live.liveroom.giftcontainer.effect.view.FirstRewardView
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Of the IAVLinkBusiness hooks, only bindData, show, hide, dispatchRoomMessage and dispatchSeiData
 * do work; setFragmentManagerProvider and dispatchLiveEvent are empty.
 */
class VideoLinkPKFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    private var avLinkData: AVLinkData? = null
    /**
     * Set only by bindData and read at call time by show(true) and the click handlers registered
     * in init, so bindData has to run before either of them.
     */
    private lateinit var avLinkExtraData: AVLinkExtraData
    /**
     * Holds the one-second countdown subscription. startCountdown disposes it before starting a
     * new one, and hide, onDetachedFromWindow and the no-owner branch of dispatchRoomMessage
     * dispose it as well.
     */
    private var disposable: Disposable? = null
    private var noticeDisposable: Disposable? = null
    /**
     * Created on first use in showNoticePopup and reused for every later tap.
     */
    private var noticePopup: PKLinkSeatNoticePopupWindow? = null

    /**
     * redSeats holds the own room's three seat views and blueSeats the other room's. The n-th
     * entry of a seat info list fills the n-th view.
     */
    private var redSeats: MutableList<VideoLinkPKSeatView> = mutableListOf()
    private var blueSeats: MutableList<VideoLinkPKSeatView> = mutableListOf()

    // 0: no side holds the buff, 1: own room, 2: other room
    private var buffSide: Int = 0
    /**
     * show(true) sets this to 1 and updatePkData overwrites it, while SEI data can only raise it.
     * Stage 3 swaps the buff banner for the ivPk image and stage 4 hides the whole footer.
     */
    private var pkStage: Int = 0

    init {
        // Inflation attaches the layout to this view, so every findViewById below resolves inside
        // it.
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_pk_footer, this, true)
        initFirstRewardViews()
        DinFontUtils.applyAlternateTypeface(findViewById(R.id.tvPkBuffTitle))
        IconFontUtils.applyIconFont(findViewById(R.id.iconFontBuff))
        ImageLoaderNew.displayPoint9Drawable(
            R.drawable.live_video_link_pk_buff_title,
            findViewById<RelativeLayout>(R.id.tvDescLayout)
        )
        // The seat rows start 32 dp outside their final spot, and
        // showRedSeatAnimation/showBlueSeatAnimation slide them back to 0.
        initSeatTranslations()
        findViewById<LinearLayout>(R.id.redSeatLayout).setOnClickListener {
            // The notice popup opens only when get() on both first seat views returns null.
            // Otherwise the rank container opens with rankType 0 for the red row and 1 for the
            // blue row.
            if (findViewById<VideoLinkPKSeatView>(R.id.red_seat_1).get() == null && findViewById<VideoLinkPKSeatView>(R.id.blue_seat_1).get() == null) {
                showNoticePopup(it)
            } else {
                // 跳转 PK 排行
                showPkRankContainer(0)
            }
        }
        findViewById<LinearLayout>(R.id.blueSeatLayout).setOnClickListener {
            if (findViewById<VideoLinkPKSeatView>(R.id.red_seat_1).get() == null && findViewById<VideoLinkPKSeatView>(R.id.blue_seat_1).get() == null) {
                showNoticePopup(it)
            } else {
                // 跳转 PK 排行
                showPkRankContainer(1)
            }
        }
        // These handlers read avLinkExtraData when tapped. The first updatePkData call replaces
        // them with handlers bound to its own snapshot.
        findViewById<RelativeLayout>(R.id.tvDescLayout).setOnClickListener {
            val buffInfo = avLinkExtraData.ext?.pkInfo?.pkBuffInfo
            showPkDialog(buffInfo?.buffType, buffInfo?.buffName, buffInfo?.buffDesc, buffInfo?.buffIcon)
        }
        findViewById<TextView>(R.id.tvPkBuffTitle).setOnClickListener {
            val buffInfo = avLinkExtraData.ext?.pkInfo?.pkBuffInfo
            showPkDialog(buffInfo?.buffType, buffInfo?.buffName, buffInfo?.buffDesc, buffInfo?.buffIcon)
        }
        redSeats = listOf(
            findViewById<VideoLinkPKSeatView>(R.id.red_seat_1),
            findViewById<VideoLinkPKSeatView>(R.id.red_seat_2),
            findViewById<VideoLinkPKSeatView>(R.id.red_seat_3)
        ).toMutableList()
        blueSeats = listOf(
            findViewById<VideoLinkPKSeatView>(R.id.blue_seat_1),
            findViewById<VideoLinkPKSeatView>(R.id.blue_seat_2),
            findViewById<VideoLinkPKSeatView>(R.id.blue_seat_3)
        ).toMutableList()
    }

    /**
     * Left empty; the footer needs no fragment manager for the dialogs it asks for through events.
     */
    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {

    }

    /**
     * Only stores the data and draws nothing; the view changes on the next show, updatePkData or
     * room message.
     */
    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        avLinkData = data
        avLinkExtraData = extraData
    }

    /**
     * A gift buff (type 3) always rewrites the title, for example giftName "Rose" with addition 10
     * gives "送 Rose +10%". Other buff types rewrite it only while no side holds the buff, so the
     * countdown text written by startCountdown is not overwritten.
     */
    private fun updateBuffTitle(
        buffType: Int?,
        buffName: String?,
        giftName: String?,
        addition: Int?
    ) {
        // buff type 3 is the gift buff
        if (buffType == 3) {
            findViewById<TextView>(R.id.tvPkBuffTitle).text = "送 $giftName +$addition%"
        } else if (buffSide == 0) {
            findViewById<TextView>(R.id.tvPkBuffTitle).text = "$buffName 加成"
        }
    }

    /**
     * Does nothing before the view is attached, and show(false) changes nothing here; hide() is
     * the call that stops the countdown.
     */
    override fun show(visible: Boolean) {
        if (!isAttachedToWindow) return
        if (visible) {
            findViewById<TextView>(R.id.tvDesc).text = "解锁本场BUFF"
            val buffInfo = avLinkExtraData.ext?.pkInfo?.pkBuffInfo
            updateBuffTitle(
                buffInfo?.buffType,
                buffInfo?.buffName,
                buffInfo?.giftName,
                buffInfo?.buffAddition
            )
            // Starting at stage 1 lets SEI states 2 to 4 pass the forward-only check in
            // handlePkLinkData.
            pkStage = 1

            APNGDrawable.fromResource(
                EnvironmentService.getInstance().context,
                R.raw.live_video_link_pk_buff_unlock_apng
            ).let {
                findViewById<ImageView>(R.id.ivPkTitle).setImageDrawable(it)
                // The APNG plays once and then holds its last frame.
                it.setLoopLimit(1)
                it.start()
            }
        }
    }

    /**
     * Applies a full PK snapshot and ignores null. Unlike the SEI path, it sets pkStage even when
     * the new stage is lower.
     */
    fun updatePkData(data: AVPKLinkData?) {
        if (data == null) return
        pkStage = data.pkStage
        updateSeats(
            data.myRoomPkInfo.pkSeatInfoList,
            data.otherRoomPkInfo.pkSeatInfoList,
            data.myRoomPkInfo.participantCount,
            data.otherRoomPkInfo.participantCount
        )
        // Stages other than 3 and 4 leave every visibility as it is.
        if (data.pkStage == 3) {
            findViewById<ImageView>(R.id.ivPkTitle).visibility = View.GONE
            findViewById<ImageView>(R.id.ivPk).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.tvDescLayout).visibility = View.GONE
            findViewById<TextView>(R.id.tvPkBuffTitle).visibility = View.GONE
        } else if (data.pkStage == 4) {
            visibility = View.GONE
        }
        // updateBuff runs first because updateBuffTitle and the countdown check below both read
        // the buffSide it sets.
        updateBuff(data.pkBuffInfo, data.myRoomPkInfo, data.otherRoomPkInfo)
        updateBuffTitle(
            data.pkBuffInfo?.buffType,
            data.pkBuffInfo?.buffName,
            data.pkBuffInfo?.giftName,
            data.pkBuffInfo?.buffAddition
        )
        // The countdown runs only for a non-gift buff that some side holds.
        if (buffSide != 0
            && data.pkBuffInfo?.buffType != 3
        ) {
            // Remaining seconds = (duration·1000 − elapsed)/1000, where elapsed = now − updateTime
            // + roomTimestamp − startTime. For example: duration 60, roomTimestamp 1_000_000,
            // updateTime 5_000_000, now 5_020_000 and startTime 1_010_000 give elapsed 10_000 and
            // (60_000 − 10_000)/1000 = 50 s. Integer division drops any partial second.
            startCountdown(
                ((data.pkBuffInfo?.duration ?: 0) * 1000 - (System.currentTimeMillis() - LiveRepository.getInstance().getUpdateTime() + LiveRepository.getInstance().getRoomTimestamp() - data.pkBuffInfo?.startTime!!)) / 1000,
                data.pkBuffInfo?.buffAddition!!
            )
        }
        // Binds the dialog to this snapshot's buff info instead of the one in avLinkExtraData.
        findViewById<RelativeLayout>(R.id.tvDescLayout).setOnClickListener {
            val buffInfo = data.pkBuffInfo
            showPkDialog(buffInfo?.buffType, buffInfo?.buffName, buffInfo?.buffDesc, buffInfo?.buffIcon)
        }
        findViewById<TextView>(R.id.tvPkBuffTitle).setOnClickListener {
            val buffInfo = data.pkBuffInfo
            showPkDialog(buffInfo?.buffType, buffInfo?.buffName, buffInfo?.buffDesc, buffInfo?.buffIcon)
        }
    }

    /**
     * Stops only the countdown; the popup timer and all views are left unchanged.
     */
    override fun hide() {
        disposable?.dispose()
        disposable = null
    }

    override fun dispatchLiveEvent(event: LiveEvent) {

    }

    /**
     * Only score-change messages are handled, and all view work is posted to the UI thread. A
     * message without pkBuffInfo changes nothing at all, including its seats and first rewards.
     */
    override fun dispatchRoomMessage(message: CRoomMessage) {
        if (message is AVPKLinkScoreChangeMessage) {
            runOnUiThread {
                if (message.pkBuffInfo != null) {
                    // A non-gift buff with a start time restarts the countdown. A non-gift buff
                    // with start time 0 and no owning anchor stops the countdown and shows the
                    // buff name instead. Any other case leaves the running countdown alone.
                    if (message.pkBuffInfo?.buffType != 3 && message.pkBuffInfo?.startTime != 0L && message.pkBuffInfo?.startTime != null) {
                        startCountdown(
                            ((message.pkBuffInfo?.duration
                                ?: 0) * 1000 - (System.currentTimeMillis() - LiveRepository.getInstance().getUpdateTime() + LiveRepository.getInstance().getRoomTimestamp() - message.pkBuffInfo!!.startTime)) / 1000,
                            message.pkBuffInfo?.buffAddition ?: 0
                        )
                    } else if (message.pkBuffInfo?.buffType != 3 && message.pkBuffInfo?.startTime == 0L && message.pkBuffInfo?.ownBuffAnchorUid.isNullOrEmpty()) {
                        disposable?.dispose()
                        findViewById<TextView>(R.id.tvPkBuffTitle).text =
                            "${message.pkBuffInfo?.buffName} 加成"
                    }
                    // Unlike updatePkData, this path does not call updateBuffTitle, so a gift
                    // buff's title is not refreshed here.
                    updateBuff(
                        message.pkBuffInfo,
                        message.myRoomPkInfo,
                        message.otherRoomPkInfo
                    )
                    // A missing room info counts as 0 participants.
                    updateSeats(
                        message.myRoomPkInfo?.pkSeatInfoList,
                        message.otherRoomPkInfo?.pkSeatInfoList,
                        message.myRoomPkInfo?.participantCount ?: 0,
                        message.otherRoomPkInfo?.participantCount ?: 0
                    )
                    // The card slides in again for every message that carries firstRewardInfo.
                    message.myRoomPkInfo?.firstRewardInfo?.let { showRedFirstReward(it) }
                    message.otherRoomPkInfo?.firstRewardInfo?.let { showBlueFirstReward(it) }
                }
            }
        }
    }

    /**
     * Stages only move forward, so repeated or older SEI frames are dropped. For example, with
     * pkStage 3 an SEI state of 2 or 3 returns at once, while state 4 hides the footer.
     */
    private fun handlePkLinkData(data: SEIData.PKLinkData) {
        if (data.state <= pkStage) {
            return
        }
        pkStage = data.state
        if (data.state == 3) {
            findViewById<ImageView>(R.id.ivPkTitle).visibility = View.GONE
            findViewById<ImageView>(R.id.ivPk).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.tvDescLayout).visibility = View.GONE
            findViewById<TextView>(R.id.tvPkBuffTitle).visibility = View.GONE
        } else if (data.state == 4) {
            visibility = View.GONE
        }
    }

    /**
     * Every other SEI data type is ignored.
     */
    override fun dispatchSeiData(data: SEIData) {
        if (data is SEIData.PKLinkData) {
            handlePkLinkData(data)
        }
    }

    /**
     * Fills seats in list order, marking identity 1 as Mvp, with side code 1 for red and 2 for
     * blue. Each count seat gets null seat info and its side's participant count.
     */
    private fun updateSeats(
        myPkSeatInfoList: ArrayList<PKSeatInfo>?,
        otherPkSeatInfoList: ArrayList<PKSeatInfo>?,
        myParticipantCount: Int,
        otherParticipantCount: Int
    ) {
        var index = 0
        myPkSeatInfoList?.forEach { info ->
            val seatInfo = PKLinkSeatInfo(
                info.nickname,
                info.avatar,
                if (info.identity == 1) PKLinkSeatState.Mvp else PKLinkSeatState.Seated,
                1
            )
            // The receiver redSeats[index++] is evaluated before the last argument, so the first
            // entry fills redSeats[0] with position 1, the second redSeats[1] with position 2, and
            // so on.
            redSeats[index++].updateSeat(seatInfo, 0, index)
            // index is 1 just after the first entry, so the slide-in runs once per call whenever
            // the list is non-empty, on every call.
            if (index == 1) {
                showRedSeatAnimation()
            }
        }
        findViewById<VideoLinkPKSeatView>(R.id.redCountSeat).updateSeat(null, myParticipantCount, 0)

        index = 0
        otherPkSeatInfoList?.forEach { info ->
            val seatInfo = PKLinkSeatInfo(
                info.nickname,
                info.avatar,
                if (info.identity == 1) PKLinkSeatState.Mvp else PKLinkSeatState.Seated,
                2
            )
            blueSeats[index++].updateSeat(seatInfo, 0, index)
            if (index == 1) {
                showBlueSeatAnimation()
            }
        }
        findViewById<VideoLinkPKSeatView>(R.id.blueCountSeat).updateSeat(
            null,
            otherParticipantCount,
            0
        )
    }

    /**
     * The step lambdas are passed to the chain in showRedSeatAnimation after the timed step. Step
     * 2 makes the row visible and step 3 pins its translationX at 0.
     */
    private fun redSeatAnimationStep2(indicator: VideoLinkPKFooter): (PleaseAnim) -> Unit = {
        indicator.findViewById<LinearLayout>(R.id.redSeatLayout).visibility = View.VISIBLE
    }

    private fun redSeatAnimationStep3(indicator: VideoLinkPKFooter): (PleaseAnim) -> Unit = {
        indicator.findViewById<LinearLayout>(R.id.redSeatLayout).translationX = 0f
    }

    /**
     * The timed step animates redSeatLayout's translationX from the −32 dp offset set in
     * initSeatTranslations back to 0.
     */
    private fun showRedSeatAnimation() {
        a(400L) {
            findViewById<LinearLayout>(R.id.redSeatLayout).animate()
                .translationX(0f)
        }
            .a(
                redSeatAnimationStep2(this)
            )
            .a(
                redSeatAnimationStep3(this)
            )
            .d()
    }

    private fun blueSeatAnimationStep2(indicator: VideoLinkPKFooter): (PleaseAnim) -> Unit = {
        indicator.findViewById<LinearLayout>(R.id.blueSeatLayout).visibility = View.VISIBLE
    }

    private fun blueSeatAnimationStep3(indicator: VideoLinkPKFooter): (PleaseAnim) -> Unit = {
        indicator.findViewById<LinearLayout>(R.id.blueSeatLayout).translationX = 0f
    }

    /**
     * Same sequence as showRedSeatAnimation, for the blue row starting from its +32 dp offset.
     */
    private fun showBlueSeatAnimation() {
        a(400L) {
            findViewById<LinearLayout>(R.id.blueSeatLayout).animate()
                .translationX(0f)
        }
            .a(
                blueSeatAnimationStep2(this)
            )
            .a(
                blueSeatAnimationStep3(this)
            )
            .d()
    }

    /**
     * The other room's anchor is checked first, so if the buff owner matches both anchors the
     * result is 2.
     */
    private fun updateBuff(
        pkBuffInfo: PKBuffInfo?,
        myRoomPkInfo: RoomPkInfo?,
        otherRoomPkInfo: RoomPkInfo?
    ) {
        val newSide = if (pkBuffInfo?.ownBuffAnchorUid == otherRoomPkInfo?.anchorUid) {
            2
        } else if (pkBuffInfo?.ownBuffAnchorUid == myRoomPkInfo?.anchorUid) {
            1
        } else {
            0
        }

        // A gift buff never changes buffSide. For other types the lock animation plays only on a
        // change: own room red, other room blue, and no owner the unlock animation.
        if (newSide != buffSide && pkBuffInfo?.buffType != 3) {
            buffSide = newSide
            APNGDrawable.fromResource(
                EnvironmentService.getInstance().context,
                if (buffSide == 1)
                    R.raw.live_video_link_pk_lock_red_apng
                else if (buffSide == 2)
                    R.raw.live_video_link_pk_lock_blue_apng
                else
                    R.raw.live_video_link_pk_buff_unlock_apng
            ).let {
                findViewById<ImageView>(R.id.ivPkTitle).setImageDrawable(it)
                it.setLoopLimit(1)
                it.start()
            }
        }
        // Type 1 shows the MVP text and type 2 the popularity text, each phrased for the own or
        // the other side. Any other type, including the gift buff, shows the specific-gift text.
        if (buffSide == 0) {
            findViewById<TextView>(R.id.tvDesc).text = "解锁本场BUFF"
        } else if (pkBuffInfo?.buffType == 1) {
            findViewById<TextView>(R.id.tvDesc).text = if (buffSide == 1) "我方占领MVP" else "对方占领MVP"
        } else if (pkBuffInfo?.buffType == 2) {
            findViewById<TextView>(R.id.tvDesc).text =
                if (buffSide == 1) "我方占领人气王" else "对方占领人气王"
        } else {
            findViewById<TextView>(R.id.tvDesc).text = "特定礼物达成"
        }
        // Reapplies the same nine-patch background that init set on tvDescLayout after the text
        // changes.
        ImageLoaderNew.displayPoint9Drawable(
            R.drawable.live_video_link_pk_buff_title,
            findViewById<RelativeLayout>(R.id.tvDescLayout)
        )
    }

    private fun initSeatTranslations() {
        findViewById<LinearLayout>(R.id.redSeatLayout).translationX = -LuxScreenUtil.dp2px(32f).toFloat()
        findViewById<LinearLayout>(R.id.blueSeatLayout).translationX = LuxScreenUtil.dp2px(32f).toFloat()
    }

    private fun showNoticePopup(anchor: View) {
        // The popup timer has its own disposable, so a new popup cancels only the previous
        // popup's timer.
        noticeDisposable?.dispose()
        noticePopup?.dismiss()
        // The popup is dismissed and then shown again on every tap, so repeated taps re-anchor it
        // and restart the two-tick timer.
        if (noticePopup == null) {
            noticePopup = PKLinkSeatNoticePopupWindow(context)
        }
        noticePopup?.showPopupWindow(anchor)
        // The popup closes on the second tick, about two seconds after showing. The interval keeps
        // running until noticeDisposable is disposed.
        var timestamp = 2
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    noticeDisposable = d
                }

                override fun onNext(it: Any) {
                    tick((it as Number).toLong())
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                fun tick(it: Long) {
                    timestamp -= 1
                    if (timestamp <= 0) {
                        noticePopup?.dismiss()
                    }
                }
            })
    }

    /**
     * Posts a Doric event whose JSON carries rankType (0 from the red row, 1 from the blue row),
     * whether the viewer is the anchor, and the room id.
     */
    private fun showPkRankContainer(rankType: Int) {
        val eventData = JSONObject().apply {
            put("rankType", rankType)
            put("isAnchor", LiveRepository.getInstance().isSelfAnchor())
            put("liveRoomId", LiveRepository.getInstance().liveRoomId)
        }
        LiveEvent.DoricEvent("Live_showPKRankContainer", eventData.toString())
            .let(LiveHelper::postEvent)
    }

    /**
     * Forwards the buff fields to the Doric side as JSON; the dialog is built by whatever handles
     * "Live_showPkDialog".
     */
    private fun showPkDialog(
        buffType: Int?,
        buffName: String?,
        buffDesc: String?,
        buffIcon: String?
    ) {
        val eventData = JSONObject().apply {
            put("buffType", buffType)
            put("buffName", buffName)
            put("buffDesc", buffDesc)
            put("buffIcon", buffIcon)
        }
        LiveEvent.DoricEvent("Live_showPkDialog", eventData.toString())
            .let(LiveHelper::postEvent)
    }

    /**
     * Each card starts 161 dp (145 + 16) off its side, and the 200 ms animation in
     * showRedFirstReward/showBlueFirstReward brings it to 0.
     */
    private fun initFirstRewardViews() {
        findViewById<FirstRewardView>(R.id.redFirstRewardView).run {
            translationX = -LuxScreenUtil.dp2px(145f + 16f).toFloat()
        }
        findViewById<FirstRewardView>(R.id.blueFirstRewardView).run {
            translationX = LuxScreenUtil.dp2px(145f + 16f).toFloat()
        }
    }

    /**
     * Both intervals are disposed here because neither one completes on its own.
     */
    override fun onDetachedFromWindow() {
        disposable?.dispose()
        disposable = null
        noticeDisposable?.dispose()
        noticeDisposable = null
        noticePopup?.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * The previous countdown is disposed before the duration check, so a non-positive duration
     * also stops an old countdown. With duration 3 the title reads 3 s, then 2 s, then 1 s. From
     * then on ticks change nothing, and the interval runs until it is disposed.
     */
    private fun startCountdown(duration: Long, buffAddition: Int) {
        disposable?.dispose()
        // A buff window that has already passed shows no countdown.
        if (duration <= 0) return
        var timestamp = duration
        findViewById<TextView>(R.id.tvPkBuffTitle)?.let {
            it.text = "${timestamp}s 后PK值+$buffAddition%"
        }
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(it: Any) {
                    tick((it as Number).toLong())
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                fun tick(it: Long) {
                    timestamp -= 1
                    if (timestamp > 0) {
                        findViewById<TextView>(R.id.tvPkBuffTitle)?.let {
                            it.text = "${timestamp}s 后PK值+$buffAddition%"
                        }
                    }
                }
            })
    }

    /**
     * Wraps the footer in RedFirstRewardAnimationListener for the red card's slide-in.
     */
    private fun redFirstRewardAnimationListener(footer: VideoLinkPKFooter): Animator.AnimatorListener =
        RedFirstRewardAnimationListener(footer)

    private fun blueFirstRewardAnimationListener(footer: VideoLinkPKFooter): Animator.AnimatorListener =
        BlueFirstRewardAnimationListener(footer)

    /**
     * Binds the card and starts a 200 ms slide from its initial offset to 0. ViewPropertyAnimator
     * starts on the next frame without an explicit start().
     */
    private fun showRedFirstReward(firstRewardInfo: FirstRewardInfo) {
        findViewById<FirstRewardView>(R.id.redFirstRewardView).visibility = View.VISIBLE
        findViewById<FirstRewardView>(R.id.redFirstRewardView).bindData(firstRewardInfo)
        findViewById<FirstRewardView>(R.id.redFirstRewardView)
            .animate()
            .translationX(0F)
            .setDuration(200L)
            .setListener(redFirstRewardAnimationListener(this))
    }

    /**
     * Mirror of showRedFirstReward for the other room's card, sliding in from the right.
     */
    private fun showBlueFirstReward(firstRewardInfo: FirstRewardInfo) {
        findViewById<FirstRewardView>(R.id.blueFirstRewardView).visibility = View.VISIBLE
        findViewById<FirstRewardView>(R.id.blueFirstRewardView).bindData(firstRewardInfo)
        findViewById<FirstRewardView>(R.id.blueFirstRewardView)
            .animate()
            .translationX(0F)
            .setDuration(200L)
            .setListener(blueFirstRewardAnimationListener(this))
    }

}
