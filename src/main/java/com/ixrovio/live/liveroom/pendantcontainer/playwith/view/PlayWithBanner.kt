/*
 * Renders a live-room banner for queuing to play a game with the host. It uses one of two layouts,
 * fixed at construction: a plain layout with a single action button, or a seat layout with up to
 * two occupied seat avatars plus a slot for the current user. Data arrives two ways:
 * updateAccompanyInfo takes a full AccompanyInfoBean and renders it through renderAccompanyInfo,
 * while updateFromMessage takes a room message whose seat list arrives as JSON and decodes it with
 * Gson. Both queue their work onto the UI thread, hide the button, the free-jump label and every
 * seat view, then turn on only what the current state needs. The only shared state is seatMode and
 * the inflated child views, and renders never clear the click callbacks wired by the set*Listener
 * methods.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.ixrovio.baselive.extension.dp1ToPx
import com.ixrovio.baselive.im.msg.CRoomPlayWithMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AccompanyInfoBean
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeatInfoBean
import com.ixrovio.live.liveroom.pendantcontainer.playwith.PlayGameTrace
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.abtestservice.AbTestManager
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.configservice.ConfigService
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * The overloads let the view be built from code or inflated from XML. The init block at the end
 * inflates the children and fixes seatMode, and every other method relies on both being done.
 */
