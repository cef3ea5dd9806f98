/*
 * Shows the linked-video overlay for two anchors. The inflated layout is sized from the screen
 * width and starts hidden. startLink fills in both anchors' info and keeps the header and footer
 * business objects. updateMicState shows only the background and the mic-position backgrounds.
 * updateLayout shows the content, attaches the business views and decodes the PK SVGA asset; when
 * decoding succeeds, playPkAnimation plays the entrance animations and schedules the end-link
 * button. setOnEndLinkListener must run before startLink, startLink before updateLayout, and
 * dismiss releases the animation and business views.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.florent37.kotlin.pleaseanimate.please
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixrovio.streaming.R
import com.ixrovio.baselive.im.msg.AVLinkSharkStartAnchorMessage
import com.ixrovio.baselive.im.msg.AVPKLinkResultMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.AnchorVideoLinkPkHeader
import com.mivomex.common.view.MarqueeTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast

/**
 *
 * 主播连麦视图
 *
 */
class VideoLinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IAVLinkView {

    /**
     * When not null, both objects are cast to View in updateLayout, so anything else passed here
     * fails there with a ClassCastException.
     */
    private var headerBusiness: IAVLinkBusiness? = null
    private var footerBusiness: IAVLinkBusiness? = null
    /**
     * Read when a click happens and passed to the callbacks, with an empty string in place of
     * null; updateLinkStatus also matches against it.
     */
    private var otherUid: String? = ""
    /**
     * Sets the delay before playPkAnimation shows the end-link button; the value "PK" stops that
     * delayed task from showing it.
     */
    private var gameCode = ""
    /**
     * Read only inside startLink, and only passed on when the header is an
     * AnchorVideoLinkPkHeader.
     */
    private var endLinkCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.stm_layout_video_link, this, true)
        // An empty listener still makes the view clickable, so touches on the overlay are consumed
        // and do not reach the views beneath it.
        setOnClickListener {}
        // 适配连麦布局高度
        val screenWidth = LuxScreenUtil.getScreenWidth()
        val contentWidth = screenWidth
        // Integer math with 8/15 of the width, e.g. a 1080 px screen gives 8640 / 15 = 576 px.
        val contentHeight = contentWidth * 8 / 15
        val anchorInfoWidth = contentWidth / 2
        // With a 576 px content height this gives 155 px; the bottom margins below come to 135 px
        // on the left and 80 px on the right, so the two boxes share a height but sit at different
        // levels.
        val leftAnchorInfoHeight = (contentHeight * 0.27).toInt()
        val leftAnchorInfoMarBottom = (contentHeight * 0.235).toInt()
        val rightAnchorInfoMarBottom = (contentHeight * 0.14).toInt()
        findViewById<FrameLayout>(R.id.flPkAnimation).layoutParams.apply {
            width = contentWidth
            height = contentHeight
        }
        (findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = anchorInfoWidth
            height = leftAnchorInfoHeight
            bottomMargin = leftAnchorInfoMarBottom
        }
        (findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = anchorInfoWidth
            height = leftAnchorInfoHeight
            bottomMargin = rightAnchorInfoMarBottom
        }

        // 设置布局字体
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.btnFollow))

        // INVISIBLE keeps the view's layout space; only updateMicState or updateLayout makes it
        // visible.
        visibility = View.INVISIBLE
    }

    /**
     * 设置结束连麦回调
     */
    override fun setOnEndLinkListener(endLink: () -> Unit) {
        // Only stored here; it must be set before startLink, otherwise the PK header never
        // receives it.
        endLinkCallback = endLink
    }

    /**
     * 设置各种回调
     */
    override fun setLinkCallbacks(endLink: () -> Unit, userClick: (String) -> Unit, followClick: (String) -> Unit) {
        // Each call replaces the earlier listeners; the uid is read at click time, so the clicks
        // follow the latest startLink.
        findViewById<TextView>(R.id.btnEndLink).setOnClickListener {
            endLink()
        }
        findViewById<LinearLayout>(R.id.llLinkInfo).setOnClickListener {
            userClick(otherUid ?: "")
        }
        findViewById<TextView>(R.id.btnFollow).setOnClickListener {
            followClick(otherUid ?: "")
        }
    }

    override fun startLink(anchor: LivePeopleInfo, otherAnchor: LivePeopleInfo, data: AVLinkData, extraData: AVLinkExtraData, headerBusiness: IAVLinkBusiness?, footerBusiness: IAVLinkBusiness?) {
        // Only data is filled in here; no visibility changes until updateMicState or updateLayout.
        otherUid = otherAnchor.uid
        gameCode = data.gameCode

        // 其他主播信息，按钮信息
        findViewById<YppImageView>(R.id.ivAvatar).loadUrl(otherAnchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvName).text = otherAnchor.username
        // The follow button is shown only when the other anchor is not yet followed.
        findViewById<TextView>(R.id.btnFollow).visibility = if (otherAnchor.isFollow) View.GONE else View.VISIBLE
        // 我方主播信息，对方主播信息
        findViewById<YppImageView>(R.id.ivLeftAvatar).loadUrl(anchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvLeftName).text = anchor.username
        findViewById<YppImageView>(R.id.ivRightAvatar).loadUrl(otherAnchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvRightName).text = otherAnchor.username

        this.headerBusiness = headerBusiness
        this.footerBusiness = footerBusiness

        // Both business objects are bound with the same data before updateLayout adds their views.
        headerBusiness?.bindData(data, extraData)
        this.footerBusiness?.bindData(data, extraData)

        // A PK header gets the end-link callback as its operator listener.
        if (this.headerBusiness is AnchorVideoLinkPkHeader) {
            endLinkCallback?.let { endLink ->
                (this.headerBusiness as? AnchorVideoLinkPkHeader)?.setOnOperatorListener(endLink)
            }
        }
    }

    override fun updateLinkStatus(uid: String, followState: Boolean) {
        // Updates for any other uid are ignored; the toast appears only when the new state is
        // followed.
        if (otherUid != uid) return
        findViewById<TextView>(R.id.btnFollow).visibility = if (followState) View.GONE else View.VISIBLE
        if (followState) {
            LuxToast.show("关注成功")
        }
    }

    override fun dismiss() {
        // 释放PK动画
        findViewById<SVGAImageView>(R.id.pkAnimation).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.pkAnimation).setImageDrawable(null)

        // 释放头部和底部的业务
        headerBusiness?.hide()
        footerBusiness?.hide()
        // The business references are kept, so a later updateLayout can add the same views again.
        findViewById<FrameLayout>(R.id.flBusinessHeader).removeAllViews()
        findViewById<FrameLayout>(R.id.flBusinessFooter).removeAllViews()

        // 隐藏布局
        findViewById<LinearLayout>(R.id.llBackground).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flContent).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.INVISIBLE
        // GONE, unlike the INVISIBLE used in init, removes the view from layout.
        visibility = View.GONE
    }

    override fun hide() {
        // Only the background is hidden; the content and business containers keep their state.
        if (visibility != View.VISIBLE) return
        findViewById<LinearLayout>(R.id.llBackground).visibility = View.INVISIBLE
    }

    override fun updateMicState(leftMicState: Boolean, rightMicState: Boolean) {
        (this.layoutParams as ViewGroup.MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(86F)
        visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBackground).visibility = View.VISIBLE
        // In this state only the background and the mic backgrounds show; content, business and
        // animation stay hidden.
        findViewById<FrameLayout>(R.id.flContent).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.INVISIBLE

        // 更新麦位状态
        findViewById<View>(R.id.vLinkLeftBg).visibility = if (leftMicState) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.vLinkRightBg).visibility = if (rightMicState) View.VISIBLE else View.INVISIBLE
    }

    override fun updateLayout(leftMicState: Boolean, rightMicState: Boolean) {
        (this.layoutParams as ViewGroup.MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(86F)
        visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.INVISIBLE
        // These two stay hidden until the animation chain, an SVGA decode error or a room message
        // shows them.
        findViewById<TextView>(R.id.btnEndLink).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.llLinkInfo).visibility = View.INVISIBLE

        // 更新业务区域
        findViewById<FrameLayout>(R.id.flBusinessHeader).removeAllViews()
        findViewById<FrameLayout>(R.id.flBusinessFooter).removeAllViews()
        (headerBusiness as View?)?.also {
            findViewById<FrameLayout>(R.id.flBusinessHeader).addView(it, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        (footerBusiness as View?)?.also {
            findViewById<FrameLayout>(R.id.flBusinessFooter).addView(it, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        // 加载SVGA
        val svgaParser = SVGAParser(context)
        // Decoding runs asynchronously; on an error the button and link info are shown at once so
        // they do not stay hidden.
        svgaParser.decodeFromAssets("live_video_link_pk.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                playPkAnimation(videoItem)
            }

            override fun onError() {
                findViewById<TextView>(R.id.btnEndLink).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llLinkInfo).visibility = View.VISIBLE
            }
        })
        // Both business objects receive only the right mic state.
        headerBusiness?.show(rightMicState)
        footerBusiness?.show(rightMicState)
    }

    override fun handleLiveEvent(event: LiveEvent) {
        // Events and messages are dropped while the view is detached or not visible.
        if (this.isAttachedToWindow && this.visibility == View.VISIBLE) {
            headerBusiness?.dispatchLiveEvent(event)
            footerBusiness?.dispatchLiveEvent(event)
        }
    }

    override fun handleRoomMessage(message: CRoomMessage) {
        if (this.isAttachedToWindow && this.visibility == View.VISIBLE) {
            headerBusiness?.dispatchRoomMessage(message)
            footerBusiness?.dispatchRoomMessage(message)
            when (message) {
                is AVLinkSharkStartAnchorMessage -> {
                    // A shark start message shows the end-link button at once.
                    findViewById<TextView>(R.id.btnEndLink)?.visibility = View.VISIBLE
                }
                is AVPKLinkResultMessage -> {
                    // A PK result with stage 4 shows the button 2000 ms later if the view is still
                    // attached; handler is null while detached, so nothing is posted then.
                    if (message.dataJSONObject.getIntValue("pkStage") == 4) {
                        handler?.postDelayed({
                            if (isAttachedToWindow) {
                                findViewById<TextView>(R.id.btnEndLink)?.visibility = View.VISIBLE
                            }
                        }, 2000)
                    }
                }
            }
        }
    }

    //region 内部方法
    /**
     * 播放PK动画
     */
    private fun playPkAnimation(videoItem: SVGAVideoEntity) {
        // The decode callback can arrive after dismiss or after detachment, so the animation
        // starts only while the view is attached and visible.
        if (!isAttachedToWindow || visibility != View.VISIBLE) return
        findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.VISIBLE
        // One loop means the SVGA plays once and stops.
        findViewById<SVGAImageView>(R.id.pkAnimation).loops = 1
        val svgaDrawable = SVGADrawable(videoItem)
        findViewById<SVGAImageView>(R.id.pkAnimation).setImageDrawable(svgaDrawable)
        findViewById<SVGAImageView>(R.id.pkAnimation).startAnimation()
        please(200) {
            // 亮出左右主播信息
            findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).apply {
                visibility = View.VISIBLE
                // Each box starts moved out by its own width, e.g. a 540 px box begins at -540 on
                // the left and +540 on the right.
                translationX = (-width).toFloat()
                alpha = 1F
            }.let { animate(it) { d() } }
            findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).apply {
                visibility = View.VISIBLE
                translationX = width.toFloat()
                alpha = 1F
            }.let { animate(it) { d() } }
        }.a {
            // 结束后延迟2.1s再执行左右主播信息的第二段动画
            please(200) {
                animate(findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo)) { i() }
                animate(findViewById<RelativeLayout>(R.id.rlRightAnchorInfo)) { i() }
            }.a {
                // Link info is made fully transparent before its animation, which runs 100 ms
                // after the anchor boxes' second stage.
                findViewById<LinearLayout>(R.id.llLinkInfo).alpha = 0F
                please(200) {
                    animate(findViewById<LinearLayout>(R.id.llLinkInfo)) { h() }
                }.a(100L).d()
            }.a(2100L).d()
        }.d()

        // 按玩法延迟显示结束连麦按钮
        handler?.postDelayed({
            if (isAttachedToWindow && gameCode != "PK") {
                findViewById<TextView>(R.id.btnEndLink)?.visibility = View.VISIBLE
            }
        }, when (gameCode) {
            "SHARK" -> 13000L
            "TOPIC" -> 5700L
            else -> 3000L
        })
    }
    //endregion
}
