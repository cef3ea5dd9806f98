/*
 * Plays confession banner notices one at a time from a priority queue. enqueueNotice may first cut
 * short a running banner when the current user's own confession arrives. It then queues copies of
 * the notice, trims the queue to 100 and starts playback if nothing is running. playNextNotice
 * polls the head into showNotice, which loads the background image and binds it with the text,
 * passing queryNextNotice as the end action so each finished banner pulls the next.
 * professNoticeRunning and professNoticeMsg track the banner in progress; reset, detach and an
 * interrupt clear them.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.NoticeType
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.MarqueeRichView
import com.ixrovio.live.liveroom.giftcontainer.effect.CheckMD5Throwable
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.img.NinePatchBuilder
import com.velvatra.environment.EnvironmentService
import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.PriorityBlockingQueue

/**
 * Desc: 告白走马灯
 *
 */
class ConfessionNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LiveNoticeView(context, attrs, defStyleAttr) {

    // 告白的排序逻辑：
    // 1. 不管优先级，优先播放自己的告白
    // 2. 如果正在播的不是自己的告白，来了自己的告白就重置状态并立马播
    // 3. 其余告白按钻石值从高到低、来的先后排序

    private val noticeQueue = PriorityBlockingQueue<LiveRoomNotification>(11, Comparator { first, second ->
        if (first.isProfessUser()) return@Comparator -1
        // Own confessions, whose uid is the current user, sort ahead of all others whatever their
        // diamond value.
        if (second.isProfessUser()) return@Comparator 1
        // Otherwise the higher diamondValue comes first: 500 against 200 gives 200 - 500 = -300,
        // so the 500 notice is polled earlier.
        if (first.diamondValue != second.diamondValue) return@Comparator (second.diamondValue - first.diamondValue).toInt()
        // Equal diamond values fall back to arrival order, with the smaller localTime first.
        return@Comparator (first.localTime - second.localTime).toInt()
    })
    /**
     * True from showNotice until the banner's end action runs; enqueueNotice starts playback only
     * while it is false.
     */
    var professNoticeRunning = false
    /**
     * The notice last handed to showNotice; shouldInterrupt reads it to tell whether an own
     * confession is already playing.
     */
    var professNoticeMsg: LiveRoomNotification? = null

    /**
     * End action for every banner: clearing the flag before playNextNotice keeps the chain going
     * until the queue is empty.
     */
    private val queryNextNotice: () -> Unit = {
        professNoticeRunning = false
        playNextNotice()
    }

    /**
     * Passed to resetAndRun on interrupt so the current banner's state is dropped before the own
     * confession is queued.
     */
    private var resetNoticeBlock: () -> Unit = {
        professNoticeMsg = null
        professNoticeRunning = false
    }

    init {
        View.inflate(context, R.layout.live_confession_notice_layout, this)
        moveOffscreen()
    }

    override fun updateOrientation(vertical: Boolean) {
        super.updateOrientation(vertical)
        updateWidth()
    }

    override fun reset() {
        super.reset()
        noticeQueue.clear()
        professNoticeRunning = false
        professNoticeMsg = null
    }

