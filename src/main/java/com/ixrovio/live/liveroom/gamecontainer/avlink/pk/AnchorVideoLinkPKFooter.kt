/*
 * Runs the footer strip of a video-link PK between two anchors. It turns room messages into the
 * buff status, the top three seats and participant counts of each side, first-reward banners and
 * the end-of-PK stages, and it runs a continue-chatting negotiation after the PK. bindData must
 * run before show(true), showPkDialog or any continue-chat message, because those read the
 * lateinit avLinkData and avLinkExtraData. One-second RxJava intervals are held in three
 * Disposable fields, so starting a timer cancels the one before it in the same field.
 * onDetachedFromWindow disposes these timers and the network calls, drops delayed handler posts
 * and unregisters from EventBus. The continue-chat flow is a small state machine keyed on the
 * exact text shown in tvContinueChat, so rewording those strings changes which branch runs.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.alibaba.fastjson.JSONObject
import com.github.florent37.kotlin.pleaseanimate.a
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.AVPKLinkContinueChatMessage
import com.ixrovio.baselive.im.msg.AVPKLinkResultMessage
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
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.ContinueChat
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.ShowContinueChatEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.toast.LuxToast

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.live_layout_anchor_video_link_pk_footer.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频连麦 - 连麦PK流程
 *
 * PK双方收到PK结果消息后消失
 */
class AnchorVideoLinkPKFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    /**
     * Set only by bindData. Read by the continue-chat message branch, which compares
     * message.anchorUid with otherUid and loads otherAvatar.
     */
    private lateinit var avLinkData: AVLinkData
    /**
     * Set only by bindData. show(true) and showPkDialog read ext.pkInfo.pkBuffInfo from it, so
     * they throw if called before binding.
     */
    private lateinit var avLinkExtraData: AVLinkExtraData
    private var noticePopup: PKLinkSeatNoticePopupWindow? = null
    /**
     * Last side known to hold the buff: 0 none, 1 own side, 2 other side. updateBuffView changes
     * it only when the side differs and the buff is not type 3, and updateBuffTitle writes the
     * buff-name title only while it is 0.
     */
    private var buffSide: Int = 0
    /**
     * Ticker for the buff countdown title. startBuffCountdown replaces it, and a score message
     * with an unowned, unstarted buff disposes it.
     */
    private var buffDisposable: Disposable? = null
    /**
     * Auto-close timer of the seat notice popup, replaced each time showSeatNotice runs.
     */
    private var noticeDisposable: Disposable? = null
    /**
     * Shared by startContinueChatCountdown and startPkCountDown, so starting either countdown
     * cancels whichever was running.
     */
    private var continueDisposable: Disposable? = null
    /**
     * Holds the continueChat network calls. It is cleared, not disposed, on detach, so the
     * container could still accept new calls.
     */
    private val disposables = CompositeDisposable()

    /**
     * Filled with the three inflated seat views near the end of init. updateSeats indexes these
     * lists by seat position.
     */
    private var redSeatViews: ArrayList<VideoLinkPKSeatView> = arrayListOf()
    private var blueSeatViews: ArrayList<VideoLinkPKSeatView> = arrayListOf()
    /**
     * Main-thread handler used only to delay the slide-out of first-reward banners. Its pending
     * posts are removed on detach.
     */
    private var handler: Handler

    init {
        // Must come first: every findViewById and synthetic view access below needs the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.live_layout_anchor_video_link_pk_footer, this, true)
        positionRewardViews()
        // Registered once per instance here and unregistered in onDetachedFromWindow, so
        // ShowContinueChatEvent stops arriving after the first detach even if the view is attached
        // again.
        EventBus.getDefault().register(this)
        val tvPkBuffTitle = findViewById<TextView>(R.id.tvPkBuffTitle)
        DinFontUtils.applyAlternateTypeface(tvPkBuffTitle)
        val iconFontBuff = findViewById<TextView>(R.id.iconFontBuff)
        IconFontUtils.applyIconFont(iconFontBuff)
        val tvDescLayout = findViewById<RelativeLayout>(R.id.tvDescLayout)
        ImageLoaderNew.displayPoint9Drawable(R.drawable.live_video_link_pk_buff_title, tvDescLayout)
        positionSeatLayouts()
        val redSeatLayout = findViewById<LinearLayout>(R.id.redSeatLayout)
        // A tap opens the rank container (type 0 for this side) once either side's first seat view
        // returns non-null from get(). Before that, the tap shows the seat notice popup anchored
        // at the tapped layout.
        redSeatLayout.setOnClickListener {
            if(red_seat_1.get() != null || blue_seat_1.get() != null) {
                showPkRankContainer(0)
            } else {
                showSeatNotice(it)
            }
        }
        val blueSeatLayout = findViewById<LinearLayout>(R.id.blueSeatLayout)
        // Same rule as the red side, but the rank container opens with type 1.
        blueSeatLayout.setOnClickListener {
            if(red_seat_1.get() != null || blue_seat_1.get() != null) {
                showPkRankContainer(1)
            } else {
                showSeatNotice(it)
            }
        }
        val tvDescLayout2 = findViewById<RelativeLayout>(R.id.tvDescLayout)
        // Both the buff description area and the buff title open the same buff dialog built from
        // avLinkExtraData.
        tvDescLayout2.setOnClickListener {
            showPkDialog()
        }
        val tvPkBuffTitle2 = findViewById<TextView>(R.id.tvPkBuffTitle)
        tvPkBuffTitle2.setOnClickListener {
            showPkDialog()
        }
        // Order matters: index 0 to 2 matches the seat position passed to updateSeat as index + 1.
        redSeatViews = arrayListOf(red_seat_1, red_seat_2, red_seat_3)
        blueSeatViews = arrayListOf(blue_seat_1, blue_seat_2, blue_seat_3)

        val tvPkCountDown = findViewById<TextView>(R.id.tvPkCountDown)
        // Acts as the decline button. It reacts only while the prompt shows either the initial
        // offer text or the other anchor's offer text. It sends continueChat(0), stops the shared
        // countdown without waiting for the reply, and hides the PK-over panel.
        tvPkCountDown.setOnClickListener {
            if(tvContinueChat.text == "PK即将结束，想在聊一会吗？" || tvContinueChat.text == "对方主播想和你再聊一会～") {
                LiveApiNew.continueChat(0).subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean) {
                    }
                }).addTo(disposables)
                continueDisposable?.dispose()
                val layoutPKOver = findViewById<ConstraintLayout>(R.id.layoutPKOver)
                layoutPKOver.setVisibility(View.GONE)
            }
        }
        val continueChat = findViewById<LuxButton>(R.id.continueChat)
        continueChat.setOnClickListener {
            // Acts as the accept button and sends continueChat(1). The UI changes only inside
            // onData, and what happens depends on the prompt text at that moment.
            val disposable = LiveApiNew.continueChat(1).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean) {
                    Log.e("ContinueMessage receive", data.toString())
                    // Own offer path: we asked first. A 10 s wait countdown replaces the buttons
                    // until the other side answers through an AVPKLinkContinueChatMessage or the
                    // countdown expires.
                    if(tvContinueChat.text == "PK即将结束，想在聊一会吗？") {
                        startContinueChatCountdown(10, "我想再聊一会，等待对方回应中...")
                        continueChat.setVisibility(View.GONE)
                        tvPkCountDown.setVisibility(View.GONE)
                    } else if(tvContinueChat.text == "对方主播想和你再聊一会～") {
                        continueDisposable?.dispose()
                        ivOtherAvatar.setVisibility(View.GONE)
                        tvContinueChat.setVisibility(View.VISIBLE)
                        tvPkCountDown.setVisibility(View.GONE)
                        continueChat.setVisibility(View.GONE)
                        tvContinueChat.setText("惩罚时间结束后将保持连麦...")
                        EventBus.getDefault().post(ContinueChat)
                    }
                }
            })
            disposable.addTo(disposables)
        }
        // Assigned last in init, which is safe because nothing in init posts to it.
        handler = Handler(Looper.getMainLooper())
    }

    override fun setFragmentManagerProvider(function: () -> FragmentManager?) {

    }

    /**
     * Only stores the data. Nothing is redrawn until show or a room message arrives.
     */
    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        avLinkData = data
        avLinkExtraData = extraData
    }

    /**
     * Buff type 3 is the gift buff, whose title names the gift and the percentage, for example
     * gift "Rose" and addition 10 give "送 Rose +10%". Other types write the buff-name title only
     * while buffSide is 0, so a title already set for a taken buff is kept.
     */
    private fun updateBuffTitle(buffType: Int?, buffName: String?, buffGiftName: String?, addition: Int?) {
        if (buffType == 3) {
            tvPkBuffTitle.setText("送 $buffGiftName +$addition%")
        } else {
            if (buffSide == 0) {
                tvPkBuffTitle.setText("$buffName 加成")
            }
        }
    }

    override fun show(playUnlockAnimation: Boolean) {
        // Does nothing while detached, so no timers or animations start on a view that is not
        // shown.
        if (!isAttachedToWindow) {
            return
        }
        tvDesc.setText("解锁本场BUFF")
        // Only the unlock path refreshes the buff title and plays the unlock APNG once on
        // ivPkTitle. A plain show(false) just resets the description text.
        if (playUnlockAnimation) {
            val pkBuffInfo = avLinkExtraData.ext?.pkInfo?.pkBuffInfo
            val buffTitle = pkBuffInfo?.buffType
            val buffName = pkBuffInfo?.buffName
            val buffGiftName = pkBuffInfo?.giftName
            val buffAddition = pkBuffInfo?.buffAddition
            updateBuffTitle(buffTitle, buffName, buffGiftName, buffAddition)
            a(200L) {
                visibility = View.VISIBLE
            }.a {
                val ctx = EnvironmentService.getInstance().getContext()
                val drawable = APNGDrawable.fromResource(ctx, R.raw.live_video_link_pk_buff_unlock_apng)
                ivPkTitle.setImageDrawable(drawable)
                drawable.setLoopLimit(1)
                drawable.start()
            }.a(2700L).d()
        }
    }

    override fun hide() {
    }

    override fun dispatchLiveEvent(event: LiveEvent) {

    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        // All three continue-chat branches require the sender to be the other anchor, so messages
        // about our own choice are ignored. They are run on the UI thread because they touch
        // views.
        if (message is AVPKLinkContinueChatMessage) {
            runOnUiThread {
                Log.e("ContinueMessage", "${message.anchorUid} : ${message.continueChat} : ${avLinkData.otherUid}")
                // The other anchor asks while we still show the initial offer. The panel switches
                // to their offer with their avatar, and the decline button counts down 10 s.
                if(message.continueChat && message.anchorUid == avLinkData.otherUid && tvContinueChat.text == "PK即将结束，想在聊一会吗？") {
                    layoutPKOver.setVisibility(View.VISIBLE)
                    ivOtherAvatar.setVisibility(View.VISIBLE)
                    ivOtherAvatar.setCircleType(1).loadModel(avLinkData.otherAvatar)
                    tvContinueChat.setText("对方主播想和你再聊一会～")
                    continueChat.setVisibility(View.VISIBLE)
                    tvPkCountDown.setVisibility(View.VISIBLE)
                    startPkCountDown(10, "不用了")
                } else if(message.continueChat && message.anchorUid == avLinkData.otherUid && tvContinueChat.text.contains("我想再聊一会，等待对方回应中...")) {//自己已申请继续聊天，对方同意
                    continueDisposable?.dispose()
                    ivOtherAvatar.setVisibility(View.GONE)
                    tvContinueChat.setVisibility(View.VISIBLE)
                    tvPkCountDown.setVisibility(View.GONE)
                    tvContinueChat.setText("惩罚时间结束后将保持连麦...")
                    continueChat.setVisibility(View.GONE)
                    EventBus.getDefault().post(ContinueChat)
                    LuxToast.show("对方同意继续连麦，即将进入普通连麦模式...")
                } else if(!message.continueChat && message.anchorUid == avLinkData.otherUid) {
                    continueDisposable?.dispose()
                    LuxToast.show("很遗憾，对方无法继续连麦")
                    tvContinueChat.setText("很遗憾，对方已婉拒")
                    ivOtherAvatar.setVisibility(View.GONE)
                    tvContinueChat.setVisibility(View.VISIBLE)
                    tvPkCountDown.setVisibility(View.GONE)
                    continueChat.setVisibility(View.GONE)
                }
            }
        } else if (message is AVPKLinkResultMessage) {
            runOnUiThread {
                //结果出现隐藏pk时间，出现pk结束
                if (message.pkStage == 3) {
                    ivPkTitle.setVisibility(View.GONE)
                    ivPk.setVisibility(View.VISIBLE)
                    tvDescLayout.setVisibility(View.GONE)
                    tvPkBuffTitle.setVisibility(View.GONE)
                } else if (message.pkStage == 4) {
                    visibility = View.GONE
                }
            }
        } else if (message is AVPKLinkScoreChangeMessage) {
            runOnUiThread {
                // Everything below, including seats and first rewards, is skipped when a score
                // message carries no pkBuffInfo.
                if (message.pkBuffInfo != null) {
                    // A timed non-gift buff with a real start time. The remaining time is worked
                    // out against the server clock.
                    if (message.pkBuffInfo?.buffType != 3 && message.pkBuffInfo?.startTime != 0L && message.pkBuffInfo?.startTime != null) {
                        val duration = message.pkBuffInfo?.duration ?: 0
                        // 按服务端时间校准当前时间
                        val serverTime = System.currentTimeMillis() - LiveRepository.instance.localTimestamp + LiveRepository.instance.timestamp
                        // Example: duration 30 s and 12,500 ms elapsed since startTime give 30,000
                        // - 12,500 = 17,500 ms, and 17,500 / 1000 = 17, so the countdown starts at
                        // 17 s. Anything under 1,000 ms left divides to 0 and starts no countdown.
                        val remaining = duration * 1000 - (serverTime - message.pkBuffInfo?.startTime!!)
                        if (remaining / 1000 > 0) {
                            startBuffCountdown(remaining / 1000, message.pkBuffInfo?.buffAddition ?: 0)
                        }
                    } else if (message.pkBuffInfo?.buffType != 3 && message.pkBuffInfo?.startTime == 0L && message.pkBuffInfo?.ownBuffAnchorUid.isNullOrEmpty()) {
                        buffDisposable?.dispose()
                        tvPkBuffTitle.setText("${message.pkBuffInfo?.buffName} 加成")
                    }
                    // Runs after the countdown branch, so the side and description reflect this
                    // message even when no countdown was started.
                    updateBuffView(message.pkBuffInfo, message.myRoomPkInfo, message.otherRoomPkInfo)
                    val myPkSeatList = message.myRoomPkInfo?.pkSeatInfoList
                    val otherPkSeatList = message.otherRoomPkInfo?.pkSeatInfoList
                    val myParticipantCount = message.myRoomPkInfo?.participantCount ?: 0
                    val otherParticipantCount = message.otherRoomPkInfo?.participantCount ?: 0
                    // Participant counts fall back to 0 when a side's room info is missing, so the
                    // count seats are always rewritten.
                    updateSeats(myPkSeatList, otherPkSeatList, myParticipantCount, otherParticipantCount)

                    val myRankInfo = message.myRoomPkInfo
                    val otherRankInfo = message.otherRoomPkInfo
                    // A banner plays for every message that carries firstRewardInfo, so repeated
                    // messages replay the slide-in.
                    if (myRankInfo?.firstRewardInfo != null) {
                        showRedFirstReward(myRankInfo.firstRewardInfo!!)
                    }
                    if (otherRankInfo?.firstRewardInfo != null) {
                        showBlueFirstReward(otherRankInfo.firstRewardInfo!!)
                    }
                }
            }
        }
    }

    override fun dispatchSeiData(data: SEIData) {

    }

    /**
     * Each side supports at most three seat entries, because redSeatViews and blueSeatViews have
     * three elements and a fourth index would throw. Seats beyond the list length keep their
     * previous content.
     */
    private fun updateSeats(
        myPkSeatList: ArrayList<PKSeatInfo>?,
        otherPkSeatList: ArrayList<PKSeatInfo>?,
        myParticipantCount: Int,
        otherParticipantCount: Int
    ) {
        if (myPkSeatList != null) {
            myPkSeatList.forEachIndexed { index, pkSeatInfo ->
                val seatInfo =
                    PKLinkSeatInfo(pkSeatInfo.nickname, pkSeatInfo.avatar, if (pkSeatInfo.identity == 1) PKLinkSeatState.Mvp else PKLinkSeatState.Seated, 1)
                redSeatViews[index].updateSeat(seatInfo, 0, index + 1)
                // The layout slides in whenever a side has at least one seat entry. This repeats
                // on each update, but after the first time it has no offset left to move.
                if (index == 0) {
                    showRedSeatAnimation()
                }
            }
        }
        // The count seat gets no seat info and position 0, only the participant total.
        redCountSeat.updateSeat(null, myParticipantCount, 0)
        if (otherPkSeatList != null) {
            otherPkSeatList.forEachIndexed { index, pkSeatInfo ->
                val seatInfo =
                    PKLinkSeatInfo(pkSeatInfo.nickname, pkSeatInfo.avatar, if (pkSeatInfo.identity == 1) PKLinkSeatState.Mvp else PKLinkSeatState.Seated, 2)
                blueSeatViews[index].updateSeat(seatInfo, 0, index + 1)
                if (index == 0) {
                    showBlueSeatAnimation()
                }
            }
        }
        blueCountSeat.updateSeat(null, otherParticipantCount, 0)
    }

    private fun showRedSeatAnimation() {
        // These steps bring redSeatLayout from the -32 dp offset set by positionSeatLayouts back
        // to translationX 0 and make it visible.
        a(400L) {
            redSeatLayout.animate().translationX(0F)
        }
            .a { redSeatLayout.translationX = 0F }
            .a { redSeatLayout.visibility = View.VISIBLE }.d()
    }

    private fun showBlueSeatAnimation() {
        // Mirror of the red animation, starting from the +32 dp offset.
        a(400L) {
            blueSeatLayout.animate().translationX(0F)
        }
            .a { blueSeatLayout.translationX = 0F }
            .a { blueSeatLayout.visibility = View.VISIBLE }.d()
    }

    /**
     * Decides which side owns the buff, plays that side's lock animation when ownership changes,
     * and writes a description that depends on the side and the buff type.
     */
    private fun updateBuffView(pkBuffInfo: PKBuffInfo?, myPkInfo: RoomPkInfo?, otherPkInfo: RoomPkInfo?) {
        // 0：无人获得BUFF，1：我方获得，2：对方获得
        val buffSide = when {
            // The other side is checked first. An owner uid equal to the other anchor gives 2,
            // equal to our anchor gives 1, and anything else gives 0.
            pkBuffInfo?.ownBuffAnchorUid == otherPkInfo?.anchorUid -> 2
            pkBuffInfo?.ownBuffAnchorUid == myPkInfo?.anchorUid -> 1
            else -> 0
        }
        // Type 3 gift buffs never change the stored side or play a lock animation. A missing
        // pkBuffInfo can still change it.
        if (buffSide != this.buffSide && (pkBuffInfo == null || pkBuffInfo.buffType != 3)) {
            this.buffSide = buffSide
            val ctx = EnvironmentService.getInstance().getContext()
            // Side 1 plays the red lock animation and any other new side plays the blue one, each
            // once.
            val drawable = APNGDrawable.fromResource(ctx, if (this.buffSide == 1) R.raw.live_video_link_pk_lock_red_apng else R.raw.live_video_link_pk_lock_blue_apng)
            ivPkTitle.setImageDrawable(drawable)
            drawable.setLoopLimit(1)
            drawable.start()
        }
        // Type 1 is MVP and type 2 is the popularity title. Any other owned buff falls through to
        // the gift text, which is the same for both sides.
        if (this.buffSide == 0) {
            tvDesc.setText("解锁本场BUFF")
        } else if (pkBuffInfo != null && pkBuffInfo.buffType == 1) {
            tvDesc.setText(if (this.buffSide == 1) "我方占领MVP" else "对方占领MVP")
        } else if (pkBuffInfo != null && pkBuffInfo.buffType == 2) {
            tvDesc.setText(if (this.buffSide == 1) "我方占领人气王" else "对方占领人气王")
        } else {
            tvDesc.setText(if (this.buffSide == 1) "特定礼物达成" else "特定礼物达成")
        }
        ImageLoaderNew.displayPoint9Drawable(R.drawable.live_video_link_pk_buff_title, tvDescLayout)
    }

    /**
     * Starts each seat layout 32 dp outside its final spot (red to the left, blue to the right)
     * until its first seat arrives.
     */
    private fun positionSeatLayouts() {
        redSeatLayout.translationX = -LuxScreenUtil.dp2px(32F).toFloat()
        blueSeatLayout.translationX = LuxScreenUtil.dp2px(32F).toFloat()
    }

    private fun showSeatNotice(anchor: View) {
        // Closes any previous notice and its timer before reusing the single popup instance.
        noticeDisposable?.dispose()
        noticePopup?.dismiss()
        if (noticePopup == null) {
            noticePopup = PKLinkSeatNoticePopupWindow(context)
        }
        noticePopup?.showPopupWindow(anchor)
        // The popup closes on the second tick, about 2 s after showing. The subscription is kept
        // in noticeDisposable, so a new notice cancels the previous one's timer.
        var remaining = 2
        // Tick 1 leaves remaining at 1 and tick 2 reaches 0 and dismisses. The interval keeps
        // ticking until noticeDisposable is disposed by the next notice or on detach.
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    remaining--
                    if (remaining <= 0) {
                        noticePopup?.dismiss()
                    }
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                    noticeDisposable = d
                }
            })
    }

    private fun showPkRankContainer(rankType: Int) {
        // rankType is 0 for this side and 1 for the other. The payload is sent as a JSON string
        // inside a LiveEvent named Live_showPKRankContainer.
        val jsonStr = JSONObject()
        jsonStr["rankType"] = rankType
        jsonStr["isAnchor"] = LiveRepository.instance.isSelfAnchor()
        jsonStr["liveRoomId"] = LiveRepository.instance.liveRoomId
        LiveHelper.postEvent(LiveEvent.DoricEvent("Live_showPKRankContainer", jsonStr.toString()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowContinueChat(event: ShowContinueChatEvent) {
        if(layoutPKOver.visibility == View.GONE) {
            layoutPkIng.setVisibility(View.GONE)
            layoutPKOver.setVisibility(View.VISIBLE)
            // The 10 s countdown runs on the decline button. When it expires, the panel is hidden
            // as if no answer was given.
            startPkCountDown(10, "不用了")
        }
    }

    /**
     * Parks both banners 161 dp off their final position, the same distance the slide-out uses, so
     * each show starts from hidden.
     */
    private fun positionRewardViews() {
        redFirstRewardView.setTranslationX(-LuxScreenUtil.dp2px(161F).toFloat())
        blueFirstRewardView.setTranslationX(LuxScreenUtil.dp2px(161F).toFloat())
    }

    private fun startBuffCountdown(from: Long, addition: Int) {
        // Replaces any running buff countdown so only one ticker writes the title.
        buffDisposable?.dispose()
        var remaining = from
        tvPkBuffTitle?.setText("${remaining}s 后PK值+$addition%")
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    // Example: from 17, the title reads 17 s first, then 16 to 1 on each tick.
                    // Once remaining reaches 0 the text is no longer updated, but the interval
                    // runs until buffDisposable is disposed.
                    remaining--
                    if (remaining > 0) {
                        tvPkBuffTitle?.setText("${remaining}s 后PK值+$addition%")
                    }
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                    buffDisposable = d
                }
            })
    }

    /**
     * Cancels all timers before detaching, so no interval or delayed post touches views that are
     * gone.
     */
    override fun onDetachedFromWindow() {
        continueDisposable?.dispose()
        continueDisposable = null
        buffDisposable?.dispose()
        buffDisposable = null
        noticeDisposable?.dispose()
        noticeDisposable = null
        noticePopup?.dismiss()
        // clear keeps the container usable, unlike dispose.
        disposables.clear()
        // Drops pending first-reward slide-outs, so their 3 s callbacks never run after detach.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Writes the wait prompt into tvContinueChat. Example with from 10: the text shows 10 s,
     * counts down to 0 over ten ticks, and on the 11th tick (remaining -1) the panel hides and the
     * ticker stops, about 11 s after the start.
     */
    private fun startContinueChatCountdown(from: Int, prefix: String) {
        continueDisposable?.dispose()
        var remaining = from
        tvContinueChat?.setText("$prefix" + " (${remaining}s) ")
        Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    remaining--
                    if (remaining >= 0) {
                        tvContinueChat?.setText("$prefix" + " (${remaining}s) ")
                    } else if (remaining < 0) {
                        layoutPKOver?.setVisibility(View.GONE)
                        continueDisposable?.dispose()
                    }
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                    continueDisposable = d
                }
            })
    }

    /**
     * Same timing as startContinueChatCountdown, but the countdown is drawn on the decline button.
     * Because both share continueDisposable, the two countdowns never run at once.
     */
    private fun startPkCountDown(from: Int, prefix: String) {
        continueDisposable?.dispose()
        var remaining = from
        tvPkCountDown?.setText("$prefix" + " (${remaining}s) ")
        Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    remaining--
                    if (remaining >= 0) {
                        tvPkCountDown?.setText("$prefix" + " (${remaining}s) ")
                    } else if (remaining < 0) {
                        layoutPKOver?.setVisibility(View.GONE)
                        continueDisposable?.dispose()
                    }
                }
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                    continueDisposable = d
                }
            })
    }

    /**
     * Slides the banner in over 200 ms, keeps it 3000 ms, slides it back out to -161 dp over 200
     * ms, then hides it. Each step stops if the view was detached meanwhile.
     */
    private fun showRedFirstReward(info: FirstRewardInfo) {
        redFirstRewardView.setVisibility(View.VISIBLE)
        redFirstRewardView.bindData(info)
        redFirstRewardView.animate().translationX(0F).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (!isAttachedToWindow) {
                    return
                }
                // Posted on the field handler, not the view, so onDetachedFromWindow can remove it
                // together with other pending posts.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        redFirstRewardView.animate().translationX(-LuxScreenUtil.dp2px(161F).toFloat()).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                if (!isAttachedToWindow) {
                                    return
                                }
                                redFirstRewardView.visibleOrGone(false)
                            }
                        }).start()
                    }
                }, 3000)

            }
        })
    }

    /**
     * Mirror of showRedFirstReward for the other side, sliding to +161 dp.
     */
    private fun showBlueFirstReward(info: FirstRewardInfo) {
        blueFirstRewardView.setVisibility(View.VISIBLE)
        blueFirstRewardView.bindData(info)
        blueFirstRewardView.animate().translationX(0F).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (!isAttachedToWindow) {
                    return
                }
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        blueFirstRewardView.animate().translationX(LuxScreenUtil.dp2px(161F).toFloat()).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                if (!isAttachedToWindow) {
                                    return
                                }
                                blueFirstRewardView.visibleOrGone(false)
                            }
                        }).start()
                    }
                }, 3000)

            }
        })
    }

    /**
     * Sends the bound buff's type, name, description and icon as a JSON payload in a LiveEvent
     * named Live_showPkDialog. Fields are null when no pkBuffInfo is bound.
     */
    private fun showPkDialog() {
        val jsonStr = JSONObject()
        val buffInfo = avLinkExtraData.ext?.pkInfo?.pkBuffInfo
        jsonStr["buffType"] = buffInfo?.buffType
        jsonStr["buffName"] = buffInfo?.buffName
        jsonStr["buffDesc"] = buffInfo?.buffDesc
        jsonStr["buffIcon"] = buffInfo?.buffIcon
        LiveHelper.postEvent(LiveEvent.DoricEvent("Live_showPkDialog", jsonStr.toString()))
    }
}
