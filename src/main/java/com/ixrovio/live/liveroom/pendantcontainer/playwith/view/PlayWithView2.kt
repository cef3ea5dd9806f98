/*
 * Shows a "play with" pendant whose text and action button reflect the viewer's queue or accompany
 * state. Callers set click callbacks, an image and a gradient background, then push updates
 * through showAccompanyInfo or updateQueueInfo. Both update paths defer their work through a post
 * to the main thread, then set the button label and status text. The button's visibility is the
 * one state they share: showButtonIfIdle and hideButton decide it, and a final busy-host check in
 * updateAccompanyState can override it.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.im.msg.CRoomPlayWithMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AccompanyInfoBean
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.view.BasePartView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton

/**
 * Vertical, horizontally centred container that inflates its own layout, so it needs no child
 * views from XML.
 */
class PlayWithView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePartView(context, attrs, defStyleAttr) {

    /**
     * Main-looper handler that showAccompanyInfo uses to defer the state update until after the
     * panel is shown.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        LayoutInflater.from(context).inflate(R.layout.live_play_with_pendant_layout2, this, true)
        // Replaces any layout params from the parent with match-parent LinearLayout params.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
    }

    /**
     * 主体挂件的点击
     */
    fun setPlayWithClickListener(function : () -> Unit) {
        // Each call replaces the previous listener on the pendant image.
        findViewById<YppImageView>(R.id.iv_pendant).setOnClickListener {
            function.invoke()
        }
    }

    /**
     * 按钮的点击
     */
    fun setBtnClickListener(function : () -> Unit) {
        // Each call replaces the previous listener on the action button.
        findViewById<LuxButton>(R.id.ivBtn).setOnClickListener {
            function.invoke()
        }
    }

    /**
     * 显示推荐游戏的挂件
     */
    fun setPendantImage(mUrl : String?) {
        findViewById<YppImageView>(R.id.iv_pendant).loadImage(mUrl)
    }

    /**
     * 设置游戏背景
     */
    fun setGameBackground(colors: Array<String>?) {
        GradientDrawable().run {
            // A null array falls back to two fixed colours; an empty or unparsable array is not
            // guarded.
            val colorArray = colors ?: arrayOf("#374462", "#2B3345")
            orientation = GradientDrawable.Orientation.TOP_BOTTOM//画的渐变色的方向等
            gradientType = GradientDrawable.LINEAR_GRADIENT//这个是画的渐变色，线性不失真渐变
            // Color.parseColor throws IllegalArgumentException on a malformed string, so one bad
            // entry aborts the whole background update.
            setColors(colorArray.map { colorString ->
                Color.parseColor(colorString)
            }.toIntArray())
            //通过一个view往上背景上设置
            val v = findViewById<YppImageView>(R.id.gameBg)
            // Each call builds a new drawable, so repeated calls never share gradient state.
            v.background = this
        }
    }

    /**
     * Shows the button unless the room is occupied. In round rooms, occupied means the anchor uid
     * is non-empty and that user is busy; a null or empty uid counts as free.
     */
    private fun showButtonIfIdle() {
        val truthfulOver = if (LiveRepository.getInstance().truthfulType == RoomType.ROUND) {
            //轮流制 判断主持人是否空闲
            val userId = Provider.INSTANCE.acquire(RoundMicInfo::class.java)?.anchorUid
            !userId.isNullOrEmpty() && LiveUserManager.getInstance().isBusyUser(userId)
        } else {
            //非轮流制 判断麦序是否有人
            LiveRepository.getInstance().hasTruthfulMicOwner
        }
        // The variable is true when occupied, so the button appears only on false.
        if (!truthfulOver) {
            // Returns early when the button is already visible, so repeated updates cause no
            // redundant visibility change.
            if (findViewById<LuxButton>(R.id.ivBtn).visibility == View.VISIBLE) {
                return
            }
            findViewById<LuxButton>(R.id.ivBtn).visibility = View.VISIBLE
        } else {
            hideButton()
        }
    }