    private fun updateWidth() {
        // Uses the qb_px_360 dimension in vertical orientation and qb_px_460 otherwise; runs on
        // orientation change and again before each banner is shown.
        layoutParams.width = vertical.select(ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_360), ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_460))
    }

    fun enqueueNotice(notice: LiveRoomNotification) {
        // Interrupting clears the running flag, so the check below starts the queue at once, and
        // the own notice, sorted first, is polled next.
        if (shouldInterrupt(notice)) {
            resetAndRun(resetNoticeBlock)
        }
        // A notice with count 3 is queued three times; counts above 100 are capped at 100, and a
        // count of zero or less queues nothing.
        repeat(times = minOf(notice.count, 100)) {
            noticeQueue.offer(notice)
        }
        // Keeps only the 100 highest-priority entries: drainTo takes them in comparator order, and
        // the remainder is discarded.
        if (noticeQueue.size > 100) {
            val newQueue = ArrayList<LiveRoomNotification>()
            noticeQueue.drainTo(newQueue, 100)
            noticeQueue.clear()
            noticeQueue.addAll(newQueue)
        }
        if (!professNoticeRunning) {
            // Looks up the view with id professNotice in this view's tree, which includes this
            // view itself when it carries that id.
            findViewById<ConfessionNoticeView>(R.id.professNotice).playNextNotice()
        }
    }

    /**
     * 是否立刻被当前告白弹层插播展示
     */
    private fun shouldInterrupt(notification: LiveRoomNotification): Boolean {
        return notification.noticeType == NoticeType.ProfessNotice &&  // 要解析的是告白
                professNoticeRunning &&  // 且告白动效正在播
                notification.isProfessUser() && // 且接下来这个是自己的告白
                professNoticeMsg.isProfessUser().not() // 且没播过自己的
    }

    /**
     * The nullable receiver lets professNoticeMsg be checked directly; a null notice passes a null
     * uid to isCurrentUser.
     */
    private fun LiveRoomNotification?.isProfessUser() =
        LiveUserManager.getInstance().isCurrentUser(this?.uid)

    private fun playNextNotice() {
        // An empty queue ends the chain: the current message is dropped, and professNoticeRunning
        // keeps the false value that queryNextNotice set.
        if (noticeQueue.isEmpty()) {
            professNoticeMsg = null
            return
        }
        noticeQueue.poll()?.let { showNotice(it) }
    }

    private fun showNotice(notice: LiveRoomNotification) {
        // While detached, the polled notice is dropped without setting the running flag, so the
        // next enqueue starts playback again.
        if (isAttachedToWindow.not()) return

        professNoticeRunning = true
        professNoticeMsg = notice

        if (notice.noticeType == NoticeType.ProfessNotice) {
            showNotice(notice, queryNextNotice)
            return
        }
        // Other notice types are not shown; the flag falls back and the next queued notice is
        // played.
        queryNextNotice()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching drops the background, the queue and the state, matching showNotice's refusal
        // to run while detached.
        hideProfessBackground()
        professNoticeRunning = false
        noticeQueue.clear()
        professNoticeMsg = null
    }

    override fun onDismissed() {
        hideProfessBackground()
    }

    private fun hideProfessBackground() {
        findViewById<View>(R.id.professBackground).background = null
    }

    override fun resetAndRun(action: () -> Unit) {
        super.resetAndRun(action)
        hideProfessBackground()
    }

    /**
     * A null notice ends at once, which moves the chain on to the next queued notice.
     */
    override fun showNotice(notice: LiveRoomNotification?, endAction: () -> Unit) {
        if (notice == null) {
            endAction()
            return
        }
        // Stored before loading so pageName reflects this notice's backgroundImg while the load
        // runs.
        currentNotice = notice
        loadSource(
            success = {
                bindNoticeImage(notice, it, endAction)
            },
            error = {
                handleNoticeError(it, notice, endAction)
            })
    }

    override val pageName: String get() {
        // Empty string when there is no current notice or it has no backgroundImg.
        return currentNotice?.backgroundImg.orEmptyString()
    }

    override val moduleName: String get() {
        return "confession_banner"
    }

    private fun handleNoticeError(e: Throwable?, notification: LiveRoomNotification, endAction: () -> Unit) {
        // A failed MD5 check still carries a file path, so the banner is shown from it; any other
        // error skips this notice through endAction.
        if (e is CheckMD5Throwable) {
            bindNoticeImage(notification, e.path, endAction)
        } else {
            endAction()
        }
    }

    private fun decodeBitmap(imgPath: String): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(imgPath)
        // A file that cannot be decoded is logged, and the caller then skips the notice.
        if (bitmap == null) {
            LiveGiftMonitor.logConfessionDecodeEmpty()
            return null
        }
        return bitmap
    }

    private fun bindNoticeImage(
        notice: LiveRoomNotification,
        imgPath: String,
        endAction: () -> Unit,
    ) {
        val bitmap = decodeBitmap(imgPath)
        if (bitmap == null) {
            endAction()
            return
        }
        // NinePatchBuilder turns the decoded bitmap into the Drawable set as the professBackground
        // background.
        val combindedBitmap = NinePatchBuilder(EnvironmentService.getInstance().context.resources, bitmap).apply {
            setStretchX(1)
        }.build() as Drawable?
        findViewById<View>(R.id.professBackground).background = combindedBitmap
        updateWidth()
        visibleOrGone(true)
        // The right-now label appears only when the notice can jump to its scheme.
        findViewById<TextView>(R.id.tvRightNow).visibleOrGone(notice.canJumpScheme())
        findViewById<MarqueeRichView>(R.id.tvProfessContent).setText(notice.content)
        // endAction runs through runDelayedJob inside the animateOut callback, so the next notice
        // is polled only after that step.
        animateOut {
            runDelayedJob(endAction)
        }
    }
}
