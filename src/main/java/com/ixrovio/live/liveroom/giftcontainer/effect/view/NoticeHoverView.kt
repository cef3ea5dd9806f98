/*
 * Queues and shows live-room banner notices, handing each one to a child notice view by type, and
 * passes clicks on them to an EffectViewListener. World gift, noble, red packet, update and
 * headline notices share one queue of NoticeElement groups, while profess notices and rocket gifts
 * go straight to their own child views. One queued notice shows at a time: showNextNotice pulls
 * the head into currentNotice, the child view runs nextNoticeBlock when done, and that starts the
 * next one. World gifts of one batch are grouped so that higher hit counts can update the banner
 * in place through shouldBlock and showHit.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.NoticeType
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectViewListener
import com.ixrovio.live.liveroom.giftcontainer.effect.barrage.RocketGiftBarrageView
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_layout_notice_hover.view.*
import java.util.LinkedList

class NoticeHoverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WorldGiftNoticeView.OnWorldGiftListener {

    init {
        AppMethodBeat.i(46904)
        LayoutInflater.from(context).inflate(R.layout.live_layout_notice_hover, this, true)
        // Default top padding is 42dp; setTopOffset later replaces it with 44dp or 0.
        setPadding(0, LuxScreenUtil.dpToPx(42f), 0, 0)
        // Registers this view for shouldBlock, onGiftEnd and onGiftDismiss from the world gift
        // view.
        worldGiftNotice.setGiftListener(this)
        AppMethodBeat.o(46904)
    }

    /**
     * Completion callback handed to each child view's showNotice; when the shown notice ends it
     * clears state and shows the next queued one, unless the view is detached.
     */
    private val nextNoticeBlock = {
        AppMethodBeat.i(46872)
        restartIfAttached()
        AppMethodBeat.o(46872)
    }
    /**
     * Callback for resetAndRun in cancelPreviousNotice; it only clears currentNotice and
     * noticeShowing and leaves the queue for showNextIfIdle.
     */
    private val resetNoticeBlock = {
        AppMethodBeat.i(46874)
        resetState()
        AppMethodBeat.o(46874)
        Unit
    }
    /**
     * Ordered groups of pending notices: each element holds one notice, or for world gifts all
     * notices of one batchId. Elements whose uid is a live user are kept ahead of the rest.
     */
    private val noticeQueue = LinkedList<NoticeElement>()
    /**
     * The notice last pulled from the queue or shown as a hit; click handlers and hit merging read
     * it.
     */
    private var currentNotice: LiveRoomNotification? = null
    /**
     * True while a queued notice is on screen; addNotice starts the next one only when this is
     * false.
     */
    private var noticeShowing = false

    fun setNavigationListener(listener: EffectViewListener) {
        AppMethodBeat.i(46880);
        // The four queue-driven views share currentNotice, so a click on any of them navigates to
        // whichever queued notice is showing.
        worldGiftNotice.setOnClickListener {
            AppMethodBeat.i(46875);
            notifyCurrentNotice(listener)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46875);
        }
        diversionNotice.setOnClickListener {
            AppMethodBeat.i(46876);
            notifyCurrentNotice(listener)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46876);
        }
        nobleNotice.setOnClickListener {
            AppMethodBeat.i(46877);
            notifyCurrentNotice(listener)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46877);
        }
        // Profess notices have their own queue inside professNotice, so this click reads that
        // view's message instead of currentNotice.
        professNotice.setOnClickListener {
            AppMethodBeat.i(46878);
            notifyProfessNotice(listener)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46878);
        }
        grabHeadLinesNotice.setOnClickListener {
            AppMethodBeat.i(46879);
            YppTracker.trackPage("ElementId-H9B7C962", "PageId-H89A69BG")
            notifyCurrentNotice(listener)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46879);
        }
        AppMethodBeat.o(46880);
    }

    private fun notifyProfessNotice(listener: EffectViewListener) {
        AppMethodBeat.i(46881);
        // Nothing happens unless the profess view is running and holds a message.
        if (professNotice.professNoticeRunning) professNotice.professNoticeMsg
            ?.let { listener.onRoomNavigation(false, it) }
        AppMethodBeat.o(46881);
    }

    private fun notifyCurrentNotice(listener: EffectViewListener) {
        AppMethodBeat.i(46882);
        // Clicks after the notice has ended or been reset do nothing, because noticeShowing is
        // false then.
        if (noticeShowing) currentNotice?.let { listener.onRoomNavigation(false, it) }
        AppMethodBeat.o(46882);
    }

    /**
     * Empties the shared queue and resets every child view, the rocket gift one included.
     */
    fun clearNotices() {
        AppMethodBeat.i(46883);
        clearQueue()
        worldGiftNotice.reset()
        diversionNotice.reset()
        nobleNotice.reset()
        professNotice.reset()
        rocketGiftNotice.clear()
        grabHeadLinesNotice.reset()
        AppMethodBeat.o(46883);
    }

    fun setTopOffset(isVertical: Boolean) {
        AppMethodBeat.i(46884);
        // Orientation also moves the profess and diversion views; the padding below is 44dp when
        // vertical and 0 otherwise.
        professNotice.updateOrientation(isVertical)
        diversionNotice.updateOrientation(isVertical)
        setPadding(0, isVertical.select(LuxScreenUtil.dpToPx(44f), 0), 0, 0)
        AppMethodBeat.o(46884);
    }

    fun showRocketGift(message: RocketGiftMessage) {
        AppMethodBeat.i(46885);
        rocketGiftNotice.addData(message)
        AppMethodBeat.o(46885);
    }

    fun addNotice(notice: LiveRoomNotification) {
        AppMethodBeat.i(46886);
        // Profess notices bypass the shared queue; types not listed here are dropped.
        when (notice.noticeType) {
            NoticeType.ProfessNotice -> professNotice.enqueueNotice(notice)
            NoticeType.WorldGiftNotice,
            NoticeType.NobleNotice,
            NoticeType.RedPacketNotice,
            NoticeType.UpdateNotice,
            NoticeType.GrabHeadLinesNotice -> {
                // A further world gift of the batch on screen updates it in place and never enters
                // the queue, even when its hit count is not higher and it is discarded.
                if (tryMergeHit(notice)) {
                    AppMethodBeat.o(46886);
                    return
                }
                // A live-user notice arriving while a non-live-user one shows cuts the current one
                // off so the new one can go first.
                cancelPreviousNotice(notice)
                when (notice.noticeType) {
                    NoticeType.WorldGiftNotice -> {
                        // Gifts of a batch already waiting join that element's inner queue and are
                        // not reported again, so one batch takes one queue slot.
                        val exists = noticeQueue.find { element ->
                            element.batchId == notice.batchId
                        }
                        if (exists == null) {
                            insertNotice(notice) { notice.uid.isLiveUserId() }
                            notice.reportNotice()
                        } else {
                            exists.queue.offer(notice)
                        }
                    }
                    else -> {
                        // Red packets get the same front placement as live-user notices.
                        insertNotice(notice) { notice.noticeType == NoticeType.RedPacketNotice || notice.uid.isLiveUserId() }
                        notice.reportNotice()
                    }
                }
                showNextIfIdle()
            }
            else -> Unit
        }
        AppMethodBeat.o(46886);
    }

    // When function() holds, the notice goes right after the last live-user notice; otherwise at the end.
    private fun insertNotice(
        notice: LiveRoomNotification, function: () -> Boolean
    ) {
        AppMethodBeat.i(46887);
        // indexOfLast gives -1 when no live-user element exists, so the notice goes to the front.
        // With [live, live, other] the index is 2. A red packet from a non-live user does not
        // count as live for later inserts, so a second such red packet lands ahead of the first.
        val index = if (function()) noticeQueue.indexOfLast { it.uid.isLiveUserId() } + 1 else noticeQueue.size
        noticeQueue.add(
            index, NoticeElement(
                notice.batchId,
                notice.uid,
                notice.noticeType,
                LinkedList(listOf(notice))
            )
        )
        AppMethodBeat.o(46887);
    }

    private fun LiveRoomNotification.reportNotice() {
        AppMethodBeat.i(46888);
        // Reported only when the signed-in user is the notice's anchor; the banner type name,
        // traceId and giftId fill the event's type, title and error code.
        if (LiveUserManager.getInstance().isCurrentUser(this.anchorUid)) {
            val reportEvent = ReportEvent.Builder().setEventType(
                EffectHelper.getBannerTypeName(
                    this.noticeType
                )
            ).setTitle(this.traceId).setErrorCode(this.giftId).build()
            LiveGiftMonitor.reportEnqueue(reportEvent)
        }
        AppMethodBeat.o(46888);
    }

    private fun tryMergeHit(notice: LiveRoomNotification): Boolean {
        AppMethodBeat.i(46889);
        if (isWorldGiftHit(notice)) {
            // The comparison is against the shown notice's hitCount. Example: while hit 3 shows,
            // an incoming 5 is shown and an incoming 2 is swallowed.
            if (notice.hitCount > currentNotice?.hitCount.intOrZero()) showHitNotice(notice)
            AppMethodBeat.o(46889);
            return true
        }
        AppMethodBeat.o(46889);
        return false
    }

    private fun isWorldGiftHit(next: LiveRoomNotification?): Boolean {
        AppMethodBeat.i(46890);
        // Merging needs the same batchId as the notice on screen and the world gift view allowing
        // hits; showCurrentNotice turns hits off in its idle branches.
        val result = next?.noticeType == NoticeType.WorldGiftNotice
                && currentNotice?.batchId == next.batchId
                && worldGiftNotice.enableHit
        AppMethodBeat.o(46890);
        return result
    }

    private fun showNextIfIdle() {
        AppMethodBeat.i(46891);
        if (noticeShowing.not()) showNextNotice()
        AppMethodBeat.o(46891);
    }

    private fun cancelPreviousNotice(notice: LiveRoomNotification) {
        AppMethodBeat.i(46892);
        // Only a non-live-user notice is cut off by a live-user one; live-user notices never cut
        // each other.
        if (noticeShowing && currentNotice?.uid.isLiveUserId().not() && notice.uid.isLiveUserId()
        ) {
            when (currentNotice?.noticeType) {
                NoticeType.RedPacketNotice -> diversionNotice.resetAndRun(resetNoticeBlock)
                NoticeType.UpdateNotice -> diversionNotice.resetAndRun(resetNoticeBlock)
                NoticeType.WorldGiftNotice -> worldGiftNotice.resetAndRun(resetNoticeBlock)
                NoticeType.NobleNotice -> nobleNotice.resetAndRun(resetNoticeBlock)
                NoticeType.GrabHeadLinesNotice -> grabHeadLinesNotice.resetAndRun(resetNoticeBlock)
                else -> Unit
            }
        }
        AppMethodBeat.o(46892);
    }

    private fun showNextNotice() {
        AppMethodBeat.i(46893);
        // Empty queue: nothing to show, and noticeShowing stays as it is.
        val first = noticeQueue.peek() ?: return AppMethodBeat.o(46893)
        // A non-world-gift element is removed once its last notice is taken. World gift elements
        // stay so more gifts of the batch can join them, and only onGiftDismiss prunes them.
        pollFinishedElement(first)
        val next = first.queue.poll()
        // A drained world gift element yields null; empty elements are pruned and nothing new is
        // shown in this call.
        if (next == null) {
            onGiftDismiss()
            AppMethodBeat.o(46893);
            return
        }
        currentNotice = next
        if (next.noticeType == NoticeType.WorldGiftNotice) {
            // Seeds the hit index so later hits of this batch are compared against this count.
            worldGiftNotice.currentHitIndex = next.hitCount
        }
        showCurrentNotice()
        AppMethodBeat.o(46893);
    }

    private fun tryShowHitNotice(): Boolean {
        AppMethodBeat.i(46894);
        // Reached through shouldBlock from the world gift view; returning true keeps the banner up
        // for the higher hit instead of ending it.
        noticeQueue.peek()?.let { e ->
            if (isWorldGiftHit(e.queue.peek())) {
                pollFinishedElement(e)
                val next = e.queue.poll()
                if (next == null) {
                    AppMethodBeat.o(46894);
                    return false
                }
                // A polled hit whose count is not above the shown index is dropped, and the banner
                // is allowed to end.
                if (next.hitCount > worldGiftNotice.currentHitIndex) {
                    showHitNotice(next)
                    AppMethodBeat.o(46894);
                    return true
                }
            }
        }
        AppMethodBeat.o(46894);
        return false
    }

    private fun pollFinishedElement(e: NoticeElement) {
        AppMethodBeat.i(46895);
        if (e.queue.size <= 1 && e.noticeType != NoticeType.WorldGiftNotice) noticeQueue.poll()
        AppMethodBeat.o(46895);
    }

    private fun showHitNotice(next: LiveRoomNotification) {
        AppMethodBeat.i(46896);
        // The icon is passed only when it differs from the shown notice's icon, otherwise null.
        val baseNotice = if (currentNotice?.icon != next.icon) next.icon else null
        currentNotice = next
        worldGiftNotice.currentHitIndex = next.hitCount
        worldGiftNotice.showHit(baseNotice, next)
        AppMethodBeat.o(46896);
    }

    private fun showCurrentNotice() {
        AppMethodBeat.i(46897);
        // When detached, the polled notice stays in currentNotice but noticeShowing stays false,
        // so it is not shown.
        if (isAttachedToWindow.not()) {
            AppMethodBeat.o(46897);
            return
        }
        noticeShowing = true
        when (val notice = currentNotice) {
            null -> {
                // A missing or unhandled notice leaves the slot idle and stops hit merging.
                noticeShowing = false
                worldGiftNotice.enableHit = false
            }
            else -> when (notice.noticeType) {
                NoticeType.WorldGiftNotice -> worldGiftNotice.showNotice(notice, nextNoticeBlock)
                NoticeType.RedPacketNotice -> diversionNotice.showNotice(notice, nextNoticeBlock)
                NoticeType.UpdateNotice -> diversionNotice.showNotice(notice, nextNoticeBlock)
                NoticeType.NobleNotice -> nobleNotice.showNotice(notice, nextNoticeBlock)
                NoticeType.GrabHeadLinesNotice -> grabHeadLinesNotice.showNotice(
                    notice, nextNoticeBlock
                )
                else -> {
                    noticeShowing = false
                    worldGiftNotice.enableHit = false
                }
            }
        }
        AppMethodBeat.o(46897);
    }

    private fun restartIfAttached() {
        AppMethodBeat.i(46898);
        if (isAttachedToWindow.not()) {
            AppMethodBeat.o(46898);
            return
        }
        // State is reset first so showNextNotice starts with no current notice.
        resetState()
        showNextNotice()
        AppMethodBeat.o(46898);
    }

    private fun clearQueue() {
        AppMethodBeat.i(46899);
        resetState()
        noticeQueue.clear()
        AppMethodBeat.o(46899);
    }

    private fun resetState() {
        currentNotice = null
        noticeShowing = false
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(46900);
        super.onDetachedFromWindow()
        // Detaching drops all queued notices and rocket gifts; the other child views are not reset
        // here.
        clearQueue()
        rocketGiftNotice.clear()
        AppMethodBeat.o(46900);
    }

    override fun shouldBlock(): Boolean {
        AppMethodBeat.i(46901);
        val result = tryShowHitNotice()
        AppMethodBeat.o(46901);
        return result
    }

    override fun onGiftEnd() {
        // The world gift view calls this when its banner ends; it does the same as
        // nextNoticeBlock.
        AppMethodBeat.i(46902);
        restartIfAttached()
        AppMethodBeat.o(46902);
    }

    override fun onGiftDismiss() {
        AppMethodBeat.i(46903);
        // Removes every element whose inner queue is empty, which is how drained world gift
        // batches leave the queue.
        noticeQueue.iterator().run {
            while (hasNext()) {
                val e = next()
                if (e.queue.isEmpty()) remove()
            }
        }
        AppMethodBeat.o(46903);
    }
}
