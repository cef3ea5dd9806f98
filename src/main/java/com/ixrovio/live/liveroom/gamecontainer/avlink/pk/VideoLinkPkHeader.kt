/*
 * Shows the header of a video-link PK between two rooms: a countdown or stage clock, a two-sided
 * score bar and a win, lose or draw result. Stage and time come from two sources: the
 * getAVPKLinkData request (made on show and three seconds after a countdown ends) and SEI packets
 * from the stream, which only move pkStage forward. Score changes arrive as room messages and as
 * request results; both feed PKProgressContainer the difference between the new score and the last
 * one sent. All timers share timerDisposable, so starting one cancels the other, and detaching
 * cancels the timer, the pending refresh and any in-flight request.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.github.florent37.kotlin.pleaseanimate.please
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.cancel
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AVPKLinkScoreChangeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.AVPKLinkData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.ImageLoaderNew
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.live_layout_video_link_pk_header.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class VideoLinkPkHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), IAVLinkBusiness {

    /**
     * Shared by startTimer and startStageTimer; each disposes the previous subscription before
     * storing its own, so only one clock writes tvLinkTime at a time.
     */
    private var timerDisposable: Disposable? = null
    private var linkData: AVLinkData? = null
    private var linkExtraData: AVLinkExtraData? = null

    /**
     * 1 pk倒计时
     * 2 加时倒计时
     * 3 惩罚时间
     * 4 进入普通状态
     * */
    private var pkStage: Int = 0
    /**
     * Stage last applied, from the server response or from SEI; dispatchSeiData ignores any state
     * not greater than this, so repeated or older SEI packets do nothing.
     */
    private var linkTimeStamp: Long = 0

    private var footer: VideoLinkPKFooter? = null

    /**
     * Each side keeps an old and a new score: old is the score last pushed to the progress bar,
     * new is the latest received. The bar gets new minus old. For example, old 100 and new 130
     * gives addLeft(30), after which old becomes 130.
     */
    private var oldLeftScore: Int = 0
    fun getOldLeftScore() = oldLeftScore

    fun setOldLeftScore(value: Int) {
        oldLeftScore = value
    }

    private var newLeftScore: Int = 0
    fun getNewLeftScore() = newLeftScore

    fun setNewLeftScore(value: Int) {
        newLeftScore = value
    }


    private var oldRightScore: Int = 0
    fun getOldRightScore() = oldRightScore

    fun setOldRightScore(value: Int) {
        oldRightScore = value
    }

    private var newRightScore: Int = 0
    fun getNewRightScore() = newRightScore
    fun setNewRightScore(value: Int) {
        newRightScore = value
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_pk_header, this, true)
        DinFontUtils.applyAlternateTypeface(tvLinkTime)
        ImageLoaderNew.displayPoint9Drawable(R.drawable.live_bg_video_link_time_bottom, tvLinkTime)
    }

    /**
     * Optional; when set, every successful PK data load is forwarded to it through updatePkData.
     */
    fun setFooter(footer: VideoLinkPKFooter?) {
        this.footer = footer
    }

    /**
     * @param delta 倒计时秒数
     * @param title 时间前缀：PK、加时、惩罚时间
     * */
    private fun startTimer(delta: Long, title: String) {
        // Drops any running countdown or stage clock, so a new stage never has two timers
        // competing for tvLinkTime.
        timerDisposable?.dispose()
        // The seconds are turned into a Date and formatted in UTC, so a duration reads as a clock.
        // For example, 125 gives "02:05" and 3700 gives "01:01:40" with the hour pattern.
        val format = if (delta >= 3600) SimpleDateFormat("HH:mm:ss", Locale.CHINA) else SimpleDateFormat("mm:ss", Locale.CHINA)
        format.timeZone = TimeZone.getTimeZone("UTC")
        tvLinkTime.text = format.format(Date(delta * 1000))
        // intervalRange(0, delta, 0, 1s) emits 0 through delta-1 starting at once, and mapping to
        // delta - it counts down from delta to 1. If delta is zero or negative, nothing is emitted
        // and no refresh is scheduled.
        timerDisposable = Observable.intervalRange(0, maxOf(delta, 0L), 0, 1, TimeUnit.SECONDS).map { delta - it }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            val f = if (it >= 3600) SimpleDateFormat("HH:mm:ss", Locale.CHINA) else SimpleDateFormat("mm:ss", Locale.CHINA)
            f.timeZone = TimeZone.getTimeZone("UTC")
            val time = f.format(Date(it * 1000))
            tvLinkTime.text = "$title $time"
            // When the last tick (1) is reached, the stage data is fetched again three seconds
            // later, so the next stage can start even if no SEI packet arrives.
            if (it <= 1) {
                delayOnUiThread(3000, refreshRunnable)
            }
        }
    }

    /**
     * Holds the network subscriptions. It is cleared rather than disposed on detach, so the view
     * can subscribe again after it is re-attached.
     */
    private val disposables = CompositeDisposable()

    /**
     * Posted with delayOnUiThread and removed with cancel from hide, dispatchSeiData and
     * onDetachedFromWindow, so an SEI stage change or leaving the window stops a scheduled reload.
     */
    private val refreshRunnable = Runnable {
        getAVPKLinkData()
    }

    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {}

    /**
     * Only stores the link data. No request or timer starts here; that happens in show.
     */
    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        linkData = data
        linkExtraData = extraData
        linkTimeStamp = extraData.timeStamp
    }

    /**
     * Fetches the current PK state for the room in LiveRepository and applies stage, timer, result
     * icons and scores. It returns at once, logging only, when the room id is empty. The
     * subscription joins disposables so detaching drops the callback.
     */
    private fun getAVPKLinkData() {
        val lr = LiveRepository.getInstance()
        lr.liveRoomId.also {
            if (TextUtils.isEmpty(it)) {
                LogUtil.log("VideoLinkPKFooter liveroomId is null ")
                return
            }
        }
        val fetchAvpkLink = LiveApiNew.getAVPKLinkData(lr.liveRoomId)
        fetchAvpkLink.subscribeWith(object : XxqResultSubscriber<AVPKLinkData?>() {
            override fun onSuccesses(data: AVPKLinkData?) {
                onPkLinkLoaded(data)
            }

            private fun onPkLinkLoaded(data: AVPKLinkData?) {
                // The view is made visible again here, after show hid it, even when the response
                // body is null.
                visibility = View.VISIBLE
                data ?: return
                val duration = data.duration
                val serverTime = ServerTimeUtils.toServerTime(LiveRepository.getInstance().getUpdateTime(),
                        LiveRepository.getInstance().getRoomTimestamp(), System.currentTimeMillis())
                // Time left in milliseconds is the full duration minus the time elapsed since
                // startTime, measured against the server-adjusted clock. For example, a duration
                // of 300 and 12,400 ms elapsed leaves 287,600 ms.
                val leftMillis = duration * 1000 - (serverTime - data.startTime)
                // Taking the server stage here means SEI packets for the same or an earlier stage
                // are ignored from now on.
                this@VideoLinkPkHeader.pkStage = data.pkStage
                // 剩余秒数四舍五入
                var leftSeconds = leftMillis / 1000
                // Rounds to the nearest second. 4,600 ms gives 4.6 + 0.5 = 5.1 >= 5, so 5 seconds;
                // 4,400 ms gives 4.9 < 5, so it stays at 4.
                if (1.0f * leftMillis / 1000 + 0.5f >= leftSeconds + 1) {
                    leftSeconds++
                }
                when (data.pkStage) {
                    1 -> {
                        startTimer(leftSeconds, "PK")
                    }
                    2 -> {
                        startTimer(leftSeconds, "加时")
                    }
                    3 -> {
                        startTimer(leftSeconds, "惩罚时间")
                        showResultIcons(data.myRoomPkInfo.result)
                    }
                    // Stage 4 has no countdown. The clock counts up from the seconds already spent
                    // in the stage, and the score bar and result icons are removed.
                    4 -> {
                        val elapsed = serverTime - data.startTime
                        startStageTimer(elapsed / 1000, "话题连麦")
                        findViewById<PKProgressContainer>(R.id.pkProgressContainer).visibility = View.GONE
                        findViewById<YppImageView>(R.id.ivVictory).visibility = View.GONE
                        findViewById<YppImageView>(R.id.ivFailure).visibility = View.GONE
                    }
                }
                // Scores are pushed as the difference from the last values sent, and old is then
                // set to the server totals, so a repeated load with unchanged scores adds 0.
                if (data.pkStage != 4) {
                    newLeftScore = data.myRoomPkInfo?.pkScore ?: 0
                    newRightScore = data.otherRoomPkInfo?.pkScore ?: 0
                    findViewById<PKProgressContainer>(R.id.pkProgressContainer).addLeft(newLeftScore - oldLeftScore)
                    findViewById<PKProgressContainer>(R.id.pkProgressContainer).addRight(newRightScore - oldRightScore)
                    oldLeftScore = data.myRoomPkInfo.pkScore
                    oldRightScore = data.otherRoomPkInfo.pkScore
                }
                footer?.updatePkData(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtil.log("VideoLinkPkHeader PK信息获取失败")
                ToastUtil.show("PK信息获取失败")
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
                LogUtil.log("VideoLinkPkHeader PK信息获取失败")
                ToastUtil.show("PK信息获取失败")
            }
        }).addTo(disposables)
    }

    override fun show(visible: Boolean) {
        // A detached header does nothing. Otherwise it stays INVISIBLE until the load callback
        // makes it VISIBLE, which avoids showing stale values.
        if (!isAttachedToWindow) return
        visibility = View.INVISIBLE
        getAVPKLinkData()
    }

    /**
     * Only the pending refresh is cancelled; the running timer keeps going until detach or the
     * next timer start.
     */
    override fun hide() {
        cancel(refreshRunnable)
    }

    override fun dispatchLiveEvent(event: LiveEvent) {}

    override fun dispatchRoomMessage(message: CRoomMessage) {
        // Only score-change messages are handled, on the UI thread, and only when my-room,
        // other-room and buff info are all non-null.
        if (message is AVPKLinkScoreChangeMessage) runOnUiThread {
            Log.e("ScoreMessage",message.pkBuffInfo.toString())
            val myRoomPkInfo = message.myRoomPkInfo
            val otherRoomPkInfo = message.otherRoomPkInfo
            val pkBuffInfo = message.pkBuffInfo

            if (myRoomPkInfo != null && otherRoomPkInfo != null && pkBuffInfo != null) {
                newLeftScore = myRoomPkInfo.pkScore
                newRightScore = otherRoomPkInfo.pkScore
                // With no buff score, both sides get their plain score difference. With a buff,
                // only the buff calls below reach the bar, but old scores still move to the new
                // totals.
                if (pkBuffInfo.buffAddScore == 0) {
                    findViewById<PKProgressContainer>(R.id.pkProgressContainer).addLeft(newLeftScore-oldLeftScore)
                    findViewById<PKProgressContainer>(R.id.pkProgressContainer).addRight(newRightScore-oldRightScore)
                } else {
                    // The toast names the side whose anchorUid matches the buff owner. When
                    // buffType is 3, no toast is shown and the SPGift variants run, which also
                    // receive that side's new total score.
                    if (pkBuffInfo.buffType != 3) {
                        if (pkBuffInfo.ownBuffAnchorUid == otherRoomPkInfo.anchorUid) {
                            LuxToast.showIconToast("对方" + pkBuffInfo.buffName + "已触发")
                        } else if (pkBuffInfo.ownBuffAnchorUid == myRoomPkInfo.anchorUid) {
                            LuxToast.showIconToast("我方" + pkBuffInfo.buffName + "已触发")
                        }
                    }
                    if (pkBuffInfo.buffType != 3) {
                        if (pkBuffInfo.ownBuffAnchorUid == otherRoomPkInfo.anchorUid) {
                            findViewById<PKProgressContainer>(R.id.pkProgressContainer).addRightWithBuffTouched(pkBuffInfo.buffAddScore, pkBuffInfo.buffName)
                        } else if (pkBuffInfo.ownBuffAnchorUid == myRoomPkInfo.anchorUid) {
                            findViewById<PKProgressContainer>(R.id.pkProgressContainer).addLeftWithBuffTouched(pkBuffInfo.buffAddScore, pkBuffInfo.buffName)
                        }
                    } else {
                        if (pkBuffInfo.ownBuffAnchorUid == otherRoomPkInfo?.anchorUid) {
                            findViewById<PKProgressContainer>(R.id.pkProgressContainer).addRightSPGiftBuffTouched(newRightScore, pkBuffInfo.buffAddScore, pkBuffInfo.buffName)
                        } else if (pkBuffInfo.ownBuffAnchorUid == myRoomPkInfo.anchorUid) {
                            findViewById<PKProgressContainer>(R.id.pkProgressContainer).addLeftSPGiftBuffTouched(newLeftScore, pkBuffInfo.buffAddScore, pkBuffInfo.buffName)
                        }
                    }
                }
                oldLeftScore = newLeftScore
                oldRightScore = newRightScore
            }
        }
    }

    /**
     * "WIN" puts the victory icon in ivVictory and the failure icon in ivFailure. "LOSE" swaps
     * them, and any other value shows the draw icon in both. The SVGA asset is chosen the same
     * way.
     */
    private fun showResultIcons(result: String) {
        val svgaName: String
        if (result == "WIN") {
            findViewById<YppImageView>(R.id.ivVictory).loadResource(R.drawable.live_icon_video_link_pk_victory)
            findViewById<YppImageView>(R.id.ivFailure).loadResource(R.drawable.live_icon_video_link_pk_failure)
            svgaName = "live_video_link_pk_victory.svga"
        } else if (result == "LOSE") {
            findViewById<YppImageView>(R.id.ivVictory).loadResource(R.drawable.live_icon_video_link_pk_failure)
            findViewById<YppImageView>(R.id.ivFailure).loadResource(R.drawable.live_icon_video_link_pk_victory)
            svgaName = "live_video_link_pk_failure.svga"
        } else {
            findViewById<YppImageView>(R.id.ivVictory).loadResource(R.drawable.live_icon_video_link_pk_draw)
            findViewById<YppImageView>(R.id.ivFailure).loadResource(R.drawable.live_icon_video_link_pk_draw)
            svgaName = "live_video_link_pk_draw.svga"
        }
        val parser = SVGAParser(context)
        // The animation only runs if the view is still attached when parsing finishes. A parse
        // error leaves the static icons as they are.
        parser.a(svgaName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) =
                    if (isAttachedToWindow) showAnimation(videoItem) else Unit

            override fun onError() {
            }
        })
    }

    /**
     * Hides both static icons, then plays the parsed SVGA in pkVictoryAnimation once. The chained
     * please(200) blocks first reset the animation view to scale 0 and alpha 1, then animate it
     * again with 1600L passed to a, then set both icons' alpha to 0 before animating them with
     * 1800L passed to a.
     */
    private fun showAnimation(entity: SVGAVideoEntity) {
        findViewById<YppImageView>(R.id.ivVictory).visibility = View.INVISIBLE
        findViewById<YppImageView>(R.id.ivFailure).visibility = View.INVISIBLE

        findViewById<SVGAImageView>(R.id.pkVictoryAnimation).loops = 1
        val drawable = SVGADrawable(entity)
        findViewById<SVGAImageView>(R.id.pkVictoryAnimation).setImageDrawable(drawable)
        findViewById<SVGAImageView>(R.id.pkVictoryAnimation).b()
        please(200) {
            animate(findViewById<SVGAImageView>(R.id.pkVictoryAnimation)) {
                findViewById<SVGAImageView>(R.id.pkVictoryAnimation).scaleX = 0f
                findViewById<SVGAImageView>(R.id.pkVictoryAnimation).scaleY = 0f
                findViewById<SVGAImageView>(R.id.pkVictoryAnimation).alpha = 1f
                a(1f, 1f)
            }
        }.a {
            please(200) {
                findViewById<SVGAImageView>(R.id.pkVictoryAnimation).alpha = 1f
                animate(findViewById<SVGAImageView>(R.id.pkVictoryAnimation)) { a(0f) }
            }.a(1600L).d()
        }.a {
            please(200) {
                findViewById<YppImageView>(R.id.ivVictory).setAlpha(0f)
                findViewById<YppImageView>(R.id.ivFailure).setAlpha(0f)
                animate(findViewById<YppImageView>(R.id.ivVictory)) { h() }
                animate(findViewById<YppImageView>(R.id.ivFailure)) { h() }
            }.a(1800L).d()
        }.d()

    }

    override fun dispatchSeiData(data: SEIData) {
        if (data !is SEIData.PKLinkData) return
        // Stages only move forward, and the pending server refresh is cancelled because the SEI
        // data already gives the new stage and its duration.
        if (data.state <= pkStage) return
        pkStage = data.state
        cancel(refreshRunnable)
        when (data.state) {
            1 -> {
                startTimer(data.duration.toLong(), "PK")
            }
            2 -> {
                LuxToast.showIconToast("双方战平，进入加时PK")
                startTimer(data.duration.toLong(), "加时")
            }
            3 -> {
                startTimer(data.duration.toLong(), "惩罚时间")
                // The room's anchor uid is compared with winnerUid first. An empty winnerUid that
                // does not match it gives "DRAW"; anything else gives "LOSE".
                val result = if (LiveRepository.getInstance().anchorUid
                                == data.winnerUid) "WIN" else if (data.winnerUid == "") "DRAW" else "LOSE"
                showResultIcons(result)
            }
            4 -> {
                LuxToast.showIconToast("即将进入普通连麦模式...")
                startStageTimer(0, "话题连麦")
                findViewById<PKProgressContainer>(R.id.pkProgressContainer).visibility = View.GONE
                findViewById<YppImageView>(R.id.ivVictory).visibility = View.GONE
                findViewById<YppImageView>(R.id.ivFailure).visibility = View.GONE
            }
        }
    }

    /**
     * Counts up on the main thread. The emitted values are ignored and local second and minute
     * counters are used, incremented before display, so the first text shows startSeconds + 1. For
     * example, a start of 125 becomes 126, which is split into minute 2 and second 6, so "02:06".
     * Minutes never roll over into hours.
     */
    fun startStageTimer(startSeconds: Long = 0, stage: String) {
        val secondStart = startSeconds
        var second = 0L + secondStart
        var minute = 0L
        timerDisposable?.dispose()
        timerDisposable = Flowable.intervalRange(secondStart, Int.MAX_VALUE.toLong(), 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    second++
                    if (second >= 60) {
                        minute += second / 60
                        second %= 60
                    }
                    val ss = if (second < 10) "0$second" else "$second"
                    val mm = if (minute < 10) "0$minute" else "$minute"
                    tvLinkTime.text = "$stage $mm:$ss"
                }
                .subscribe()
    }

    /**
     * Cancels the refresh, the timer and in-flight requests before detaching, so no callback
     * writes to a detached view.
     */
    override fun onDetachedFromWindow() {
        cancel(refreshRunnable)
        timerDisposable?.dispose()
        disposables.clear()
        super.onDetachedFromWindow()
    }

}
