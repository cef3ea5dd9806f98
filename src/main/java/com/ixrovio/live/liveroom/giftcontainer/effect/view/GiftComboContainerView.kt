/*
 * Routes incoming gift reward messages into two stacked combo views, or holds them in two
 * concurrent queues. enqueueMessage tries, in order: merging into a combo already on screen, the
 * viewer's own slot, the primary view, the secondary view, and finally queueing. When a view
 * finishes its combo, the shared listener polls the next message, with own messages first. It may
 * swap the two views with paired translationY animations, then feeds the message back through
 * enqueueMessage. inSureLocation records which view is on top, isSelfEffect decides which position
 * is the own slot, and a one-second timer trims the others' queue while it overflows.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrDefault
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectParameter
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectViewListener
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxStatusBarHelper

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * Description : 连击礼物奖励容器，用于管理其中的两个礼物奖励连击子页面。
 *
 * 此容器提供了管理其中两个连击子页面的显示逻辑，并根据此逻辑，提供两个连击子页面之间
 * 的动画业务逻辑。
 */
class GiftComboContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** 是否自己的特效 */
    private var isSelfEffect = false

    /** 礼物连击监听 */
    private var effectListener: EffectViewListener? = null

    /** 定时刷新队列消耗队列的Disposable */
    private var flushDisposable: Disposable? = null

    /** 【帮助信息】从上至下持有者对象 */
    private val topToBottomValueHolderLazy = lazy {
        // The 0f here is replaced by flipCombos through setFloatValues before every start.
        PropertyValuesHolder.ofFloat("translationY", 0f)
    }

    /** 【帮助信息】从上至下执行器 */
    private val topToBottomAnimatorLazy = lazy {
        // The initial target rewardCombo1 only matters until the first flip, because flipCombos
        // retargets this animator to the current top view each time.
        ObjectAnimator.ofPropertyValuesHolder(
            findViewById<GiftRewardComboView>(R.id.rewardCombo1),
            getTopToBottomValueViewHolder()
        ).apply {
            // Both animators share this 230 ms duration, so a swap moves the two views in step.
            duration = 230
        }
    }

    /** 【帮助信息】从下至上持有者对象 */
    private val bottomToTopValueHolderLazy = lazy {
        PropertyValuesHolder.ofFloat("translationY", 0f)
    }

    /** 【帮助信息】从下至上执行器 */
    private val bottomToTopAnimatorLazy = lazy {
        // Retargeted in flipCombos to whichever view is currently at the bottom.
        ObjectAnimator.ofPropertyValuesHolder(
            findViewById<GiftRewardComboView>(R.id.rewardCombo2),
            getBottomToTopValueViewHolder()
        ).apply {
            duration = 230
        }
    }

    /** 当前容器是否处于默认位置(默认位置下，特效容器的Y坐标位置会再加上一个偏移位) */
    private var isDefaultLocation = true

    /** 是否子View处于上下布局的初始状态 */
    private var inSureLocation = true

    /** combo偏移量 */
    private val comboOffset = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_50).toFloat()

    /** 自己的礼物奖励队列 */
    private val mySelfQueue = ConcurrentLinkedQueue<GiftRewardMessage>()

    /** 他人的礼物奖励队列 */
    private val otherQueue = ConcurrentLinkedQueue<GiftRewardMessage>()

    /**
     * A single instance is shared by both combo views, so every callback is handled the same way
     * whichever view raised it.
     */
    private val rewardComboListener = object : GiftRewardComboView.RewardComboListener {

        // For example, if giftQueueSize is 5 and six other messages are waiting, another sender's
        // combo gets durationMin, while the viewer's own combo still gets durationMax.
        override fun getDelay(message: GiftRewardMessage): Long {
            // 自己的连击，或队列未溢出不需要销毁队列，否则时间越短销毁的越快
            return (message.isMySelf || !isQueueOverflow()).select(message.durationMax, message.durationMin)
        }

        override fun onComboFinished(view: GiftRewardComboView) {
            // The own queue is drained before the others' queue, and null means nothing is
            // waiting, so the finished view simply stays empty.
            pollNextMessage()?.let {
                // The flip check runs before re-enqueueing so that the own/primary slot has
                // already moved when enqueueMessage picks a view.
                onComboFinished(it, view)
                // Re-entering the full pipeline means a polled message can still merge into a
                // combo that is on screen instead of taking the freed view.
                enqueueMessage(it)
            }
        }

        // Passes the tapped avatar's uid straight to the listener set via setNavigationListener,
        // and does nothing if none is set.
        override fun onAvatarClick(uid: String) {
            effectListener?.onEffectMessage(uid)
        }
    }

    init {
        // Must run before the findViewById calls below, because rewardCombo1 and rewardCombo2 come
        // from this layout.
        View.inflate(context, R.layout.live_gift_reward_aisle_layout, this)
        findViewById<GiftRewardComboView>(R.id.rewardCombo1).setRewardComboListener(
            rewardComboListener
        )

        findViewById<GiftRewardComboView>(R.id.rewardCombo2).setRewardComboListener(
            rewardComboListener
        )
    }

    /** 他人礼物队列的最大长度 */
    private fun getMaxQueueSize() = LiveRepository.getInstance().giftQueueSize

    /**
     * The comparison is strictly greater: with a maximum of 5, a size of 5 is not overflow and a
     * size of 6 is.
     */
    private fun isQueueOverflow() = otherQueue.size > getMaxQueueSize()

    fun enqueueMessage(message: GiftRewardMessage?) {
        if (message == null) {
            return
        }

        // Merging is checked first, so a continuing combo never opens a second view for the same
        // combo.
        if (tryMergeIntoCombos(message)) {
            return
        }

        // tryMergeMySelf returns true for every isMySelf message, so only other people's messages
        // reach the steps below.
        if (tryMergeMySelf(message)) {
            return
        }

        // Others' messages go to the primary view first and to the secondary view only if the
        // primary is busy.
        if (tryShowOnView(getPrimaryComboView(), message)) {
            return
        }

        if (tryShowOnView(getSecondaryComboView(), message)) {
            return
        }

        // Reached only when both views are busy and no merge applied.
        queueMessage(message)
    }

    fun setNavigationListener(effectListener: EffectViewListener) {
        this.effectListener = effectListener
    }

    /**
     * 设置是否默认位置
     */
    fun setDefaultLocation(isDefault: Boolean) {
        // The stored flag is read only by setEffectParameter, so it takes effect on the container
        // position at the next setEffectParameter call.
        isDefaultLocation = isDefault
        findViewById<GiftRewardComboView>(R.id.rewardCombo1)?.setFullScreen(isDefault)
        findViewById<GiftRewardComboView>(R.id.rewardCombo2)?.setFullScreen(isDefault)
    }

    /**
     * 清除所有数据
     */
    fun clearAll() {
        // Each animator getter creates its lazy animator if it does not exist yet, and then
        // cancels it.
        mySelfQueue.clear()
        otherQueue.clear()
        getTopToBottomAnimator().cancel()
        getBottomToTopAnimator().cancel()
        findViewById<GiftRewardComboView>(R.id.rewardCombo1)?.reset()
        findViewById<GiftRewardComboView>(R.id.rewardCombo2)?.reset()
    }

    /**
     * 设置特效控件的位置
     */
    fun setEffectParameter(effectParameter: EffectParameter) {
        // visible drives the slot choice: true puts the own combo in the top position, false puts
        // it at the bottom.
        this.isSelfEffect = effectParameter.visible

        // In the default location the supplied yWithOffset is used as is; otherwise the position
        // is derived from index.
        translationY = if (isDefaultLocation) {
            effectParameter.yWithOffset
        } else {
            computeTranslationY(effectParameter.index)
        }
    }

    /**
     * 计算 Translation Y 坐标
     */
    private fun computeTranslationY(index: Int): Float {

        // Lower bound for index, so small indexes are measured as at least this many pixels.
        val min = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_64)

        // 特效容器的Y坐标是距离屏幕顶端的距离，这里计算距离底部的距离
        val yToBottom =
            (LuxScreenUtil.getScreenHeight() - LuxStatusBarHelper.getStatusBarHeight(context) - index.coerceAtLeast(min)).toFloat() -
                    ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_100)

        // Example: screen 2000, status bar 60, index 30 raised to a min of 64, and qb_px_100
        // resolving to 100 gives 2000 − 60 − 64 − 100 = 1776.
        return yToBottom
    }

    /** 获取当前处于最上层的连击子View */
    private fun getCurTopComboView(): GiftRewardComboView {
        // While inSureLocation is true, rewardCombo1 is on top; after an odd number of flips,
        // rewardCombo2 is.
        return inSureLocation.select(findViewById<GiftRewardComboView>(R.id.rewardCombo1),
            findViewById<GiftRewardComboView>(R.id.rewardCombo2)
        )
    }

    /** 获取当前处于最下层的连击子View */
    private fun getCurBottomComboView(): GiftRewardComboView {
        return inSureLocation.select(findViewById<GiftRewardComboView>(R.id.rewardCombo2),
            findViewById<GiftRewardComboView>(R.id.rewardCombo1)
        )
    }

    /** 获取自己的连击子View */
    private fun getMyselfCombo(): GiftRewardComboView {
        // The own slot is the top view when isSelfEffect is true and the bottom view otherwise.
        return isSelfEffect.select(getCurTopComboView(), getCurBottomComboView())
    }

    /** 连击结束后，根据下一条信息决定是否交换两个子View的位置 */
    private fun onComboFinished(message: GiftRewardMessage, combo: GiftRewardComboView) {
        // Swaps only when the freed view is the own slot and the next message belongs to someone
        // else.
        if (isMyselfComboIdle(message, combo)) {
            flipCombos()
        }
    }

    /**
     * 检查是否需要交换位置
     *
     * 1.结束的正是自己的连击View，且该View当前没有连击信息。
     * 2.此时需要显示的信息不是我自己的（如果需要显示的正好是我自己的信息，不应该挪动位置）
     */
    private fun isMyselfComboIdle(
        message: GiftRewardMessage,
        combo: GiftRewardComboView
    ): Boolean {
        // Compares view identity after any earlier flips, so the current position decides, not
        // which layout id the view has.
        val isMoveToBottom = combo == getMyselfCombo()
        return getMyselfCombo().comboMsg == null && !message.isMySelf && isMoveToBottom
    }

    /**
     * 两个礼物奖励连击子页面互相切换位置做动画
     */
    private fun flipCombos() {
        // From the initial layout, the top view moves down by comboOffset and the bottom view
        // moves up by the same amount, so they trade places; the next flip animates both back to
        // 0.
        getTopToBottomValueViewHolder().setFloatValues(
            inSureLocation.select(comboOffset, 0f)
        )
        // Retargeting is needed because the view that is physically on top alternates with every
        // flip.
        getTopToBottomAnimator().setTarget(getCurTopComboView())
        getTopToBottomAnimator().start()

        getBottomToTopValueViewHolder().setFloatValues(
            inSureLocation.select(-comboOffset, 0f)
        )
        getBottomToTopAnimator().setTarget(getCurBottomComboView())
        getBottomToTopAnimator().start()

        // Toggled only after both animators have started, since getCurTopComboView and
        // getCurBottomComboView read this flag to choose the targets.
        inSureLocation = !inSureLocation
    }

    /**
     * 如果存在没处理的连击，根据连击座位移动两个View的位置
     */
    private fun flipIfHasPending() {
        // In both branches the check falls on the slot opposite the own slot (bottom when own is
        // top, top when own is bottom), and a swap happens when that slot is busy.
        if (isSelfEffect) {
            if (getCurBottomComboView().comboMsg != null) {
                flipCombos()
            }
        } else {
            if (getCurTopComboView().comboMsg != null) {
                flipCombos()
            }
        }
    }

    /**
     * 是否高连击数
     * @param left 主信息
     * @param right 副信息，带入判断
     */
    private fun hasHigherHitCount(left: GiftRewardMessage?, right: GiftRewardMessage) =
        right.hitCount > left?.hitCount.intOrDefault(1)

    /**
     * Each sender kind keeps one queued entry per combo, and a duplicate only raises that entry's
     * hitCount through convertMessage when it is higher.
     */
    private fun queueMessage(message: GiftRewardMessage) {
        if (message.isMySelf) {
            var comboMessage = mySelfQueue.find { it.hasCombo(message) }
            if (comboMessage != null) {
                if (message.hitCount > comboMessage.hitCount) {
                    comboMessage.convertMessage(message)
                }
            } else {
                mySelfQueue.add(message)
            }
        } else {
            var comboMessage = otherQueue.find { it.hasCombo(message) }
            if (comboMessage != null) {
                if (message.hitCount > comboMessage.hitCount) {
                    comboMessage.convertMessage(message)
                }
            } else {
                otherQueue.add(message)
                // Only a new entry in the others' queue can push it past the limit, so this is the
                // only path that arms the trimming timer.
                scheduleDequeue()
            }
        }
    }

    /** 已有信息时按连击数合并，否则执行afterRun */
    private fun mergeOrRun(
        messageInView: GiftRewardMessage?,
        message: GiftRewardMessage,
        afterRun: () -> Unit
    ) {
        if (messageInView != null) {
            if (message.hitCount > messageInView.hitCount) {
                messageInView.convertMessage(message)
            }
        } else {
            afterRun()
        }
    }

    private fun scheduleDequeue() {
        // Starts a timer only on overflow and only when no live subscription exists, so repeated
        // enqueues do not stack timers.
        if (otherQueue.size > getMaxQueueSize() && (
                    flushDisposable?.isDisposed == true || flushDisposable == null
                    )
        ) {
            flushDisposable =
                Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribe {
                        // Linear scan for the lowest diamond value; on ties the earliest queued
                        // message is kept as the minimum, because only a strictly smaller value
                        // replaces it.
                        var minDiamond: GiftRewardMessage? = null
                        val iterator = otherQueue.iterator()
                        if (iterator.hasNext()) {
                            minDiamond = iterator.next()
                            if (iterator.hasNext()) {
                                var min = minDiamond.diamond
                                do {
                                    val next = iterator.next()
                                    val diamond = next.diamond
                                    if (min > diamond) {
                                        minDiamond = next
                                        min = diamond
                                    }
                                } while (iterator.hasNext())
                            }
                        }
                        minDiamond?.let {
                            // One message is dropped per tick, so with a maximum of 5 and a size
                            // of 8, three ticks remove three messages before the next check ends
                            // the timer.
                            otherQueue.remove(it)
                        }
                        if (!isQueueOverflow()) {
                            flushDisposable?.dispose()
                        }
                    }
        }
    }

    /** 自己动画交换到的地方作为主View */
    private fun getPrimaryComboView(): GiftRewardComboView =
        isSelfEffect.select(getCurTopComboView(), getCurBottomComboView())

    /** 自己动画交换到的地方作为副View */
    private fun getSecondaryComboView(): GiftRewardComboView =
        isSelfEffect.select(getCurBottomComboView(), getCurTopComboView())

    /** 取下一个优先级的礼物 */
    private fun pollNextMessage(): GiftRewardMessage? {
        return when {
            // Own messages always win over others while any are queued.
            mySelfQueue.isNotEmpty() -> mySelfQueue.poll()
            otherQueue.isNotEmpty() -> otherQueue.poll()
            else -> null
        }
    }

    private fun tryShowOnView(view: GiftRewardComboView, message: GiftRewardMessage): Boolean {
        // Flips first when the opposite slot is busy, then shows the message on the view object
        // that was passed in, wherever it now sits.
        if (view.comboMsg == null) {
            flipIfHasPending()
            view.showCombo(message)
            return true
        }

        return false
    }

    /** 尝试自己互斥 */
    private fun tryMergeMySelf(message: GiftRewardMessage): Boolean {
        if (message.isMySelf) {
            // Whatever the current message is, the own slot is recomputed through getMyselfCombo,
            // so it follows inSureLocation and isSelfEffect.
            val preComboMsg = getMyselfCombo().comboMsg
            if (preComboMsg == null) {
                getMyselfCombo().showCombo(message)
                return true
            } else if (!preComboMsg.isMySelf) {
                // Someone else's combo in the own slot is cleared at once, so the viewer's gift is
                // never queued behind it.
                getMyselfCombo().reset()
                getMyselfCombo().showCombo(message)
                return true
            } else if (preComboMsg.isMySelf) {
                // Another own combo is still running, so this one waits in mySelfQueue until a
                // view finishes.
                queueMessage(message)
                return true
            }
        }

        return false
    }

    /** 尝试与屏幕上正在展示的连击合并 */
    private fun tryMergeIntoCombos(message: GiftRewardMessage): Boolean {
        // Returns true whenever the combo matches, even when the hitCount is not higher, so a
        // stale lower count is consumed without being shown or queued.
        if (findViewById<GiftRewardComboView>(R.id.rewardCombo1).comboMsg?.hasCombo(message).booleanOrFalse) {
            // 如果这次的连击数比较多，则更新该位置的message
            if (hasHigherHitCount(findViewById<GiftRewardComboView>(R.id.rewardCombo1).comboMsg, message)) {
                findViewById<GiftRewardComboView>(R.id.rewardCombo1).enqueueReward(message)
            }
            return true
        }

        if (findViewById<GiftRewardComboView>(R.id.rewardCombo2).comboMsg?.hasCombo(message).booleanOrFalse) {
            // 如果这次的连击数比较多，则更新该位置的message
            if (hasHigherHitCount(findViewById<GiftRewardComboView>(R.id.rewardCombo2).comboMsg, message)) {
                findViewById<GiftRewardComboView>(R.id.rewardCombo2).enqueueReward(message)
            }
            return true
        }

        return false
    }

    /**
     * Restores the initial layout state: empty queues, no timer, rewardCombo1 on top, and no
     * leftover flip offsets.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mySelfQueue.clear()
        otherQueue.clear()
        flushDisposable?.dispose()
        inSureLocation = true
        getTopToBottomAnimator().cancel()
        getBottomToTopAnimator().cancel()
        findViewById<GiftRewardComboView>(R.id.rewardCombo1).translationY = 0f
        findViewById<GiftRewardComboView>(R.id.rewardCombo2).translationY = 0f
    }

    //region misc Lazy
    private fun getBottomToTopAnimator() = bottomToTopAnimatorLazy.value
    /**
     * Each getter creates its object on first use and returns the same instance afterwards.
     */
    private fun getBottomToTopValueViewHolder() = bottomToTopValueHolderLazy.value
    private fun getTopToBottomAnimator() = topToBottomAnimatorLazy.value
    private fun getTopToBottomValueViewHolder() = topToBottomValueHolderLazy.value
    //endregion
}
