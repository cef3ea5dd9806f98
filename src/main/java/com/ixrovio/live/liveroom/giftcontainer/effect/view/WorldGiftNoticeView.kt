/*
 * Shows a world-gift banner for one notification at a time. showNotice stores the notification as
 * currentNotice and asks the base class to load a background file. When the file loads, or when it
 * fails only the MD5 check (which still supplies a path), showWithImage decodes the file as PNG or
 * APNG, binds the sender, anchor, count and hit index, and runs animateOut. After that animation,
 * or after showHit's scale pulse, clearState schedules endAction after the notice's
 * displayDuration, unless the listener blocks it, and endAction reports onGiftEnd. clearBackground
 * picks its cleanup from the specialType of whatever currentNotice holds at call time.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.SpecialType
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.effect.CheckMD5Throwable
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView
import kotlin.math.min

/**
 * Layout inflation and font setup run once in init; all later state lives in the base class fields
 * currentNotice, enableHit and currentHitIndex.
 */
class WorldGiftNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LiveNoticeView(context, attrs, defStyleAttr) {
    /**
     * Receives block, end and dismiss callbacks; it is cleared on detach, so no callback fires
     * after the view leaves the window.
     */
    private var giftListener: OnWorldGiftListener? = null

    /**
     * Inflates the layout into this view and moves it off screen before any notice exists. The
     * count and hit-index texts get the italic typeface, and the arrow text gets the icon font.
     */
    init {
        val self = this
        AppMethodBeat.i(47055)
        inflate(
            context,
            R.layout.live_world_gift_notice_layout, this
        )
        self.moveOffscreen()
        DinFontUtils.applyItalicTypeface(
            self.findViewById<TextView>(R.id.tvWorldGiftCount)
        )
        DinFontUtils.applyItalicTypeface(
            self.findViewById<TextView>(R.id.tvWorldGiftHitIndex)
        )
        IconFontUtils.applyIconFont(
            self.findViewById<TextView>(R.id.ivWorldGiftArrow)
        )
        AppMethodBeat.o(47055)
    }

    // Runs when the delayed display of the current notice has finished
    private val endAction: () -> Unit = {
        buildReportEvent()
    }

    /**
     * Fixed value returned for every notice.
     */
    override val moduleName: String get() = "world_banner"

    fun setGiftListener(listener: OnWorldGiftListener) {
        val self = this
        AppMethodBeat.i(47037)
        self.giftListener = listener
        AppMethodBeat.o(47037)
    }