    /**
     * Idempotent counterpart of showButtonIfIdle, using GONE so the button frees its layout space.
     */
    private fun hideButton() {
        if (findViewById<LuxButton>(R.id.ivBtn).visibility == View.GONE) {
            return
        }
        findViewById<LuxButton>(R.id.ivBtn).visibility = View.GONE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Reports only this view's own flag, not whether an ancestor is hidden.
     */
    fun isPanelShown() = visibility == View.VISIBLE

    /**
     * Maps queueStatus to the button label and status text. Any status other than -1, 0, 1 or 2
     * changes no text but still reaches the busy-host check below.
     */
    private fun updateAccompanyState(bean: AccompanyInfoBean) {
        when (bean.queueStatus) {
            -1 -> {
                // A null accompanyAvailable fails this check, so unknown availability is treated
                // as open.
                if (bean.accompanyAvailable == false) {
                    //停止报名状态
                    findViewById<TextView>(R.id.tv_anchor_state).text = "已停止报名"
                    hideButton()
                } else {
                    //显示按钮
                    findViewById<LuxButton>(R.id.ivBtn).text = "一起玩"
                    findViewById<LuxButton>(R.id.ivBtn).setTextSize(10f)
                    // For example, queueSize 3 gives "3人排队"; 0 or a negative size falls to the
                    // idle text.
                    if (bean.queueSize > 0) {
                        findViewById<TextView>(R.id.tv_anchor_state).text = "${bean.queueSize}人排队"
                    } else {
                        findViewById<TextView>(R.id.tv_anchor_state).text = "主播空闲中"
                    }
                    showButtonIfIdle()
                }
            }
            // For example, queueIndex 3 shows "排在第3位" and may show the button; index 1 or lower
            // hides it.
            0, 1 -> {
                findViewById<LuxButton>(R.id.ivBtn).text = "插队"
                findViewById<LuxButton>(R.id.ivBtn).setTextSize(10f)
                findViewById<TextView>(R.id.tv_anchor_state).text = "排在第${bean.queueIndex}位"
                //如果排到了第一位 不显示按钮
                if (bean.queueIndex <= 1) {
                    hideButton()
                } else {
                    //否则判断是否需要显示插队按钮
                    showButtonIfIdle()
                }
            }
            2 -> {
                //继续游戏
                findViewById<LuxButton>(R.id.ivBtn).text = "打开游戏"
                findViewById<LuxButton>(R.id.ivBtn).setTextSize(9f)
                findViewById<TextView>(R.id.tv_anchor_state).text = "请进入游戏"
                // The button can appear here only when the game id is supported and the room is
                // free.
                if (isSupportedGame(bean.gameInfo?.id)) {
                    showButtonIfIdle()
                } else {
                    hideButton()
                }
            }
            //其他状态不做处理
        }
        // Runs after every branch, so a busy host hides the button even when a branch has just
        // shown it.
        if (LiveUserManager.getInstance().isBusyUser(LiveRepository.getInstance().hostId)) {
            hideButton()
        }
    }

    /**
     * 更新挂件显示的排队信息
     * 同时显示按钮
     */
    fun updateQueueInfo(msg: CRoomPlayWithMessage) {
        // Queued with the view's own post, so the text and visibility changes run on the UI thread
        // after the current frame's work.
        post {
            findViewById<LuxButton>(R.id.ivBtn).text = "排队"
            findViewById<LuxButton>(R.id.ivBtn).setTextSize(10f)
            if (msg.queueCount > 0) {
                findViewById<TextView>(R.id.tv_anchor_state).text = "${msg.queueCount}人排队"
            } else {
                findViewById<TextView>(R.id.tv_anchor_state).text = "主播空闲中"
            }
            //如果满足之前的显示规则 则显示之 否则隐藏之
            showButtonIfIdle()
        }
    }

    /**
     * 更新挂件显示状态
     */
    fun showAccompanyInfo(dataBean: AccompanyInfoBean) {
        // Shows the panel at once so the queued update below changes a visible view.
        if (visibility == View.GONE) {
            show()
        }
        // show() takes effect at once, so this is called on the UI thread (the caller sets the
        // pendant's visibility right after); the state update is queued on the main looper.
        mainHandler.post {
            // Deferred to the main looper, so the text reflects the bean passed here even if later
            // calls queue further updates.
            updateAccompanyState(dataBean)
        }
    }

    /**
     * Returns true only for ids 80 and 81; null gives false.
     */
    private fun isSupportedGame(id: Long?) : Boolean {
        //判断主播正在玩的游戏是否时支持的游戏
        return (id != null && id == 81L || id != null && id == 80L)
    }
}
