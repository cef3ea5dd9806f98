/*
 * Shows a gift-reward combo as a banner that slides in from the left, plays hit-count animations
 * for queued messages, then hides itself after a delay. showCombo binds the sender, gift and count
 * and slides the banner in. When the slide ends, it hands the message to enqueueReward, which
 * stores it in a priority queue. playNext polls the queue and drives GiftBatterView: its start
 * callback sets isPlaying and refreshes background, progress bar and shimmer for the message's
 * rangeLevel, and its end callback plays the next message or schedules dismissal. dismiss hides
 * the banner and notifies RewardComboListener; reset, run on detach, cancels the animation, timer
 * and queue.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.qmuiteam.qmui.widget.QMUIFontFitTextView
import com.ixrovio.baselive.extension.choose
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.corecontainer.slide.widget.NotchHelper
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.effect.animtor.ShakeAnimatorExecute
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftBatterView
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftProgressView
import com.mivomex.common.util.RxSchedulers
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import java.util.Comparator
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

class GiftRewardComboView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * 当前连击消息
     */
    val comboMsg: GiftRewardMessage?
        get() = comboMessage

    /**
     * 连击背景
     */
    private val giftBgDrawables = intArrayOf(
            R.drawable.live_one_level_gift_bg,
            R.drawable.live_two_level_gift_bg,
            R.drawable.live_three_level_gift_bg,
            R.drawable.live_four_level_gift_bg,
            R.drawable.live_five_level_gift_bg,
            R.drawable.live_six_level_gift_bg,
            R.drawable.live_seven_level_gift_bg
    )

    /**
     * 进度条图片
     */
    private val progressDrawables = intArrayOf(
            R.drawable.live_two_gift_progress,
            R.drawable.live_gift_three_progress,
            R.drawable.live_gift_foure_progress,
            R.drawable.live_gift_five_progress,
            R.drawable.live_gift_six_progress
    )

    /**
     * 光效Svga文件resource
     */
    private val shimmerSvgaNames = listOf(
            "light_level_three.svga",
            "light_level_four.svga",
            "light_level_five.svga",
            "light_level_six.svga",
            "light_level_seven.svga"
    )

    /**
     * 按连击数排序的消息队列
     */
    private val comboQueue = PriorityBlockingQueue<GiftRewardMessage>(11, Comparator<GiftRewardMessage> { first, second -> if (first.hitCount - second.hitCount >= 0) 1 else -1 })
    /**
     * Lazy, so the lookup of ivRewardGift runs on first use, after init has inflated the layout;
     * dismiss and reset stop it.
     */
    private val shakeExecute by lazy { ShakeAnimatorExecute(findViewById<View>(R.id.ivRewardGift)) }
    /**
     * Pending auto-dismiss; playNext disposes it so the banner is not hidden while a new count
     * animates.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Set by showCombo and each playNext, cleared by dismiss and reset; enqueueReward only
     * schedules a dismissal while it is non-null.
     */
    private var comboMessage: GiftRewardMessage? = null
    private var rewardListener: RewardComboListener? = null

    /** 是否正在播放连击动画 */
    private var isPlaying = false
    /**
     * Starts true, so the padding is plain 12dp until setFullScreen(false) adds the notch inset.
     */
    private var isFullScreen = true

    /**
     * Set through setRewardComboListener; without one, delays go through longOrZero and finish and
     * avatar events are dropped.
     */
    interface RewardComboListener {

        /**
         * 连击停留多久后消失
         */
        fun getDelay(message: GiftRewardMessage): Long

        fun onComboFinished(view: GiftRewardComboView)

        fun onAvatarClick(uid: String)
    }

    /**
     * Parks the banner one screen width to the left so it stays off-screen until showCombo slides
     * it in.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_reward_gift, this)
        translationX = (-LuxScreenUtil.getScreenWidth()).toFloat()
        updatePadding()
        initClickListener()
        findViewById<TextView>(R.id.tvCount).let { DinFontUtils.applyItalicTypeface(it) }
    }

    private fun initClickListener() {
        findViewById<LuxAvatarView>(R.id.ivRewardAvatar).setOnClickListener {
            // Clicks with no current message do nothing.
            comboMessage?.uid?.let { uid ->
                rewardListener?.onAvatarClick(uid)
            }
        }
    }

    /**
     * Only the left padding changes: with a notch inset top of 80 px and 12dp = 36 px, half-screen
     * gives 116 px and full screen gives 36 px.
     */
    private fun updatePadding() {
        // 根据全屏/半屏和刘海屏/非刘海屏切换状态 更新连击view的padding
        setPadding(
                if (!isFullScreen && NotchHelper.hasNotchInScreen(context)) {
                    NotchHelper.getSafeInsetRect(context).top + LuxScreenUtil.dp2px(12f)
                } else {
                    LuxScreenUtil.dp2px(12f)
                }, 0, 0, 0)
    }

    /**
     * 屏幕版本变更时，需要重置位置
     */
    fun setFullScreen(fullScreen: Boolean) {
        isFullScreen = fullScreen
        updatePadding()
    }

    /**
     * 展示连击
     */
    fun showCombo(comboMessage: GiftRewardMessage) {
        this.comboMessage = comboMessage
        // Also restores alpha, because dismiss and reset leave the banner transparent.
        resetPosition()
        bindCombo(comboMessage)
        // 展示动画
        slideIn(comboMessage)
    }

    /**
     * 重置位置
     */
    private fun resetPosition() {
        alpha = 1f
        translationX = (-LuxScreenUtil.getScreenWidth()).toFloat()
    }

    /**
     * 进入动画
     */
    private fun slideIn(message: GiftRewardMessage) {
        // The message's hit-count animation starts only after this 300 ms slide, because
        // enqueueReward runs from onAnimationEnd.
        animate().translationX(0f).setDuration(300L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (!isAttachedToWindow) {
                            return
                        }
                        shakeExecute.scheduleShake()
                        enqueueReward(message)
                    }
                }).start()
    }

    /**
     * 绑定连击展示Bean
     */
    private fun bindCombo(message: GiftRewardMessage) {
        // 加载头像
        findViewById<LuxAvatarView>(R.id.ivRewardAvatar).loadAvatar(message.avatar)
        // 加载礼物
        findViewById<YppImageView>(R.id.ivRewardGift).loadUrl(message.img)
        // 加载昵称
        findViewById<QMUIFontFitTextView>(R.id.tvBossName).text = message.username
        // 加载礼物名称
        SpannableStringBuilder("赠送 ${message.giftName}").let {
            // The prefix is two characters plus a space, so bolding from index 3 covers exactly
            // the gift name.
            if (it.length >= 3) {
                it.setSpan(StyleSpan(Typeface.BOLD), 3, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tvReward).text = it
            }
        }
        // 加载背景
        updateBackground(message)
        // 设置连击数
        findViewById<TextView>(R.id.tvCount).text = "${message.count}"
        // Count 1 hides the count box; count 3 shows it with "3".
        findViewById<RelativeLayout>(R.id.rlCountLayout).visibleOrGone(message.count > 1)
    }

    /**
     * 将动画消息放入队列中，排序依据是连击数
     */
    fun enqueueReward(message: GiftRewardMessage) {
        comboQueue.offer(message)

        // While playing, the message only waits in the queue. onCountAnimationEnd picks it up.
        if (isPlaying) {
            return
        }

        // playNext returns false when the queue is empty, the view is detached or the head's hit
        // count is zero or less; the banner then stays for the listener's delay and is dismissed.
        if (!playNext()) {
            // 没有当前连击消息则不处理
            comboMessage ?: return
            // 没有播放动画则延迟消失
            scheduleDismiss(rewardListener?.getDelay(comboMessage ?: return).longOrZero())
        }
    }

    private fun scheduleDismiss(delay: Long) {
        if (!isAttachedToWindow) {
            return
        }
        // The timer waits delay milliseconds, then dismisses; the disposable is kept so playNext
        // and reset can cancel it.
        timerDisposable = Flowable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.schedulersTransformer())
                .subscribe {
                    dismiss()
                }
    }

    /**
     * 消失连击状态
     */
    private fun dismiss() {
        if (!isAttachedToWindow) {
            return
        }
        alpha = 0f
        translationX = (-LuxScreenUtil.getScreenWidth()).toFloat()
        // With comboMessage cleared, a later enqueueReward that plays nothing schedules no further
        // dismissal.
        comboMessage = null
        shakeExecute.stopAnimator()
        // The listener is called last, so comboMsg is already null when it runs.
        rewardListener?.onComboFinished(this)
    }

    /**
     * 播放下一个连击动画
     */
    private fun playNext(): Boolean {
        // The comparator ranks a message after any with an equal or lower hit count, so the
        // smallest plays first: with 5 and 3 queued, 3 plays before 5.
        val next = comboQueue.poll()
        // A polled message with a hit count of zero or less is dropped, not played.
        if (next == null || !isAttachedToWindow || next.hitCount <= 0) {
            return false
        }
        comboMessage = next
        timerDisposable?.dispose()
        // A new listener is set for each message, so both callbacks act on this next.
        findViewById<GiftBatterView>(R.id.giftBatterView).setAnimatorEndListener(object : GiftBatterView.AnimatorEndListener {
            override fun onCountAnimationStart() {
                if (!isAttachedToWindow) {
                    return
                }
                // isPlaying turns true only here, when the count animation starts; from then on
                // enqueueReward leaves new messages in the queue.
                isPlaying = true
                // 动画开始刷新背景
                updateBackground(next)
                // 刷新礼物图片
                findViewById<YppImageView>(R.id.ivRewardGift).loadUrl(next.img)
                // 刷新进度条
                updateProgress(next)
                // 刷新光效
                updateShimmer(next)
            }

            override fun onCountAnimationEnd() {
                if (!isAttachedToWindow) {
                    return
                }
                isPlaying = false
                // isEmpty short-circuits playNext; if nothing plays, the dismissal uses the delay
                // for the message that just finished.
                if (comboQueue.isEmpty() || !playNext()) {
                    val delay = rewardListener?.getDelay(next).longOrZero()
                    scheduleDismiss(delay)
                }
            }
        })
        // Starts the count animation with the hit count as text, driving the callbacks registered
        // above.
        findViewById<GiftBatterView>(R.id.giftBatterView).showBatterCount(next.hitCount.toString())
        return true
    }

    /**
     * 更新连击光效
     */
    private fun updateShimmer(
            message: GiftRewardMessage
    ) {
        val shouldShowShimmer = message.sweepFlag
        val currentShimmerName = getShimmerName(message.rangeLevel)

        // Skips while the shimmer is already animating, so consecutive counts do not restart it.
        if (shouldShowShimmer && currentShimmerName.isNotEmpty()
                && !findViewById<SVGAImageView>(R.id.svg_shimmer).isAnimating) {
            EffectHelper.parseSVGA(currentShimmerName) {
                if (!isAttachedToWindow) {
                    return@parseSVGA
                }
                // The callback re-checks attachment and ignores a null parse result.
                it ?: return@parseSVGA
                val drawable = SVGADrawable(it)
                findViewById<SVGAImageView>(R.id.svg_shimmer).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.svg_shimmer).startAnimation()
            }
        }
    }

    /**
     * 根据连击变化刷新背景
     */
    private fun updateBackground(message: GiftRewardMessage) {
        val levelCount = message.rangeLevel
        val giftBackground = getBgDrawable(levelCount)
        val progressDrawable = getProgressDrawable(levelCount)

        // Levels 1 to 7 have their own background; any other level falls back to the level-one
        // image.
        choose(-1 != giftBackground, {
            findViewById<ImageView>(R.id.iv_gift_bg).setImageResource(giftBackground)
        }, {
            //补偿b方案
            findViewById<ImageView>(R.id.iv_gift_bg).setImageResource(R.drawable.live_one_level_gift_bg)
        })
        // Levels outside 2 to 6 hide the bar; updateProgress runs after this in
        // onCountAnimationStart and shows it again when barPercent is positive.
        choose(-1 != progressDrawable, {
            BitmapFactory.decodeResource(resources, progressDrawable)?.let {
                findViewById<GiftProgressView>(R.id.gift_progress).setProgressBitmap(it)
            }
        }, {
            findViewById<GiftProgressView>(R.id.gift_progress).visibleOrGone(false)
        })
    }

    /**
     * 更新进度条
     */
    private fun updateProgress(
            message: GiftRewardMessage
    ) {
        val progressValue = message.barPercent

        // A zero or negative percent leaves the bar and its progress as they were.
        if (progressValue > 0) {
            if (findViewById<GiftProgressView>(R.id.gift_progress).visibility != View.VISIBLE) {
                findViewById<GiftProgressView>(R.id.gift_progress).visibleOrGone(true)
            }
            findViewById<GiftProgressView>(R.id.gift_progress).setProgress(progressValue.toFloat())
        }
    }

    /**
     * 获取背景
     */
    private fun getBgDrawable(levelCount: Int): Int {
        // Level n maps to index n - 1, e.g. level 4 gives live_four_level_gift_bg; -1 means none.
        return if (levelCount in 1..7) {
            giftBgDrawables[levelCount - 1]
        } else {
            -1
        }
    }

    /**
     * 获取进度条
     */
    private fun getProgressDrawable(levelCount: Int): Int {
        // Offset by two: level 2 gives live_two_gift_progress, level 6 live_gift_six_progress.
        return if (levelCount in 2..6) {
            progressDrawables[levelCount - 2]
        } else {
            -1
        }
    }

    /**
     * 获取光效切图
     */
    private fun getShimmerName(levelCount: Int): String {
        // Offset by three: level 5 gives light_level_five.svga; other levels get no name, so
        // updateShimmer shows nothing.
        return if (levelCount in 3..7) {
            shimmerSvgaNames[levelCount - 3]
        } else {
            ""
        }
    }

    fun setRewardComboListener(rewardListener: RewardComboListener) {
        this.rewardListener = rewardListener
    }

    /**
     * 释放资源
     */
    fun reset() {
        // The banner is left transparent where it stands; showCombo restores alpha and position.
        alpha = 0f
        shakeExecute.stopAnimator()
        // Clearing the listener before cancelling keeps the slide-in's end callback from shaking
        // the gift and enqueueing after reset.
        animate().setListener(null).cancel()
        timerDisposable?.dispose()
        comboQueue.clear()
        // Cleared directly so enqueueReward after reset is not held back waiting for an end
        // callback.
        isPlaying = false
        findViewById<GiftBatterView>(R.id.giftBatterView).release()
        comboMessage = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching drops all queued and pending work; if the view is reattached, it starts empty.
        reset()
    }
}
