/*
 * Drives the header of a video-link PK match: a stage timer in tvLinkTime, a score progress bar,
 * and win/lose icons plus a result animation. bindData must run before show(true), because show
 * reads the lateinit avLinkExtraData and the stored start timestamp to work out the remaining PK
 * time. dispatchRoomMessage then advances the match: score messages feed score changes or buff
 * bonuses to pkProgressContainer, and result messages move pkStage forward and restart the timer.
 * Countdowns and the final count-up timer share timerSubscription, so each new timer disposes the
 * previous one. The EventBus registration made in init is undone in onDetachedFromWindow.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.a
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AVPKLinkResultMessage
import com.ixrovio.baselive.im.msg.AVPKLinkScoreChangeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.PKBuffInfo
import com.ixrovio.baselive.im.msg.PKResult
import com.ixrovio.baselive.im.msg.RoomPkInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.ContinueChat
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.ShowContinueChatEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.lux.widget.toast.LuxToast

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.live_layout_video_link_pk_header.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [功能]：PK模式的Header
 */

class AnchorVideoLinkPkHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    /**
     * 倒计时Timer
     */
    private var timerSubscription: Disposable? = null

    /**
     * 连麦配置信息
     */
    private var linkData: AVLinkData? = null
    /**
     * Assigned only in bindData and read inside show's animation block, so calling show before
     * bindData throws when that block runs.
     */
    private lateinit var avLinkExtraData: AVLinkExtraData

    /**
     * PK阶段
     */
    private var pkStage = 0

    /**
     * 挂断连麦
     */
    private var endLinkListener: (() -> Unit)? = null

    /**
     * Ensures ShowContinueChatEvent is posted at most once for the life of this view; it is never
     * reset.
     */
    private var continueChatShown = false

    /**
     * Match start time taken from the extra data; show subtracts it from a millisecond server time
     * to get the elapsed time.
     */
    private var timeStamp = 0L

    /**
     * Registering here lets onContinueChat receive ContinueChat events; the matching unregister is
     * in onDetachedFromWindow.
     */
    init {
        AppMethodBeat.i(44074);
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_pk_header, this, true)
        DinFontUtils.applyAlternateTypeface(tvLinkTime)
        ImageLoaderNew.displayPoint9Drawable(R.drawable.live_bg_video_link_time_bottom, tvLinkTime)
        EventBus.getDefault().register(this)
        AppMethodBeat.o(44074);
    }

    /**
     * Stored callback, invoked only when the punishment countdown reaches zero on the self
     * anchor's side and no ContinueChat event has arrived.
     */
    fun setOnOperatorListener(endLink: () -> Unit) {
        AppMethodBeat.i(44060);
        this.endLinkListener = endLink
        AppMethodBeat.o(44060);
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(44061);
        // Disposing stops ticks that would otherwise keep writing to tvLinkTime after the view
        // leaves the window.
        timerSubscription?.dispose()
        timerSubscription = null
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow()
        AppMethodBeat.o(44061);
    }

    /**
     * [功能]：开始倒计时
     * [sec]：倒计时的秒数
     * [stage]：阶段
     */
    private fun startTimer(sec: Long, stage: String) {
        AppMethodBeat.i(44062);
        timerSubscription?.dispose()
        // A UTC formatter turns epoch milliseconds into an elapsed duration: 125 s gives "02:05",
        // and 3725 s gives "01:02:05". This first text has no stage prefix until the first tick
        // replaces it.
        tvLinkTime.text = if (sec >= 3600) {
            SimpleDateFormat("HH:mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
        } else {
            SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
        }.format(Date(sec * 1000))
        // Emits 0..sec and maps each value to sec - it, so the display counts down to zero
        // inclusive; for example, sec = 3 gives 3, 2, 1, 0. With sec = 0, it emits a single 0.
        timerSubscription = Observable.intervalRange(0L, sec + 1L, 0L, 1L, TimeUnit.SECONDS)
                .map { sec - it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppMethodBeat.i(44059);
                    val timeFormat = if (it >= 3600) {
                        SimpleDateFormat("HH:mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    } else {
                        //惩罚时间
                        if (it in 10..15 && stage == "惩罚时间" && !continueChatShown) {
                            // In the punishment stage, the first tick that falls in 10..15 seconds
                            // (15 on a normal run) posts the continue-chat prompt. The flag blocks
                            // repeats.
                            continueChatShown = true
                            EventBus.getDefault().post(ShowContinueChatEvent)
                        }
                        // These checks sit only in the under-an-hour branch, so they take effect
                        // only once the countdown drops below 3600.
                        if (it == 0L && LiveRepository.getInstance().isSelfAnchor() && stage == "惩罚时间" && !continueChat) {
                            endLinkListener?.invoke()
                        }
                        SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    }
                    // Produces, for example, "PK 04:59" or "加时 00:30".
                    tvLinkTime.text = "$stage ${timeFormat.format(Date(it * 1000))}"
                    AppMethodBeat.o(44059);
                }
        AppMethodBeat.o(44062);
    }

    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {
        AppMethodBeat.i(44063);

        AppMethodBeat.o(44063);
    }

    /**
     * Must run before show(true), which depends on both avLinkExtraData and timeStamp.
     */
    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        AppMethodBeat.i(44064);
        this.linkData = data
        this.avLinkExtraData = extraData
        timeStamp = extraData.timeStamp
        AppMethodBeat.o(44064);
    }

    override fun show(animate: Boolean) {
        AppMethodBeat.i(44065);
        // A detached view starts no timer and no animation.
        if (!isAttachedToWindow) {
            AppMethodBeat.o(44065);
            return
        }
        // Only the animated path starts the countdown; show(false) leaves everything unchanged.
        if (animate) {
            a(200L) {
                a(headerPKLayout) {
                    headerPKLayout.alpha = 0f
                    h()
                }
            }.a {
                // Marks stage 1 as reached, so a later result message carrying stage 1 is dropped
                // as not advancing.
                pkStage = 1

                // Builds a current server time from the repository's local and server timestamps
                // and the device clock, which keeps the countdown aligned across clients.
                val serverTime = ServerTimeUtils.toServerTime(LiveRepository.getInstance().localTimestamp, LiveRepository.getInstance().timestamp, System.currentTimeMillis())
                val duration = (avLinkExtraData.ext?.pkInfo?.duration ?: 0)
                // Remaining milliseconds are duration seconds × 1000 minus the time elapsed since
                // timeStamp, floored at 0. For example, 300 s with 120400 ms elapsed leaves 179600
                // ms, so reTime is 179.
                val remainTime = (duration * 1000 - (serverTime - timeStamp)).coerceAtLeast(0L)
                val reTime = remainTime / 1000

                // Rounds to the nearest second: 179.6 + 0.5 = 180.1 ≥ 180 gives 180, while 179.4 +
                // 0.5 = 179.9 stays 179.
                startTimer(if (remainTime / 1000F + 0.5f >= (reTime + 1)) {
                    // 毫秒数四舍五入大于1的,显示时间加上1
                    reTime + 1
                } else {
                    reTime
                }, "PK")
            }.a(2700L).d()
        }
        AppMethodBeat.o(44065);
    }

    override fun hide() {
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
        AppMethodBeat.i(44066);

        AppMethodBeat.o(44066);
    }

    /**
     * Set by onContinueChat and never cleared, so once true, the punishment countdown ending never
     * calls endLinkListener.
     */
    var continueChat = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueChat(event: ContinueChat) {
        AppMethodBeat.i(44068);
        continueChat = true
        AppMethodBeat.o(44068);
    }

    /**
     * The old values hold the totals applied to the progress bar so far; the new values hold the
     * latest message's totals. Because both start at 0, the first plain message adds the full
     * totals.
     */
    var oldLeftScore = 0
    var newLeftScore = 0
    var oldRightScore = 0
    var newRightScore = 0

    override fun dispatchRoomMessage(message: CRoomMessage) {
        AppMethodBeat.i(44067);
        when (message) {
            is AVPKLinkScoreChangeMessage -> {
                // The work touches views, so it runs on the UI thread.
                runOnUiThread {
                    AppMethodBeat.i(44031);
                    val myRoomInfo: RoomPkInfo? = message?.myRoomPkInfo
                    val otherRoomInfo: RoomPkInfo? = message?.otherRoomPkInfo
                    val buffInfo: PKBuffInfo? = message?.pkBuffInfo
                    // The message is ignored unless all three parts are present, and the stored
                    // scores then stay unchanged.
                    if (myRoomInfo != null && otherRoomInfo != null && buffInfo != null) {
                        newLeftScore = myRoomInfo.pkScore
                        newRightScore = otherRoomInfo.pkScore

                        // With no buff bonus, the bar receives deltas: from 100/80 to 150/80 it
                        // calls addLeft(50) and addRight(0).
                        if (buffInfo?.buffAddScore == 0) {
                            // 更新PK分数,正常情况下为直接将分数进度条拼接在一起
                            pkProgressContainer.addLeft(newLeftScore - oldLeftScore)
                            pkProgressContainer.addRight(newRightScore - oldRightScore)
                        } else {
                            if (buffInfo?.buffType == 3) {
                                // buffType为3时的进度条操作
                                if (buffInfo?.ownBuffAnchorUid == otherRoomInfo?.anchorUid) {
                                    // For buff type 3, the side is chosen by matching
                                    // ownBuffAnchorUid against each room's anchorUid, and the
                                    // absolute new score plus the bonus is passed, not a delta. If
                                    // neither uid matches, nothing is drawn.
                                    pkProgressContainer.addRightSPGiftBuffTouched(newRightScore, buffInfo?.buffAddScore ?: 0, buffInfo.buffName)
                                } else if (buffInfo?.ownBuffAnchorUid == myRoomInfo?.anchorUid) {
                                    pkProgressContainer.addLeftSPGiftBuffTouched(newLeftScore, buffInfo?.buffAddScore
                                            ?: 0, buffInfo.buffName)
                                }
                            } else {
                                if (buffInfo?.ownBuffAnchorUid == otherRoomInfo?.anchorUid) {
                                    // For other buff types, a toast names the side and the buff,
                                    // then only the bonus goes to that side; the plain score delta
                                    // is not added in either buff branch.
                                    LuxToast.showIconToast("对方${buffInfo?.buffName}已触发")
                                } else if (buffInfo?.ownBuffAnchorUid == myRoomInfo?.anchorUid) {
                                    LuxToast.showIconToast("我方${buffInfo?.buffName}已触发")
                                }
                                // buff触发时的进度条操作
                                if (buffInfo?.ownBuffAnchorUid == otherRoomInfo?.anchorUid) {
                                    pkProgressContainer.addRightWithBuffTouched(buffInfo?.buffAddScore
                                            ?: 0, buffInfo.buffName)
                                } else if (buffInfo?.ownBuffAnchorUid == myRoomInfo?.anchorUid) {
                                    pkProgressContainer.addLeftWithBuffTouched(buffInfo?.buffAddScore
                                            ?: 0, buffInfo.buffName)
                                }
                            }
                        }
                        // Stored scores advance even in the buff branches, so the next plain
                        // message computes its delta from these totals.
                        oldLeftScore = newLeftScore
                        oldRightScore = newRightScore
                    }
                    AppMethodBeat.o(44031);
                }
            }
            is AVPKLinkResultMessage -> {
                // Each PKResult is read from a nested JSON string. A missing node yields a null
                // string, for which Gson returns null.
                val data = message.dataJSONObject
                val myRoomPKResult = Gson().fromJson<PKResult>(data.getJSONObject("pkResult")?.getJSONObject("myRoomPKResult")?.toJSONString(), PKResult::class.java)
                val otherRoomPKResult = Gson().fromJson<PKResult>(data.getJSONObject("pkResult")?.getJSONObject("otherRoomPKResult")?.toJSONString(), PKResult::class.java)
                val stage = data.getIntValue("pkStage")
                val startTime = data.getLongValue("startTime")
                val duration = data.getIntValue("duration")

                // 阶段未前进的消息直接丢弃
                if (stage <= pkStage) {
                    AppMethodBeat.o(44067);
                    return
                }
                // Stages must strictly increase; duplicate or out-of-order result messages were
                // dropped just above.
                pkStage = stage

                when (stage) {
                    1 -> {
                        // Here the duration is used directly as the countdown seconds, not derived
                        // from elapsed server time as in show.
                        startTimer(duration.toLong(), "PK")
                    }
                    2 -> {
                        LuxToast.showIconToast("双方战平，进入加时PK")
                        startTimer(duration.toLong(), "加时")
                    }
                    3 -> {
                        // A null result falls back to an empty string, which selects the draw
                        // icons and animation.
                        startTimer(duration.toLong(), "惩罚时间")
                        showResultAnimation(myRoomPKResult?.result ?: "")
                    }
                    4 -> {
                        LuxToast.showIconToast("即将进入普通连麦模式...")
                        // Replaces the countdown with a count-up timer that starts from zero.
                        startStageTimer(stage = "话题连麦")
                        // 移除进度条
                        pkProgressContainer.visibility = View.GONE
                        ivVictory.visibility = View.GONE
                        ivFailure.visibility = View.GONE
                    }
                }
            }
        }
        AppMethodBeat.o(44067);
    }

    private fun showResultAnimation(result: String) {
        AppMethodBeat.i(44069);
        // On "LOSE", ivVictory receives the failure icon and ivFailure the victory icon, so
        // ivVictory reflects this room's outcome. Any other string, including an empty one, loads
        // the draw icon into both.
        val vicon = if (result == "WIN") {
            ivVictory.loadResource(R.drawable.live_icon_video_link_pk_victory)
            ivFailure.loadResource(R.drawable.live_icon_video_link_pk_failure)
            "live_video_link_pk_victory.svga"
        } else if (result == "LOSE") {
            ivVictory.loadResource(R.drawable.live_icon_video_link_pk_failure)
            ivFailure.loadResource(R.drawable.live_icon_video_link_pk_victory)
            "live_video_link_pk_failure.svga"
        } else {
            ivVictory.loadResource(R.drawable.live_icon_video_link_pk_draw)
            ivFailure.loadResource(R.drawable.live_icon_video_link_pk_draw)
            "live_video_link_pk_draw.svga"
        }

        // onComplete plays the parsed animation. onError does nothing, so the icons keep their
        // current state.
        SVGAParser(context).a(vicon, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                AppMethodBeat.i(44053);
                showAnimation(videoItem)
                AppMethodBeat.o(44053);
            }

            override fun onError() {
            }
        })
        AppMethodBeat.o(44069);
    }

    private fun showAnimation(entity: SVGAVideoEntity) {
        AppMethodBeat.i(44070);
        // The icons are hidden while the animation plays, which runs once because loops are set to
        // 1.
        ivVictory.setVisibility(View.INVISIBLE)
        ivFailure.setVisibility(View.INVISIBLE)
        pkVictoryAnimation.setLoops(1)
        val drawable = SVGADrawable(entity)
        pkVictoryAnimation.setImageDrawable(drawable)
        pkVictoryAnimation.b()

        a(200L) {
            a(pkVictoryAnimation) {
                // Starting values for the chained steps: scale zero, fully opaque.
                pkVictoryAnimation.scaleX = 0f
                pkVictoryAnimation.scaleY = 0f
                pkVictoryAnimation.alpha = 1f
                a(1f, 1f)
            }
        }.a {
            a(200L) {
                pkVictoryAnimation.alpha = 1f
                a(pkVictoryAnimation) {
                    a(0f)
                }
            }.a(1600L).d()
        }.a {
            a(200L) {
                // The icon alphas are reset to 0 before their block in the final step.
                ivVictory.alpha = 0f
                ivFailure.alpha = 0f
                a(ivVictory) {
                    h()
                }
                a(ivFailure) {
                    h()
                }
            }.a(1800L).d()
        }.d()
        AppMethodBeat.o(44070);
    }

    override fun dispatchSeiData(data: SEIData) {
        AppMethodBeat.i(44071);

        AppMethodBeat.o(44071);
    }

    /**
     * [功能]：定时器
     */
    fun startStageTimer(time: Long = 0L, stage: String) {
        AppMethodBeat.i(44072);
        // The emitted value is ignored; the counter lives in these captured locals. Because second
        // is incremented before display, a start of 0 first shows "话题连麦 00:01".
        var second: Long = time
        var minute: Long = 0
        // Disposing the running countdown keeps a single timer writing to tvLinkTime.
        timerSubscription?.dispose()
        timerSubscription = Flowable.intervalRange(time, Int.MAX_VALUE.toLong(), 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer {
                    AppMethodBeat.i(44055);
                    second++
                    if (second >= 60L) {
                        // Seconds overflow into minutes, and minutes are unbounded with no hours
                        // field. For example, time = 125 gives 126 on the first tick, which
                        // becomes 02:06.
                        minute += second / 60L
                        second %= 60L
                    }
                    val s = if (second < 10L) "0$second" else "$second"
                    val m = if (minute < 10L) "0$minute" else "$minute"
                    this.tvLinkTime.text = "$stage $m:$s"
                    AppMethodBeat.o(44055);
                }).subscribe()
        AppMethodBeat.o(44072);
    }
}