    /**
     * Refreshes an already shown notice for another hit. It does nothing while detached. It
     * replaces currentNotice, cancels any pending delayed end and reloads the background only when
     * levelChanged is set.
     */
    fun showHit(iconUrl: String?, notification: LiveRoomNotification) {
        val self = this
        AppMethodBeat.i(47038)
        if (!self.isAttachedToWindow) {
            AppMethodBeat.o(47038)
            return
        }
        self.currentNotice = notification
        self.cancelDelayed()
        self.loadLevelImage()
        // Stays false for the length of the pulse; the animator listener below sets it back to
        // true.
        self.enableHit = false
        // A null url keeps the icon already loaded.
        iconUrl?.let { url ->
            self.findViewById<YppImageView>(R.id.ivWorldGiftIcon).loadUrl(url)
        }
        // Shows currentHitIndex as it stands; this method does not change it.
        self.findViewById<TextView>(R.id.tvWorldGiftHitIndex).apply {
            text = ResourceUtil.getFormattedString(
                R.string.live_world_gift_hit_count,
                self.currentHitIndex.toString()
            )
        }
        // Both scale animators run together from 1.6 down to 1.0, so the count briefly pops and
        // settles at normal size.
        val animSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    self.findViewById<TextView>(R.id.tvWorldGiftHitIndex),
                    "scaleX",
                    1.6f,
                    1.0f
                ),
                ObjectAnimator.ofFloat(
                    self.findViewById<TextView>(R.id.tvWorldGiftHitIndex),
                    "scaleY",
                    1.6f,
                    1.0f
                )
            )
        }
        // When the pulse ends, hits are enabled again and clearState restarts the display timer
        // that cancelDelayed stopped.
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                AppMethodBeat.i(47032)
                this@WorldGiftNoticeView.enableHit = true
                this@WorldGiftNoticeView.clearState()
                AppMethodBeat.o(47032)
            }
        })
        animSet.start()
        AppMethodBeat.o(47038)
    }

    /**
     * With null metadata, endAction runs at once, so the caller is told the notice finished
     * without anything being shown.
     */
    override fun showNotice(
        metadata: LiveRoomNotification?,
        endAction: () -> Unit
    ) {
        val self = this
        AppMethodBeat.i(47039)
        if (metadata == null) {
            endAction.invoke()
            AppMethodBeat.o(47039)
            return
        }
        self.currentNotice = metadata
        self.enableHit = false
        // Loading is asynchronous; endAction runs only when no background can be shown, either
        // from handleLoadError or from showWithImage.
        self.loadSource(
            success = { path -> showWithImage(metadata, path, endAction) },
            error = { e -> handleLoadError(e, metadata, endAction) }
        )
        AppMethodBeat.o(47039)
    }

    /**
     * The background is cleared before super.reset runs, while currentNotice still selects the
     * cleanup.
     */
    override fun reset() {
        val self = this
        AppMethodBeat.i(47040)
        self.clearBackground()
        super.reset()
        AppMethodBeat.o(47040)
    }

    override fun onDetachedFromWindow() {
        val self = this
        AppMethodBeat.i(47041)
        super.onDetachedFromWindow()
        self.clearBackground()
        self.giftListener = null
        AppMethodBeat.o(47041)
    }

    /**
     * Clears the background and then tells the listener about the dismissal.
     */
    override fun onDismissed() {
        val self = this
        AppMethodBeat.i(47042)
        self.clearBackground()
        self.giftListener?.onGiftDismiss()
        AppMethodBeat.o(47042)
    }

    /**
     * Returns the current notice's backgroundImg, or the empty-string fallback when there is no
     * notice.
     */
    override val pageName: String get() {
        AppMethodBeat.i(47043)
        val notice = currentNotice
        val pageName = orEmptyString(notice?.backgroundImg)
        AppMethodBeat.o(47043)
        return pageName
    }

    /**
     * Unlike reset, this calls super first and clears the background afterwards.
     */
    override fun resetAndRun(action: () -> Unit) {
        val self = this
        AppMethodBeat.i(47044)
        super.resetAndRun(action)
        self.clearBackground()
        AppMethodBeat.o(47044)
    }

    /**
     * A CheckMD5Throwable still carries a usable path, so the notice is shown anyway. Any other
     * error ends the notice.
     */
    private fun handleLoadError(e: Throwable, notification: LiveRoomNotification, endAction: () -> Unit) {
        AppMethodBeat.i(47045)
        if (e is CheckMD5Throwable) {
            // 检测md5失败，继续加载
            val path = e.path
            showWithImage(notification, path, endAction)
        } else {
            endAction.invoke()
        }
        AppMethodBeat.o(47045)
    }

    /**
     * The notice is bound and animated only if the background decoded; otherwise endAction ends
     * it.
     */
    private fun showWithImage(
        notification: LiveRoomNotification,
        path: String,
        endAction: () -> Unit
    ) {
        val self = this
        AppMethodBeat.i(47046)
        if (self.applyBackground(notification, path)) {
            self.bindNotice(notification)
            self.animateOut {
                AppMethodBeat.i(47029)
                // If the view was detached during the animation, no timer is scheduled and hits
                // stay disabled.
                if (!self.isAttachedToWindow) {
                    AppMethodBeat.o(47029)
                    return@animateOut
                }
                self.enableHit = true
                self.clearState()
                AppMethodBeat.o(47029)
            }
        } else {
            endAction.invoke()
        }
        AppMethodBeat.o(47046)
    }

    /**
     * Returns true only when a drawable was created. A specialType that is neither PNG nor APNG,
     * or a file that fails to decode, returns false.
     */
    private fun applyBackground(notification: LiveRoomNotification, path: String): Boolean {
        AppMethodBeat.i(47047)
        var drawable: Drawable? = null
        when(notification.specialType) {
            SpecialType.PNG -> drawable = Drawable.createFromPath(path)
            SpecialType.APNG -> drawable = APNGDrawable.fromFile(path)
        }
        if (drawable != null) {
            // currentNotice is already the new notification here, so its specialType chooses how
            // the old background is cleared.
            clearBackground()
            if (drawable is APNGDrawable) {
                EffectHelper.startApng(
                    findViewById<YppImageView>(R.id.worldGiftBackground),
                    drawable,
                    0
                )
            } else {
                findViewById<YppImageView>(R.id.worldGiftBackground).setImageDrawable(drawable)
            }
            AppMethodBeat.o(47047)
            return true
        }
        AppMethodBeat.o(47047)
        return false
    }

    private fun bindNotice(notice: LiveRoomNotification) {
        AppMethodBeat.i(47048)
        this.visibleOrGone(true)
        // Width is the screen width minus 20dp, capped at 355dp. On a 1080px-wide screen at
        // density 3: min(1080-60, 1065) = 1020px. On a 1200px-wide screen: min(1140, 1065) =
        // 1065px.
        val maxWidth = min(LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(20f), LuxScreenUtil.dp2px(355f))
        layoutParams.width = maxWidth
        findViewById<LuxAvatarView>(R.id.ivAvatar).setAvatar(notice.avatar)
        findViewById<YppImageView>(R.id.ivWorldGiftIcon).loadUrl(notice.icon)
        findViewById<TextView>(R.id.tvWorldGiftUserName).apply {
            text = notice.userName
        }
        findViewById<TextView>(R.id.tvWorldGiftAnchorName).apply {
            text = ResourceUtil.getFormattedString(R.string.live_world_gift_send, notice.anchorName)
        }
        findViewById<TextView>(R.id.tvWorldGiftCount).apply {
            // The count shows only above one; a single gift hides it.
            this.visibleOrGone(notice.count > 1)
            this.text = notice.count.toString()
        }
        findViewById<TextView>(R.id.tvWorldGiftHitIndex).apply {
            this.text = ResourceUtil.getFormattedString(
                R.string.live_world_gift_hit_count,
                currentHitIndex.toString()
            )
        }
        findViewById<TextView>(R.id.ivWorldGiftArrow).apply {
            // The arrow appears only when the notice's isDifferentLiveRoom check is true.
            this.visibleOrGone(notice.isDifferentLiveRoom())
        }
        AppMethodBeat.o(47048)
    }

    /**
     * A null listener counts as not blocking, so the delayed endAction is scheduled. A blocking
     * listener leaves the notice up with no timer.
     */
    private fun clearState() {
        AppMethodBeat.i(47049)
        val shouldBlock = this.giftListener?.shouldBlock().booleanOrFalse
        if (!shouldBlock) {
            this.currentNotice?.let {
                this.runDelayedJob(endAction, it.displayDuration)
            }
        }
        AppMethodBeat.o(47049)
    }

    private fun buildReportEvent() {
        AppMethodBeat.i(47050)
        this.giftListener?.onGiftEnd()
        AppMethodBeat.o(47050)
    }

    /**
     * This only reloads the background, and only when the notice reports levelChanged. Errors
     * other than CheckMD5Throwable are ignored, and so is the Boolean returned by applyBackground.
     */
    private fun loadLevelImage() {
        AppMethodBeat.i(47051)
        val notification = currentNotice ?: run {
            AppMethodBeat.o(47051)
            return
        }
        if (notification.levelChanged) {
            loadSource(
                success = { path -> applyBackground(notification, path) },
                error = { e ->
                    if (e is CheckMD5Throwable) {
                        applyBackground(notification, e.path)
                    }
                }
            )
        }
        AppMethodBeat.o(47051)
    }

    /**
     * With no current notice or any other specialType, the background is left as it is.
     */
    private fun clearBackground() {
        AppMethodBeat.i(47052)
        when (this.currentNotice?.specialType) {
            SpecialType.PNG -> clearImageView()
            SpecialType.APNG -> stopApngBackground()
        }
        AppMethodBeat.o(47052)
    }

    private fun clearImageView() {
        AppMethodBeat.i(47053)
        findViewById<YppImageView>(R.id.worldGiftBackground).setImageDrawable(null)
        AppMethodBeat.o(47053)
    }

    /**
     * The APNG is stopped before its drawable is removed from the image view.
     */
    private fun stopApngBackground() {
        val self = this
        AppMethodBeat.i(47054)
        (self.findViewById<YppImageView>(R.id.worldGiftBackground).drawable as? APNGDrawable)?.stop()
        self.findViewById<YppImageView>(R.id.worldGiftBackground).setImageDrawable(null)
        AppMethodBeat.o(47054)
    }

    /**
     * shouldBlock is read each time clearState runs; onGiftEnd comes from the delayed endAction,
     * and onGiftDismiss comes from onDismissed.
     */
    interface OnWorldGiftListener {
        fun shouldBlock(): Boolean
        fun onGiftEnd()
        fun onGiftDismiss()
    }
}
