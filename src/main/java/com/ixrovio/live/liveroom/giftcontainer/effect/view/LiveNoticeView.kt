/*
 * Base view for notice banners. It loads a banner asset through EffectHelper, plays an entrance
 * that slides in from the right and springs back, and later slides off to the left. Every
 * asynchronous callback returns early once the view is detached. Detaching runs clearState, which
 * cancels the view animator, clears pending loads and the current notice, and removes posted
 * dismissals. Report events are rebuilt from currentNotice at each stage, so the notice should be
 * set before loadSource or animateOut. A typical call order is reset or resetAndRun, then
 * loadSource, animateOut and runDelayedJob.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.LoadGiftSubscriber
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.disposables.CompositeDisposable

abstract class LiveNoticeView : ConstraintLayout, LiveNoticeLayout {

    /**
     * This is the notice being shown; its fields feed every report event, and clearState sets it
     * back to null.
     */
    protected var currentNotice: LiveRoomNotification? = null

    var enableHit = false
    var currentHitIndex = 0

    /**
     * The dismissal runnable is posted to this main-thread handler, and cancelDelayed removes
     * everything queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This holds the asset download subscription. clearState calls clear rather than dispose, so
     * the container can still take new subscriptions afterwards.
     */
    protected var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var pendingDismiss: Runnable? = null

    protected var vertical: Boolean = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun updateOrientation(vertical: Boolean) {
        this.vertical = vertical
    }

    /**
     * Starts the banner download. Results that arrive after the view has detached are dropped. The
     * subscription goes into compositeDisposable, so reset or detach cancels it.
     */
    override fun loadSource(success: (String) -> Unit, error: (Throwable) -> Unit) {

        val reportEvent = buildReportEvent()

        EffectHelper.loadBannerSourceAndRetry(reportEvent)
            .subscribeWith(object : LoadGiftSubscriber(reportEvent) {

                override fun onDownloaded(path: String) {
                    if (!isAttachedToWindow) return
                    success(path)
                }

                override fun onError(t: Throwable) {
                    if (!isAttachedToWindow) return
                    // The base subscriber sees the failure before the caller's error callback
                    // runs.
                    super.onError(t)
                    error(t)
                }
            }).addTo(compositeDisposable)
    }

    override fun reset() {
        clearState()
        moveOffscreen()
    }

    override fun animateOut(endAction: () -> Unit) {

        // When detached, nothing is reported or animated, and endAction is never called.
        if (!isAttachedToWindow) return

        LiveGiftMonitor.reportFlyingPlayStart(buildReportEvent())

        // Moves from the current position, which is one screen width to the right after
        // moveOffscreen, to 6 dp left of rest over 300 ms.
        animate()
            .translationX(LuxScreenUtil.dp2px(-6F).toFloat())
            .setInterpolator(DecelerateInterpolator())
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {

                    if (!isAttachedToWindow) return

                    // bounce back into the resting position
                    SpringAnimation(this@LiveNoticeView, DynamicAnimation.TRANSLATION_X).apply {
                        spring = SpringForce().apply {
                            dampingRatio = 0.3F
                            stiffness = SpringForce.STIFFNESS_LOW
                            finalPosition = 0F
                        }
                        // The spring jumps the view to 200 px right of rest, then oscillates
                        // around 0 with damping 0.3 and low stiffness. endAction runs right away
                        // rather than after the spring settles.
                        setStartValue(200F)
                        start()
                    }

                    endAction()
                }
            })
    }

    override fun runDelayedJob(endAction: () -> Unit, delay: Long) {

        if (!isAttachedToWindow) return

        // After the delay, slides left by a full screen width with the animator's default
        // duration. It then reports the end, parks the view, hides it, notifies subclasses and
        // calls endAction.
        val dismiss = object : Runnable {
            override fun run() {
                animate()
                    .translationX(-LuxScreenUtil.getScreenWidth().toFloat())
                    .setListener(object :
                        AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {

                            if (!isAttachedToWindow) return

                            LiveGiftMonitor.reportFlyingPlayEnd(buildReportEvent())
                            // Exiting to minus the screen width and then parking at plus the
                            // screen width means the next animateOut enters from the right again.
                            moveOffscreen()
                            visibleOrGone(false)
                            onDismissed()
                            (endAction)()
                        }
                    })
                    .start()
            }
        }

        pendingDismiss = dismiss
        handler.postDelayed(dismiss, delay)
    }

    override fun onDismissed() {}

    /**
     * Detaching drops loads, animations and the queued dismissal, so no callback runs on a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearState()
    }

    override fun moveOffscreen() {
        translationX = LuxScreenUtil.getScreenWidth().toFloat()
    }

    /**
     * Removes every callback on the handler, not only pendingDismiss. Since the handler is
     * private, only dismissals posted by runDelayedJob are affected.
     */
    override fun cancelDelayed() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Does the same as reset but runs action afterwards; subclasses may override it.
     */
    open fun resetAndRun(action: () -> Unit) {
        clearState()
        moveOffscreen()
        action()
    }

    private fun clearState() {
        // The listener is cleared before cancel, so the cancel's end callback cannot fire the
        // dismissal steps or endAction.
        animate().setListener(null).cancel()
        compositeDisposable.clear()
        enableHit = false
        currentNotice = null
        visibleOrGone(false)
        cancelDelayed()
    }

    /**
     * Maps traceId to title, giftId to error code, md5 to version, pageName to biz tag and
     * moduleName to event type. Reporting is enabled only when needReport is true; null counts as
     * false.
     */
    private fun buildReportEvent(): ReportEvent =
        ReportEvent.Builder()
            .setTitle(currentNotice?.traceId)
            .setErrorCode(currentNotice?.giftId)
            .setVersion(currentNotice?.md5)
            .setBizTag(pageName)
            .setEventType(moduleName)
            .setEnabled(currentNotice?.needReport.booleanOrFalse())
            .build()
}
