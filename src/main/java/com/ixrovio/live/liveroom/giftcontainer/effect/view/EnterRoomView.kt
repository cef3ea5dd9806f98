/*
 * Queues room-enter messages by priority and plays them one at a time through either the noble
 * entry view or the plain user entry view. enqueue adds a message and calls showNextMessage. That
 * method polls only while the showing flag is clear. showMessage sets the flag and hands the child
 * onFinished, which clears the flag and pulls the next message, so each finished clip drives the
 * loop. Exit messages and setAllowAllUsers rewrite the queue by draining, filtering and refilling
 * it. resetState and detaching empty it.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomExitMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectParameter
import com.mivomex.common.util.ResourceUtil
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.utils.LuxScreenUtil
import java.util.concurrent.PriorityBlockingQueue
import kotlin.math.max

class EnterRoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 用户进房优先级队列
     */
    private val enterQueue: PriorityBlockingQueue<CRoomEnterMessage> =
        PriorityBlockingQueue(11
        ) { left: CRoomEnterMessage, right: CRoomEnterMessage ->
            AppMethodBeat.i(46602)
            // 自己进场的优先放在最前面
            if (LiveUserManager.getInstance().isCurrentUser(left.uid)) {
                AppMethodBeat.o(46602)
                // A negative result puts left first, so the current user's own entry goes ahead of
                // every other entry before any noble or level rule is checked. Every return path
                // calls AppMethodBeat.o first, keeping it paired with i.
                return@PriorityBlockingQueue -1
            }
            if (LiveUserManager.getInstance().isCurrentUser(right.uid)) {
                AppMethodBeat.o(46602)
                return@PriorityBlockingQueue 1
            }

            // 如果是贵族的话就优先 展示
            if (left.isNobleType && !right.isNobleType) {
                AppMethodBeat.o(46602)
                return@PriorityBlockingQueue -1
            } else if (!left.isNobleType && right.isNobleType) {
                AppMethodBeat.o(46602)
                return@PriorityBlockingQueue 1
            } else if (left.isNobleType && right.isNobleType) {
                // Two nobles of equal nobleLevel fall back to arrival order, with the earlier
                // localTime first.
                if (left.nobleLevel == right.nobleLevel) {
                    AppMethodBeat.o(46602)
                    return@PriorityBlockingQueue (left.localTime - right.localTime).toInt()
                }

                AppMethodBeat.o(46602)
                // A higher nobleLevel sorts first. For example, left 5 and right 3 give 3 - 5 =
                // -2, so left heads the queue.
                return@PriorityBlockingQueue right.nobleLevel - left.nobleLevel
            }
            // When neither message is noble, the same level falls back to earlier localTime;
            // otherwise the higher level goes first. For example, left 10 and right 20 give 10, so
            // right goes ahead.
            if (left.level == right.level) {
                AppMethodBeat.o(46602)
                (left.localTime - right.localTime).toInt()
            } else {
                AppMethodBeat.o(46602)
                right.level - left.level
            }
        }

    /**
     * 是否允许所有用户进入, 如果为 false 只展示贵族进房
     */
    private var allowAllUsers: Boolean = true

    /**
     * 当前进房特效是否在播放
     */
    private var showing: Boolean = false

    init {
        AppMethodBeat.i(46618)
        inflate(context, R.layout.live_enter_room_layout, this)
        AppMethodBeat.o(46618)
    }

    /**
     * 动画片段结束
     */
    private val onFinished = {
        AppMethodBeat.i(46604)

        AppMethodBeat.i(46605)
        if (isAttachedToWindow) {
            // A finished clip frees the slot and starts the next entry only while the view is
            // attached; after detach nothing further plays.
            showing = false
            showNextMessage()
        }
        AppMethodBeat.o(46605)

        AppMethodBeat.o(46604)

    }

    fun setAllowAllUsers(allowAllUsers: Boolean) {
        AppMethodBeat.i(46606)
        this.allowAllUsers = allowAllUsers
        // Every queued non-noble message is discarded. Then showing is cleared and both children
        // are reset, so showNextMessage can start the best remaining message at once.
        filterQueue { message: CRoomEnterMessage ->
            !message.isNobleType
        }
        showing = false
        findViewById<UserEnterRoomView>(R.id.userEnterRoomView).reset()
        findViewById<NobleUserEnterRoomView>(R.id.nobleUserEnterRoomView).reset()
        showNextMessage()
        AppMethodBeat.o(46606)
    }

    /**
     * 从队列中移除满足条件的消息
     */
    private fun filterQueue(predicate: (CRoomEnterMessage) -> Boolean) {
        AppMethodBeat.i(46607)
        if (enterQueue.isNotEmpty()) {
            val messages: MutableList<CRoomEnterMessage> = mutableListOf()
            // Draining into a list allows filtering in place; the survivors are re-added, and the
            // queue orders them again by the comparator.
            enterQueue.drainTo(messages)
            val iterator = messages.listIterator()
            while (iterator.hasNext()) {
                if (predicate(iterator.next())) {
                    iterator.remove()
                }
            }
            enterQueue.clear()
            enterQueue.addAll(messages)
        }
        AppMethodBeat.o(46607)
    }

    /**
     * Dismisses the children and does not start the next message. Playback
     * resumes on the next enqueue.
     */
    fun resetState() {
        AppMethodBeat.i(46608)
        showing = false
        enterQueue.clear()
        findViewById<UserEnterRoomView>(R.id.userEnterRoomView).dismiss()
        findViewById<NobleUserEnterRoomView>(R.id.nobleUserEnterRoomView).dismiss()
        AppMethodBeat.o(46608)
    }

    fun applyParameter(effectParameter: EffectParameter) {
        AppMethodBeat.i(46609)
        // In noble-only mode, the parameter's index is the top offset for the noble view alone;
        // the plain view keeps its previous translation.
        if (allowAllUsers) {
            findViewById<UserEnterRoomView>(R.id.userEnterRoomView).translationY =
                effectParameter.xWithOffset.toFloat()
            findViewById<NobleUserEnterRoomView>(R.id.nobleUserEnterRoomView).translationY =
                effectParameter.xWithOffset.toFloat()
        } else {
            positionNobleView(effectParameter.index)
        }
        AppMethodBeat.o(46609)
    }

    fun enqueue(enterMessage: CRoomEnterMessage) {
        AppMethodBeat.i(46610)
        // While 100 or fewer messages are queued, the new one is accepted, so the queue can reach
        // 101. Beyond that, only the current user's own entry is still taken; any other is dropped
        // without triggering playback.
        if (enterQueue.size <= 100 || LiveUserManager.getInstance()
                .isCurrentUser(enterMessage.uid)
        ) {
            // A non-noble message rejected in noble-only mode is not queued, but showNextMessage
            // still runs.
            if (allowAllUsers || enterMessage.isNobleType) {
                enterQueue.offer(enterMessage)
            }
            showNextMessage()
        }
        AppMethodBeat.o(46610)
    }

    fun removeUserMessages(msg: CRoomExitMessage) {
        AppMethodBeat.i(46611)
        // Every queued entry whose uid matches the exit message is removed. A playing entry has
        // already been polled, so it is not affected.
        if (enterQueue.isNotEmpty()) {
            val messages: MutableList<CRoomEnterMessage> = mutableListOf()
            enterQueue.drainTo(messages)
            val iterator = messages.listIterator()
            while (iterator.hasNext()) {
                val message = iterator.next()
                if (TextUtils.equals(message.uid, msg.uid)) {
                    iterator.remove()
                }
            }
            enterQueue.clear()
            enterQueue.addAll(messages)
        }
        AppMethodBeat.o(46611)
    }

    /**
     * 根据顶部偏移定位贵族进房视图
     */
    private fun positionNobleView(topOffset: Int) {
        AppMethodBeat.i(46612)
        val minTop: Int = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_64)
        // Positions the noble view by counting up from the screen bottom. If the two dimensions
        // resolve to 64 and 160 px, then screen height 2000, status bar 60 and topOffset 100 give
        // 2000 - 60 - max(100, 64) - 160 = 1680. A topOffset below the minimum dimension is raised
        // to it.
        val topMargin = LuxScreenUtil.getScreenHeight() - QMUIStatusBarHelper.getStatusbarHeight(context) - max(topOffset,
            minTop) - ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_160)
        findViewById<NobleUserEnterRoomView>(R.id.nobleUserEnterRoomView).translationY =
            topMargin.toFloat()
        AppMethodBeat.o(46612)
    }

    /**
     * 计算进房视图的纵向位置
     */
    private fun layoutViews(
        isSpecialScreen: Boolean,
        topOffset: Int,
        bottomOffset: Int,
        screenHeight: Int,
        landscape: Boolean,
    ) {
        AppMethodBeat.i(46613)
        val top: Float = if (isSpecialScreen) {
            ResourceUtil.getDimensionPixelSize(select(landscape,
                R.dimen.qb_px_84,
                R.dimen.qb_px_124) as Int).toFloat()
        } else {
            val top1 = max(topOffset - ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_24), 0) +
                0
            val bottom = max(bottomOffset - ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_6), 0)
            (screenHeight - max(top1, bottom)).toFloat() - ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_28)
        }
        findViewById<UserEnterRoomView>(R.id.userEnterRoomView).translationY = top.toFloat()
        findViewById<NobleUserEnterRoomView>(R.id.nobleUserEnterRoomView).translationY =
            top.toFloat()
        AppMethodBeat.o(46613)
    }

    /**
     * 展示下一个动画
     */
    private fun showNextMessage() {
        AppMethodBeat.i(46614)
        // This returns at once while a clip plays; onFinished, setAllowAllUsers and resetState
        // clear the flag.
        if (showing) {
            AppMethodBeat.o(46614)
            return
        }
        // poll removes the head, which the comparator makes the highest-priority message. An empty
        // queue leaves showing false.
        enterQueue.poll()?.let {
            showMessage(it)
            AppMethodBeat.o(46614)
            return
        }
        AppMethodBeat.o(46614)
    }

    /**
     * 是否显示贵族动画
     */
    private fun shouldShowNoble(enterMessage: CRoomEnterMessage): Boolean {
        AppMethodBeat.i(46615)
        // A noble animation needs the nobilitySwitch config (false when unset), a noble message
        // and nobleEnterSpecial's isNoble. Failing any of these falls back to the plain user view,
        // even for a noble message.
        val result = (ConfigService.getInstance().getBoolean("nobilitySwitch", false) && enterMessage.isNobleType) && enterMessage.nobleEnterSpecial?.isNoble.booleanOrFalse
        AppMethodBeat.o(46615)
        return result
    }

    /**
     * 展示进房动画
     */
    private fun showMessage(enterMessage: CRoomEnterMessage) {
        AppMethodBeat.i(46616)
        // showing is set before the child starts, so any enqueue during playback only adds to the
        // queue.
        showing = true
        if (shouldShowNoble(enterMessage)) {
            findViewById<NobleUserEnterRoomView>(R.id.nobleUserEnterRoomView).playEnterAnimation(
                enterMessage, onFinished
            )
        } else {
            findViewById<UserEnterRoomView>(R.id.userEnterRoomView).showEnterRoom(
                enterMessage, onFinished
            )
        }
        AppMethodBeat.o(46616)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(46617)
        super.onDetachedFromWindow()
        // Pending entries are discarded when the view leaves the window.
        enterQueue.clear()
        AppMethodBeat.o(46617)
    }
}