class PlayWithBanner @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Bound to the main looper, so renderAccompanyInfo runs on the UI thread even when
     * updateAccompanyInfo is called from another thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    // 是否使用麦位样式
    private var seatMode: Boolean

    /**
     * 隐藏
     */
    fun hide() {
        // Every method here opens with AppMethodBeat.i and closes with AppMethodBeat.o using the
        // same number. Keep the pair balanced on every exit path when adding returns.
        AppMethodBeat.i(47391)
        // GONE takes the banner out of layout so neighbouring views close the gap.
        // updateAccompanyInfo checks for exactly this state to show it again.
        visibility = View.GONE
        AppMethodBeat.o(47391)
    }

    /**
     * 显示
     */
    fun show() {
        AppMethodBeat.i(47392)
        visibility = View.VISIBLE
        AppMethodBeat.o(47392)
    }

    fun isBannerShown(): Boolean {
        AppMethodBeat.i(47393)
        // Only VISIBLE counts. An INVISIBLE banner still takes space but reports false here.
        val isBannerShown = visibility == View.VISIBLE
        AppMethodBeat.o(47393)
        return isBannerShown
    }

    /**
     * 设置背景
     * @param bgImage 背景图
     */
    fun setBackgroundImage(bgImage: String?) {
        AppMethodBeat.i(47394)
        // The URL is loaded only in the plain layout and only when non-empty. Seat mode always
        // falls back to the bundled drawable, even when a valid URL is passed.
        if (!seatMode && !TextUtils.isEmpty(bgImage)) {
            val yppImageView: YppImageView = findViewById(R.id.gameBg)
            yppImageView.setImageUrl(bgImage)
            AppMethodBeat.o(47394)
        } else {
            val yppImageView = findViewById<YppImageView>(R.id.gameBg)
            val drawable: Drawable = resources.getDrawable(R.drawable.live_play_with_banner_default_bg)
            // The fallback goes through setBackground, not setImageUrl, so image content already
            // set on this view is not cleared by this branch.
            yppImageView.setBackground(drawable)
            AppMethodBeat.o(47394)
        }
    }

    /**
     * 设置图标
     * @param iconImage 图标
     */
    fun setLogoImage(iconImage: String?) {
        AppMethodBeat.i(47395)
        val logo: YppImageView = findViewById(R.id.gameLogo)
        // The logo is hidden in seat mode, yet the URL below is still loaded into the hidden view.
        logo.setVisibility(if (seatMode) View.GONE else View.VISIBLE)
        val logo2: YppImageView = findViewById(R.id.gameLogo)
        logo2.setImageUrl(iconImage)
        AppMethodBeat.o(47395)
    }

    /**
     * 更新队列消息
     * @param dataBean 游戏队列消息
     */
    fun updateAccompanyInfo(dataBean: AccompanyInfoBean) {
        AppMethodBeat.i(47396)
        // Only a GONE banner is shown again, and an INVISIBLE one stays invisible. This runs at
        // once, before the posted render fills in the content.
        if (visibility == View.GONE) show()
        // Posting defers the render to a later main-loop turn. Quick successive updates render in
        // the order posted, so the last one posted decides what stays on screen.
        handler.post(Runnable {
            AppMethodBeat.i(47389)
            renderAccompanyInfo(dataBean)
            AppMethodBeat.o(47389)
        })
        AppMethodBeat.o(47396)
    }

    /**
     * Rebuilds the banner from one queue snapshot. It first resets the shared views, then branches
     * on queueStatus: -1 for the not-queued texts, 0 or 1 for the queue-position texts, 2 for the
     * your-turn text. Last, it hides the button when the viewer is the host.
     */
    private fun renderAccompanyInfo(bean: AccompanyInfoBean) {
        AppMethodBeat.i(47397)
        val gameTitle: TextView = findViewById(R.id.gameTitle)
        // When gameInfo or its name is null, the string template inserts the literal text null
        // before the suffix.
        gameTitle.setText("${bean.gameInfo?.name}陪玩")
        val freeJumpLogo: TextView = findViewById(R.id.freeJumpLogo)
        // These resets make each render independent of the one before. gameTitle and gameWaitInfo
        // are not reset here; each matched branch below writes them instead.
        freeJumpLogo.setVisibility(View.GONE)
        val gameBtn: TextView = findViewById(R.id.gameBtn)
        gameBtn.setVisibility(View.GONE)
        val playerSeatLayout: LinearLayout = findViewById(R.id.playerSeatLayout)
        playerSeatLayout.setVisibility(View.GONE)
        val playerLayout1: RelativeLayout = findViewById(R.id.playerLayout1)
        playerLayout1.setVisibility(View.GONE)
        val playerLayout2: RelativeLayout = findViewById(R.id.playerLayout2)
        playerLayout2.setVisibility(View.GONE)
        val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
        playerLayout3.setVisibility(View.GONE)
        // queueStatus goes through Integer.valueOf. A value other than -1, 0, 1 or 2 matches no
        // branch, so only the title and the resets apply and gameWaitInfo keeps its previous text.
        when (Integer.valueOf(bean.queueStatus)) {
            -1 -> {

                /**
                 * 未开启陪玩
                 */
                if (!bean.accompanyAvailable) {
                    // With sign-ups closed, only this message changes. No button, seat row or
                    // free-jump label is shown.
                    val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                    gameWaitInfo.setText("主播已停止报名")
                } else {
                    /**
                     * 开启陪玩 不在游戏队列中
                     */

                    /**
                     * 根据麦位列表区分是否有麦位
                     */
                    if (seatMode && !bean.accompanySeatList.isNullOrEmpty()) {
                        /**
                         * 显示满麦位信息
                         */
                        /**
                         * 满座位的情况
                         */
                        val playerSeatLayout: LinearLayout = findViewById(R.id.playerSeatLayout)
                        // Seats are drawn only in seat mode with a non-empty seat list. Seat mode
                        // with an empty or null list drops to the join button in the else branch.
                        playerSeatLayout.setVisibility(View.VISIBLE)
                        val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                        playerLayout3.setVisibility(View.VISIBLE)
                        val playerCircle3: ImageView = findViewById(R.id.playerCircle3)
                        // When not queued, the self slot shows the empty-seat animation rather
                        // than the user's avatar. INVISIBLE keeps the circle, status and icon
                        // sized, so the row does not shift when they are shown later.
                        playerCircle3.setVisibility(View.INVISIBLE)
                        val playerStatus3: YppImageView = findViewById(R.id.playerStatus3)
                        playerStatus3.setVisibility(View.INVISIBLE)
                        val playerIcon3: YppImageView = findViewById(R.id.playerIcon3)
                        playerIcon3.setVisibility(View.INVISIBLE)
                        val playerEmpty: YppImageView = findViewById(R.id.playerEmpty)
                        playerEmpty.setVisibility(View.VISIBLE)
                        /**
                         * 空麦位的
                         */
                        val playerEmpty1: YppImageView = findViewById(R.id.playerEmpty)
                        playerEmpty1.setImageDrawable(APNGDrawable.fromResource(getContext(), R.raw.live_play_with_banner_me_play))
                        // firstOrNull takes the first entry with seatStatus 1 for slot one. Later
                        // entries with the same status are ignored, and with no such entry slot
                        // one stays hidden from the reset.
                        bean.accompanySeatList?.firstOrNull() { it.seatStatus == 1 }?.let { acc ->
                            /**
                             * 第一个麦位有人
                             */
                            PlayGameTrace.trackWaitFirst(bean.waitingMinute, bean.queueSize)
                            // The first-seat trace above fires on every render that finds seat one
                            // filled, so repeated updates report it again.
                            val playerLayout1: RelativeLayout = findViewById(R.id.playerLayout1)
                            playerLayout1.setVisibility(View.VISIBLE)
                            val playerIcon1: YppImageView = findViewById(R.id.playerIcon1)
                            playerIcon1.setImageUrl(acc.avatar)
                            /**
                             * 判断是不是自己
                             */
                            if (LiveUserManager.getInstance().isSelf(acc.uid)) {
                                // If the seated user is the viewer, the self slot is hidden so the
                                // same person is not shown twice.
                                val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                                playerLayout3.setVisibility(View.GONE)
                            }
                        }
                        // Slot two is matched on seatStatus 2 independently of slot one, so a list
                        // holding only a status-2 entry shows slot two alone.
                        bean.accompanySeatList?.firstOrNull() { it.seatStatus == 2 }?.let { acc ->
                            /**
                             * 第二个麦位有人
                             */
                            PlayGameTrace.trackWaitSecond(bean.waitingMinute, bean.queueSize)
                            val playerLayout2: RelativeLayout = findViewById(R.id.playerLayout2)
                            playerLayout2.setVisibility(View.VISIBLE)
                            val playerIcon2: YppImageView = findViewById(R.id.playerIcon2)
                            playerIcon2.setImageUrl(acc.avatar)
                            /**
                             * 判断是不是自己
                             */
                            if (LiveUserManager.getInstance().isSelf(acc.uid)) {
                                val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                                playerLayout3.setVisibility(View.GONE)
                            }
                        }
                    } else {
                        /**
                         * 显示无麦位信息
                         */
                        val gameBtn: TextView = findViewById(R.id.gameBtn)
                        // This branch is also reached in seat mode when the seat list is empty,
                        // which is the case where the white text and the second background apply.
                        gameBtn.setVisibility(View.VISIBLE)
                        /**
                         * 一起玩
                         */
                        val gameBtn1: TextView = findViewById(R.id.gameBtn)
                        gameBtn1.setText("一起玩")
                        val gameBtn2: TextView = findViewById(R.id.gameBtn)
                        gameBtn2.setTextColor(Color.parseColor(if (seatMode) "#ffffff" else "#FFD158"))
                        /**
                         * 设置背景
                         */
                        val gameBtn3: TextView = findViewById(R.id.gameBtn)
                        gameBtn3.setBackground(resources.getDrawable(if (seatMode) R.drawable.live_play_with_banner_btn2 else R.drawable.live_play_with_banner_btn))
                    }
                    /**
                     * 区分排队人数
                     */
                    if (bean.queueSize > 0) {
                        /**
                         * 队列中有人
                         */
                        val msg: String = "${bean.queueSize} 人排队中，预计等待 ${bean.waitingMinute} 分钟"
                        // Worked example: queueSize 3 and waitingMinute 12 give "3 人排队中，预计等待 12
                        // 分钟". indexOf finds 3 at 0 and lastIndexOf finds 12 at 12, so the spans
                        // cover [0,1) and [12,14).
                        val queueSizeStr: String = "${bean.queueSize}"
                        val waitingMinuteStr: String = "${bean.waitingMinute}"
                        val waitInfo = SpannableStringBuilder(msg)
                        // Two span objects are needed because setting the same span instance again
                        // moves it rather than adding a second range.
                        val span1: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFD158"))
                        val span2: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFD158"))
                        val queueSizeIndex = msg.indexOf(queueSizeStr)
                        // lastIndexOf is used because the minutes come last. With equal values
                        // such as 5 and 5, both occurrences are highlighted instead of the first
                        // one twice.
                        val waitingMinuteIndex = msg.lastIndexOf(waitingMinuteStr)
                        waitInfo.setSpan(span1, queueSizeIndex, queueSizeIndex + queueSizeStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        waitInfo.setSpan(span2, waitingMinuteIndex, waitingMinuteIndex + waitingMinuteStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                        gameWaitInfo.setText(waitInfo)
                    } else {
                        /**
                         * 队列中无人
                         */
                        bean.accompanySeatList?.firstOrNull() { it.seatStatus == 1 }?.let { acc ->
                            // 第一个麦位有人
                            val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                            // With nobody queued, a filled seat one yields the host-is-playing
                            // text with the wait time. A null list or no status-1 entry falls
                            // through to the invitation text.
                            gameWaitInfo.setText("主播正在游戏中，预计等待 ${bean.waitingMinute} 分钟")
                        } ?: run {
                            // The let block returns Unit, never null, so this run executes only
                            // when no status-1 seat was found.
                            val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                            gameWaitInfo.setText("暂时没有人排队，快和主播一起玩吧")
                        }
                    }
                }
            }
            // Statuses 0 and 1 are rendered identically.
            0, 1 -> {

                /**
                 * 开启陪玩 在游戏队列中
                 */
                if (bean.queueIndex > 1) {
                    /**
                     * 显示免费插队
                     */
                    val freeJumpLogo: TextView = findViewById(R.id.freeJumpLogo)
                    // The free-jump label appears only when queueIndex is above 1, freeJump is
                    // true and existCutIn is false. At queueIndex 1 it stays hidden from the
                    // reset.
                    freeJumpLogo.setVisibility(if (bean.freeJump && !bean.existCutIn) View.VISIBLE else View.GONE)
                    // This margin is overwritten later in seat mode (20 with no seats, 8 with
                    // seats) and, with the same value, in the plain layout, so the later
                    // assignment decides.
                    val freeJumpLogo2: TextView = findViewById(R.id.freeJumpLogo)
                    (freeJumpLogo2.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin = dp1ToPx(context, if (seatMode) 8f else 20f)
                }
                /**
                 * 根据麦位列表区分是否有麦位
                 */
                if (seatMode) {
                    // In seat mode with no seats, the cut-in button shows at any queueIndex,
                    // including 1. The plain layout below needs queueIndex above 1.
                    if (bean.accompanySeatList.isNullOrEmpty()) {
                        val freeJumpLogo: TextView = findViewById(R.id.freeJumpLogo)
                        (freeJumpLogo.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin = dp1ToPx(context, 20f)
                        /**
                         * 显示无麦位信息
                         */
                        val gameBtn: TextView = findViewById(R.id.gameBtn)
                        gameBtn.setVisibility(View.VISIBLE)
                        /**
                         * 插队
                         */
                        val gameBtn1: TextView = findViewById(R.id.gameBtn)
                        gameBtn1.setText("插队")
                        val gameBtn2: TextView = findViewById(R.id.gameBtn)
                        gameBtn2.setTextColor(Color.parseColor(if (seatMode) "#ffffff" else "#FFD158"))
                        /**
                         * 设置背景
                         */
                        val gameBtn3: TextView = findViewById(R.id.gameBtn)
                        gameBtn3.setBackground(resources.getDrawable(if (seatMode) R.drawable.live_play_with_banner_btn2 else R.drawable.live_play_with_banner_btn))
                    } else {
                        val freeJumpLogo: TextView = findViewById(R.id.freeJumpLogo)
                        (freeJumpLogo.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin = dp1ToPx(context, 8f)
                        /**
                         * 显示满麦位信息
                         */
                        /**
                         * 满座位的情况
                         */
                        val playerSeatLayout: LinearLayout = findViewById(R.id.playerSeatLayout)
                        playerSeatLayout.setVisibility(View.VISIBLE)
                        val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                        playerLayout3.setVisibility(View.VISIBLE)
                        val playerCircle3: ImageView = findViewById(R.id.playerCircle3)
                        // A queued user sees their own avatar with the jump animation in the self
                        // slot, and the empty-seat image is hidden. When not queued, the reverse
                        // is shown.
                        playerCircle3.setVisibility(View.VISIBLE)
                        val playerStatus3: YppImageView = findViewById(R.id.playerStatus3)
                        playerStatus3.setVisibility(View.VISIBLE)
                        val playerIcon3: YppImageView = findViewById(R.id.playerIcon3)
                        playerIcon3.setVisibility(View.VISIBLE)
                        /**
                         * 空麦位的
                         */
                        val playerEmpty: YppImageView = findViewById(R.id.playerEmpty)
                        playerEmpty.setVisibility(View.INVISIBLE)
                        val playerStatus31: YppImageView = findViewById(R.id.playerStatus3)
                        playerStatus31.setImageDrawable(APNGDrawable.fromResource(getContext(), R.raw.live_play_with_banner_me_jump))
                        /**
                         * 自己的头像
                         */
                        val playerIcon31: YppImageView = findViewById(R.id.playerIcon3)
                        val userInfo = LiveUserManager.getInstance().liveUserInfo
                        // The avatar comes from the current user's own profile, not from the seat
                        // list.
                        playerIcon31.setImageUrl(userInfo.avatar)
                        // The third-slot trace fires on every seat-mode render with seats in this
                        // state, before the seat lookups below.
                        PlayGameTrace.trackWaitThird(bean.waitingMinute, bean.queueSize)
                        bean.accompanySeatList?.firstOrNull() { it.seatStatus == 1 }?.let { acc ->
                            /**
                             * 第一个麦位有人
                             */
                            PlayGameTrace.trackWaitFirst(bean.waitingMinute, bean.queueSize)
                            val playerLayout1: RelativeLayout = findViewById(R.id.playerLayout1)
                            playerLayout1.setVisibility(View.VISIBLE)
                            val playerIcon1: YppImageView = findViewById(R.id.playerIcon1)
                            playerIcon1.setImageUrl(acc.avatar)
                            /**
                             * 判断是不是自己
                             */
                            if (LiveUserManager.getInstance().isSelf(acc.uid)) {
                                val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                                playerLayout3.setVisibility(View.GONE)
                            }
                        }
                        bean.accompanySeatList?.firstOrNull() { it.seatStatus == 2 }?.let { acc ->
                            /**
                             * 第二个麦位有人
                             */
                            PlayGameTrace.trackWaitSecond(bean.waitingMinute, bean.queueSize)
                            val playerLayout2: RelativeLayout = findViewById(R.id.playerLayout2)
                            playerLayout2.setVisibility(View.VISIBLE)
                            val playerIcon2: YppImageView = findViewById(R.id.playerIcon2)
                            playerIcon2.setImageUrl(acc.avatar)
                            /**
                             * 判断是不是自己
                             */
                            if (LiveUserManager.getInstance().isSelf(acc.uid)) {
                                val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                                playerLayout3.setVisibility(View.GONE)
                            }
                        }
                    }
                } else {
                    // In the plain layout at queueIndex 1, no button is shown at all.
                    if (bean.queueIndex > 1) {
                        /**
                         * 显示无麦位信息
                         */
                        val freeJumpLogo: TextView = findViewById(R.id.freeJumpLogo)
                        (freeJumpLogo.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin = dp1ToPx(context, 20f)
                        /**
                         * 插队
                         */
                        val gameBtn: TextView = findViewById(R.id.gameBtn)
                        gameBtn.setVisibility(View.VISIBLE)
                        val gameBtn1: TextView = findViewById(R.id.gameBtn)
                        gameBtn1.setText("插队")
                        val gameBtn2: TextView = findViewById(R.id.gameBtn)
                        gameBtn2.setTextColor(Color.parseColor(if (seatMode) "#ffffff" else "#FFD158"))
                        /**
                         * 设置背景
                         */
                        val gameBtn3: TextView = findViewById(R.id.gameBtn)
                        gameBtn3.setBackground(resources.getDrawable(if (seatMode) R.drawable.live_play_with_banner_btn2 else R.drawable.live_play_with_banner_btn))
                    }
                }
                /**
                 * 等待时间
                 */
                if (bean.waitingMinute <= 0) {
                    // A zero or negative wait drops the minutes and highlights only the position.
                    // Example: queueIndex 2 gives "排在第 2 位，等待主播和你一起玩"; indexOf finds 2 at 4, so
                    // the span covers [4,5).
                    val msg: String = "排在第 ${bean.queueIndex} 位，等待主播和你一起玩"
                    val queueIndexStr: String = "${bean.queueIndex}"
                    val waitInfo = SpannableStringBuilder(msg)
                    val span: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFD158"))
                    val queueIndex = msg.indexOf(queueIndexStr)
                    waitInfo.setSpan(span, queueIndex, queueIndex + queueIndexStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                    gameWaitInfo.setText(waitInfo)
                } else {
                    // Example: queueIndex 4 and waitingMinute 4 give "排在第 4 位，预计等待 4 分钟". indexOf
                    // picks the 4 at 4 and lastIndexOf the 4 at 13, so the spans are [4,5) and
                    // [13,14) and both numbers are highlighted.
                    val msg: String = "排在第 ${bean.queueIndex} 位，预计等待 ${bean.waitingMinute} 分钟"
                    val queueIndexStr: String = "${bean.queueIndex}"
                    val waitingMinuteStr: String = "${bean.waitingMinute}"
                    val waitInfo = SpannableStringBuilder(msg)
                    val span1: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFD158"))
                    val span2: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFD158"))
                    val queueIndex = msg.indexOf(queueIndexStr)
                    val waitingMinuteIndex = msg.lastIndexOf(waitingMinuteStr)
                    waitInfo.setSpan(span1, queueIndex, queueIndex + queueIndexStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    waitInfo.setSpan(span2, waitingMinuteIndex, waitingMinuteIndex + waitingMinuteStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                    gameWaitInfo.setText(waitInfo)
                }
            }
            2 -> {

                /**
                 * 开启陪玩 轮到你了
                 */
                /**
                 * 轮到你了
                 */
                val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                // On the viewer's turn, the queue position and free-jump logic are skipped
                // entirely.
                gameWaitInfo.setText("轮到你了，快和主播一起游戏吧")
                /**
                 * 打开游戏
                 */
                val gameBtn: TextView = findViewById(R.id.gameBtn)
                // The button shows only when playWithGame accepts the game id. Its text, colour
                // and background are set either way.
                gameBtn.setVisibility(if (playWithGame(bean.gameInfo?.id)) View.VISIBLE else View.GONE)
                val gameBtn1: TextView = findViewById(R.id.gameBtn)
                gameBtn1.setText("打开游戏")
                val gameBtn2: TextView = findViewById(R.id.gameBtn)
                gameBtn2.setTextColor(Color.parseColor(if (seatMode) "#ffffff" else "#FFD158"))
                /**
                 * 设置背景
                 */
                val gameBtn3: TextView = findViewById(R.id.gameBtn)
                gameBtn3.setBackground(resources.getDrawable(if (seatMode) R.drawable.live_play_with_banner_btn2 else R.drawable.live_play_with_banner_btn))
            }
        }
        /**
         * 当前用户是主播时隐藏按钮
         */
        if (LiveUserManager.getInstance().isSelf(LiveRepository.getInstance().anchorUid)) {
            // This runs after every branch, so for the host the button is hidden whatever state
            // was rendered. updateFromMessage has no such check.
            val gameBtn: TextView = findViewById(R.id.gameBtn)
            gameBtn.setVisibility(View.GONE)
        }
        AppMethodBeat.o(47397)
    }

    /**
     * 更新游戏队列
     * @param msg 游戏队列消息
     */
    fun updateFromMessage(msg: CRoomPlayWithMessage) {
        AppMethodBeat.i(47398)
        // Uses the view's own post rather than handler, so this work also runs on the UI thread.
        // Unlike updateAccompanyInfo, it neither shows a GONE banner nor sets the title.
        post(Runnable {
            AppMethodBeat.i(47390)
            // The same resets as renderAccompanyInfo, so each message render starts from the same
            // blank state.
            val freeJumpLogo: TextView = findViewById(R.id.freeJumpLogo)
            freeJumpLogo.setVisibility(View.GONE)
            val gameBtn: TextView = findViewById(R.id.gameBtn)
            gameBtn.setVisibility(View.GONE)
            val playerSeatLayout: LinearLayout = findViewById(R.id.playerSeatLayout)
            playerSeatLayout.setVisibility(View.GONE)
            val playerLayout1: RelativeLayout = findViewById(R.id.playerLayout1)
            playerLayout1.setVisibility(View.GONE)
            val playerLayout2: RelativeLayout = findViewById(R.id.playerLayout2)
            playerLayout2.setVisibility(View.GONE)
            val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
            playerLayout3.setVisibility(View.GONE)
            // Stays null outside seat mode and when the JSON array is null or empty. Later, that
            // sends the zero-queue case straight to the invitation text.
            var accompanySeatListBean: List<AccompanySeatInfoBean>? = null
            val accompanySeatListJson: JSONArray? = msg.accompanySeatList
            if (seatMode) {
                // With no seat JSON, the join button is shown even in seat mode, using the
                // seat-mode colour and background.
                if (accompanySeatListJson.isNullOrEmpty()) {
                    val gameBtn: TextView = findViewById(R.id.gameBtn)
                    gameBtn.setVisibility(View.VISIBLE)
                    /**
                     * 一起玩
                     */
                    val gameBtn1: TextView = findViewById(R.id.gameBtn)
                    gameBtn1.setText("一起玩")
                    val gameBtn2: TextView = findViewById(R.id.gameBtn)
                    gameBtn2.setTextColor(Color.parseColor(if (seatMode) "#ffffff" else "#FFD158"))
                    /**
                     * 设置背景
                     */
                    val gameBtn3: TextView = findViewById(R.id.gameBtn)
                    gameBtn3.setBackground(resources.getDrawable(if (seatMode) R.drawable.live_play_with_banner_btn2 else R.drawable.live_play_with_banner_btn))
                } else {
                    // The fastjson array is turned back into JSON text and decoded with Gson into
                    // AccompanySeatInfoBean entries.
                    accompanySeatListBean = Gson().fromJson(accompanySeatListJson.toString(), Array<AccompanySeatInfoBean>::class.java).asList()
                    // Checked again after decoding, so an array that decodes to no entries still
                    // falls back to the join button.
                    if (accompanySeatListBean.isNullOrEmpty()) {
                        val gameBtn: TextView = findViewById(R.id.gameBtn)
                        gameBtn.setVisibility(View.VISIBLE)
                        /**
                         * 一起玩
                         */
                        val gameBtn1: TextView = findViewById(R.id.gameBtn)
                        gameBtn1.setText("一起玩")
                        val gameBtn2: TextView = findViewById(R.id.gameBtn)
                        gameBtn2.setTextColor(Color.parseColor(if (seatMode) "#ffffff" else "#FFD158"))
                        /**
                         * 设置背景
                         */
                        val gameBtn3: TextView = findViewById(R.id.gameBtn)
                        gameBtn3.setBackground(resources.getDrawable(if (seatMode) R.drawable.live_play_with_banner_btn2 else R.drawable.live_play_with_banner_btn))
                    } else {
                        /**
                         * 满座位的情况
                         */
                        val playerSeatLayout: LinearLayout = findViewById(R.id.playerSeatLayout)
                        playerSeatLayout.setVisibility(View.VISIBLE)
                        val playerLayout31: RelativeLayout = findViewById(R.id.playerLayout3)
                        playerLayout31.setVisibility(View.VISIBLE)
                        val playerCircle3: ImageView = findViewById(R.id.playerCircle3)
                        playerCircle3.setVisibility(View.INVISIBLE)
                        val playerStatus3: YppImageView = findViewById(R.id.playerStatus3)
                        playerStatus3.setVisibility(View.INVISIBLE)
                        val playerIcon3: YppImageView = findViewById(R.id.playerIcon3)
                        playerIcon3.setVisibility(View.INVISIBLE)
                        val playerEmpty: YppImageView = findViewById(R.id.playerEmpty)
                        playerEmpty.setVisibility(View.VISIBLE)
                        /**
                         * 空麦位的
                         */
                        val playerEmpty1: YppImageView = findViewById(R.id.playerEmpty)
                        playerEmpty1.setImageDrawable(APNGDrawable.fromResource(getContext(), R.raw.live_play_with_banner_me_play))
                        // Seat matching, tracing and self-slot hiding mirror renderAccompanyInfo,
                        // with queueCount in place of queueSize.
                        accompanySeatListBean?.firstOrNull() { it.seatStatus == 1 }?.let { acc ->
                            /**
                             * 第一个麦位有人
                             */
                            PlayGameTrace.trackWaitFirst(msg.waitingMinute, msg.queueCount)
                            val playerLayout1: RelativeLayout = findViewById(R.id.playerLayout1)
                            playerLayout1.setVisibility(View.VISIBLE)
                            val playerIcon1: YppImageView = findViewById(R.id.playerIcon1)
                            playerIcon1.setImageUrl(acc.avatar)
                            /**
                             * 判断是不是自己
                             */
                            if (LiveUserManager.getInstance().isSelf(acc.uid)) {
                                val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                                playerLayout3.setVisibility(View.GONE)
                            }
                        }
                        accompanySeatListBean?.firstOrNull() { it.seatStatus == 2 }?.let { acc ->
                            /**
                             * 第二个麦位有人
                             */
                            PlayGameTrace.trackWaitSecond(msg.waitingMinute, msg.queueCount)
                            val playerLayout2: RelativeLayout = findViewById(R.id.playerLayout2)
                            playerLayout2.setVisibility(View.VISIBLE)
                            val playerIcon2: YppImageView = findViewById(R.id.playerIcon2)
                            playerIcon2.setImageUrl(acc.avatar)
                            /**
                             * 判断是不是自己
                             */
                            if (LiveUserManager.getInstance().isSelf(acc.uid)) {
                                val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
                                playerLayout3.setVisibility(View.GONE)
                            }
                        }
                    }
                }
            } else {
                /**
                 * 显示无麦位信息
                 */
                val gameBtn: TextView = findViewById(R.id.gameBtn)
                // In the plain layout, the message path always shows the join button, whatever the
                // queue data says.
                gameBtn.setVisibility(View.VISIBLE)
                /**
                 * 一起玩
                 */
                val gameBtn1: TextView = findViewById(R.id.gameBtn)
                gameBtn1.setText("一起玩")
                val gameBtn2: TextView = findViewById(R.id.gameBtn)
                gameBtn2.setTextColor(Color.parseColor(if (seatMode) "#ffffff" else "#FFD158"))
                /**
                 * 设置背景
                 */
                val gameBtn3: TextView = findViewById(R.id.gameBtn)
                gameBtn3.setBackground(resources.getDrawable(if (seatMode) R.drawable.live_play_with_banner_btn2 else R.drawable.live_play_with_banner_btn))
            }
            /**
             * 区分排队人数
             */
            if (msg.queueCount > 0) {
                /**
                 * 队列中有人
                 */
                val msg2: String = "${msg.queueCount} 人排队中，预计等待 ${msg.waitingMinute} 分钟"
                val queueCountStr: String = "${msg.queueCount}"
                val waitingMinuteStr: String = "${msg.waitingMinute}"
                val waitInfo = SpannableStringBuilder(msg2)
                val span1: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFD158"))
                val span2: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFD158"))
                // The highlighting follows renderAccompanyInfo. msg2 keeps the text apart from the
                // msg parameter, whose fields are still read here.
                val queueCountIndex = msg2.indexOf(queueCountStr)
                val waitingMinuteIndex = msg2.lastIndexOf(waitingMinuteStr)
                waitInfo.setSpan(span1, queueCountIndex, queueCountIndex + queueCountStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                waitInfo.setSpan(span2, waitingMinuteIndex, waitingMinuteIndex + waitingMinuteStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                gameWaitInfo.setText(waitInfo)
            } else {
                /**
                 * 队列中无人
                 */
                accompanySeatListBean?.firstOrNull() { it.seatStatus == 1 }?.let { acc ->
                    /**
                     * 第一个麦位有人
                     */
                    val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                    gameWaitInfo.setText("主播正在游戏中，预计等待 ${msg.waitingMinute} 分钟")
                    // This matching o call must run before the early return, because the closing
                    // call at the end of the Runnable is skipped on this path.
                    AppMethodBeat.o(47390)
                    return@Runnable
                }
                val gameWaitInfo: TextView = findViewById(R.id.gameWaitInfo)
                gameWaitInfo.setText("暂时没有人排队，快和主播一起玩吧")
            }
            AppMethodBeat.o(47390)
        })
        AppMethodBeat.o(47398)
    }

    /**
     * banner点击
     * @param function 点击回调
     */
    fun setClickListener(function: () -> Unit) {
        AppMethodBeat.i(47399)
        // Covers the whole banner. The callback runs before the click is tracked, so an exception
        // thrown by it also skips the tracking.
        setOnClickListener { v: View? ->
            AppMethodBeat.i(47386)
            function.invoke()
            AutoTrackerHelper.trackViewClick(v)
            AppMethodBeat.o(47386)
        }
        AppMethodBeat.o(47399)
    }

    /**
     * 按钮点击
     * @param function 点击回调
     */
    fun setBtnClickListener(function: () -> Unit) {
        AppMethodBeat.i(47400)
        // In seat mode the action target is the self slot, so gameBtn receives no listener from
        // this method. seatMode is fixed in init, so the choice made here stays valid.
        if (seatMode) {
            val playerLayout3: RelativeLayout = findViewById(R.id.playerLayout3)
            playerLayout3.setOnClickListener { v: View? ->
                AppMethodBeat.i(47384)
                function.invoke()
                AutoTrackerHelper.trackViewClick(v)
                AppMethodBeat.o(47384)
            }
        } else {
            val gameBtn: TextView = findViewById(R.id.gameBtn)
            gameBtn.setOnClickListener { v: View? ->
                AppMethodBeat.i(47385)
                function.invoke()
                AutoTrackerHelper.trackViewClick(v)
                AppMethodBeat.o(47385)
            }
        }
        AppMethodBeat.o(47400)
    }

    /**
     * 麦位点击
     * @param index 麦位序号
     * @param function 点击回调
     */
    fun setIconClickListener(index: Int, function: () -> Unit) {
        AppMethodBeat.i(47401)
        // Only indices 1 and 2 are wired, and any other index is ignored. Calling again with the
        // same index replaces the earlier listener on that slot.
        when (index) {
            1 -> {
                val playerLayout1: RelativeLayout = findViewById(R.id.playerLayout1)
                playerLayout1.setOnClickListener { v: View? ->
                    AppMethodBeat.i(47387)
                    function.invoke()
                    AutoTrackerHelper.trackViewClick(v)
                    AppMethodBeat.o(47387)
                }
            }
            2 -> {
                val playerLayout2: RelativeLayout = findViewById(R.id.playerLayout2)
                playerLayout2.setOnClickListener { v: View? ->
                    AppMethodBeat.i(47388)
                    function.invoke()
                    AutoTrackerHelper.trackViewClick(v)
                    AppMethodBeat.o(47388)
                }
            }
        }
        AppMethodBeat.o(47401)
    }

    /**
     * 判断游戏类型
     * @param type 游戏类型
     */
    private fun playWithGame(type: Long?): Boolean {
        AppMethodBeat.i(47402)
        // True only for the ids 80 and 81. Null or any other id returns false, which keeps the
        // open-game button hidden.
        val playWithGame: Boolean = (type != null && type == 81L) || (type != null && type == 80L)
        AppMethodBeat.o(47402)
        return playWithGame
    }

    init {
        AppMethodBeat.i(47403)
        // Attaching to this view makes the inflated children part of the banner. Every
        // findViewById in this class depends on ids from this layout.
        LayoutInflater.from(context).inflate(R.layout.live_view_companion_banner, this, true)
        val gameTitleArrow: TextView = findViewById(R.id.gameTitleArrow)
        // Applies the icon font to the title arrow once; renders never touch this view.
        IconFontUtils.setIconFont(gameTitleArrow)
        // Since && binds tighter than ||, seat mode is on when the A/B-test route is enabled and
        // returns "exp", or when the config route is enabled and pwseatSwitch is true. Either
        // route alone is enough.
        seatMode = CommonUtils.useAbTestSwitch() && AbTestManager.getInstance().getTestValue("pwseatabtestSwitch") == "exp" || CommonUtils.useConfigSwitch() && ConfigService.getInstance().getBoolean("pwseatSwitch", false)
        AppMethodBeat.o(47403)
    }
}
