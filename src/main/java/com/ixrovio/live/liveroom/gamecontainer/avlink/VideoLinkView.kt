/*
 * Shows the video link panel over the live room, with the other anchor's info bar, two anchor info
 * blocks for PK mode, and header and footer slots for business views. The constructor sizes the PK
 * area and the two info blocks from the screen width. bindPlayers fills in avatars, names and
 * follow state, and stores two optional IAVLinkBusiness objects. updateFlags attaches those
 * objects as child views, and the view forwards live events, room messages and SEI data to them
 * only while it is attached and visible. hide detaches them and sets the view GONE. In PK mode
 * updateFlags parses an SVGA file, then plays it together with animations of the anchor info
 * blocks.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.github.florent37.kotlin.pleaseanimate.please
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.corecontainer.slide.widget.StatusBarHelper
import com.mivomex.common.view.MarqueeTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast

/**
 * 直播间连麦视图容器
 */
class VideoLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkView {

    /**
     * Durations in milliseconds passed to please for the entry stage and the exit stages of the PK
     * info animation.
     */
    companion object {
        private const val PK_VIEW_ANIMATION_IN = 200L
        private const val PK_VIEW_ANIMATION_OUT = 200L
    }

    /**
     * Set by bindPlayers; the only part read here is otherLiveRoomId, which goes into the
     * navigation URI when the right video area is tapped.
     */
    private var linkData: AVLinkData? = null
    /**
     * Header and footer business objects saved by bindPlayers; updateFlags casts each non-null one
     * to View, so each must be a View to be attached.
     */
    private var headerBusiness: IAVLinkBusiness? = null
    private var footerBusiness: IAVLinkBusiness? = null
    /**
     * Uid of the other anchor; the click callbacks receive it, and setStreamState compares against
     * it to ignore other users.
     */
    private var otherUid: String? = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link, this, true)
        // Registering a listener makes the container clickable, so taps on its empty areas are
        // consumed here instead of reaching the views below it.
        setOnClickListener {
            // do nothing
        }
        // All sizes derive from the screen width: for 1080 px, height is 1080*8/15 = 576, half
        // width 540, info height 576*0.27 = 155, left bottom margin 135 and right bottom margin 80
        // after truncation.
        val videoLinkWidth = LuxScreenUtil.getScreenWidth()
        // Multiplying before dividing keeps precision in integer math: a width of 1000 gives 533
        // here, but 1000/15*8 would give 528.
        val videoLinkHeight = videoLinkWidth * 8 / 15
        val halfScreenWidth = videoLinkWidth / 2
        val anchorInfoHeight = (videoLinkHeight * 0.27).toInt()
        val leftAnchorInfoBottomMargin = (videoLinkHeight * 0.235).toInt()
        val rightAnchorInfoBottomMargin = (videoLinkHeight * 0.14).toInt()

        findViewById<FrameLayout>(R.id.flPkAnimation).layoutParams.apply {
            width = videoLinkWidth
            height = videoLinkHeight
        }
        findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).layoutParams.apply {
            // The cast lets the block set bottomMargin, and it throws if the parent's layout
            // params are not MarginLayoutParams.
            this as MarginLayoutParams
            width = halfScreenWidth
            height = anchorInfoHeight
            bottomMargin = leftAnchorInfoBottomMargin
        }
        findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).layoutParams.apply {
            this as MarginLayoutParams
            width = halfScreenWidth
            height = anchorInfoHeight
            bottomMargin = rightAnchorInfoBottomMargin
        }

        findViewById<TextView>(R.id.btnFollow).apply {
            IconFontUtils.applyIconFont(this)
        }
        // Starts invisible; setVisibilityFlags or updateFlags make the container visible.
        visibility = View.INVISIBLE

        // Tapping the other anchor's half opens a route whose query carries linkData's
        // otherLiveRoomId.
        findViewById<View>(R.id.vLinkRight).setOnClickListener {
            ARouter.getInstance().build(Uri.parse("xiaoxingqiu://plugin/LivePlugin" + "?liveRoomId=" + linkData?.otherLiveRoomId + "&withoutAlertDialog=true&source=35")).navigation()
        }
    }

    override fun setTextListeners(
        userClick: (String) -> Unit,
        followClick: (String) -> Unit
    ) {
        // Both listeners read otherUid at click time, so they follow the latest bindPlayers even
        // when they were set before it.
        findViewById<LinearLayout>(R.id.llLinkInfo).setOnClickListener {
            userClick(otherUid ?: "")
        }
        findViewById<TextView>(R.id.btnFollow).setOnClickListener {
            followClick(otherUid ?: "")
        }
    }

    /**
     * 绑定连麦双方主播信息和业务视图
     */
    override fun bindPlayers(anchor: LivePeopleInfo, otherAnchor: LivePeopleInfo,
                             data: AVLinkData,
                             extraData: AVLinkExtraData,
                             headerBusiness: IAVLinkBusiness?, footerBusiness: IAVLinkBusiness?
                             ) {
        linkData = data
        otherUid = otherAnchor.uid
        // The top info bar shows only the other anchor; the left and right PK blocks show this
        // room's anchor and the other anchor.
        findViewById<YppImageView>(R.id.ivAvatar).loadUrl(otherAnchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvName).text = otherAnchor.username
        // The follow button is hidden when the other anchor is already followed.
        findViewById<TextView>(R.id.btnFollow).visibility = if (otherAnchor.isFollow) View.GONE else View.VISIBLE

        findViewById<YppImageView>(R.id.ivLeftAvatar).loadUrl(anchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvLeftName).text = anchor.username

        findViewById<YppImageView>(R.id.ivRightAvatar).loadUrl(otherAnchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvRightName).text = otherAnchor.username

        // New businesses replace the stored ones without hide being called on the old ones here.
        this.headerBusiness = headerBusiness
        this.footerBusiness = footerBusiness
        this.headerBusiness?.bindData(data, extraData)
        this.footerBusiness?.bindData(data, extraData)
    }

    /**
     * 更新是否关注
     */
    override fun setStreamState(uid: String, isFollow: Boolean) {
        // Follow updates for any uid other than the bound other anchor are ignored.
        if (uid != otherUid) {
            return
        }
        findViewById<TextView>(R.id.btnFollow).visibility = if (isFollow) View.GONE else View.VISIBLE
        // The toast appears only when the anchor becomes followed; an unfollow just shows the
        // button again.
        if (isFollow) {
            LuxToast.showIconToast("关注成功")
        }
    }

    override fun hide() {
        // Stops the PK animation and clears its drawable, so the parsed SVGA is not kept after
        // hiding.
        findViewById<SVGAImageView>(R.id.pkAnimation).apply {
            stopAnimation(true)
            setImageDrawable(null)
        }
        headerBusiness?.hide()
        footerBusiness?.hide()
        // Removing the business views frees them to be added again by the next updateFlags.
        findViewById<FrameLayout>(R.id.flBusinessHeader).removeAllViews()
        findViewById<FrameLayout>(R.id.flBusinessFooter).removeAllViews()
        findViewById<FrameLayout>(R.id.flContent).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.INVISIBLE
        // GONE makes the dispatch methods and playPkAnimation skip their work until a flags method
        // shows the view again.
        visibility = View.GONE
    }

    /**
     * Places the view below an 86dp offset plus the status bar height, and makes it visible with
     * every inner section still hidden.
     */
    override fun setVisibilityFlags(focusVideo: Boolean, pkMode: Boolean) {
        layoutParams.apply {
            this as MarginLayoutParams
            topMargin =  LuxScreenUtil.dp2px(86f) + StatusBarHelper.getStatusBarHeight(context)
        }
        visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flContent).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.INVISIBLE
    }

    /**
     * Uses the same top offset as setVisibilityFlags, but takes pkMode as its first parameter.
     */
    override fun updateFlags(pkMode: Boolean, focusVideo: Boolean) {
        layoutParams.apply {
            this as MarginLayoutParams
            topMargin =  LuxScreenUtil.dp2px(86f) + StatusBarHelper.getStatusBarHeight(context)
        }
        visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.llLinkInfo).visibility = View.INVISIBLE
        // Clearing first avoids re-adding a view that is already a child, which addView would
        // reject with IllegalStateException.
        findViewById<FrameLayout>(R.id.flBusinessHeader).removeAllViews()
        findViewById<FrameLayout>(R.id.flBusinessFooter).removeAllViews()
        (headerBusiness as View?)?.let {
            findViewById<FrameLayout>(R.id.flBusinessHeader).addView(it, 0, LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            ))
        }
        (footerBusiness as View?)?.let {
            findViewById<FrameLayout>(R.id.flBusinessFooter).addView(it, 0, LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ))
        }
        // In PK mode the info bar stays invisible here and is shown only if the SVGA file fails to
        // parse; a parsed entity goes to playPkAnimation.
        if (pkMode) {
            SVGAParser(context).a("live_video_link_pk.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    findViewById<LinearLayout>(R.id.llLinkInfo).visibility = View.VISIBLE
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    playPkAnimation(videoItem)
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.llLinkInfo).visibility = View.VISIBLE
        }

        // The businesses are shown only after their views have been attached above.
        headerBusiness?.show(focusVideo)
        footerBusiness?.show(focusVideo)
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
        // Events that arrive while the view is detached or not visible are dropped, not queued.
        if (isAttachedToWindow && visibility == View.VISIBLE) {
            headerBusiness?.dispatchLiveEvent(event)
            footerBusiness?.dispatchLiveEvent(event)
        }
    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        if (isAttachedToWindow && visibility == View.VISIBLE) {
            headerBusiness?.dispatchRoomMessage(message)
            footerBusiness?.dispatchRoomMessage(message)
        }
    }

    override fun dispatchSeiData(data: SEIData) {
        if (isAttachedToWindow && visibility == View.VISIBLE) {
            headerBusiness?.dispatchSeiData(data)
            footerBusiness?.dispatchSeiData(data)
        }
    }

    override fun reset() {
    }

    private fun playPkAnimation(videoItem: SVGAVideoEntity) {
        // If the view was hidden or detached by the time the parse result arrives, nothing is
        // played.
        if (isAttachedToWindow && visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.flPkAnimation).visibility = View.VISIBLE
            // A single loop makes the PK intro play once.
            findViewById<SVGAImageView>(R.id.pkAnimation).setLoops(1)
            val drawable = SVGADrawable(videoItem)
            findViewById<SVGAImageView>(R.id.pkAnimation).setImageDrawable(drawable)
            findViewById<SVGAImageView>(R.id.pkAnimation).b()
            please(PK_VIEW_ANIMATION_IN) {
                findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).visibility = View.VISIBLE
                // Each block starts shifted off by its own width, the left one to the left and the
                // right one to the right, at full opacity; a 540 px block starts at translationX
                // -540 or 540.
                findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).translationX = -findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).width.toFloat()
                findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).alpha = 1f
                animate(findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo)) {
                    d()
                }
                findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).translationX = findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).width.toFloat()
                findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).alpha = 1f
                animate(findViewById<RelativeLayout>(R.id.rlRightAnchorInfo)) {
                    d()
                }
            }.a {
                please(PK_VIEW_ANIMATION_OUT) {
                    animate(findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo)) {
                        i()
                    }
                    animate(findViewById<RelativeLayout>(R.id.rlRightAnchorInfo)) {
                        i()
                    }
                }.a {
                    // The info bar is set fully transparent before the final stage animates it.
                    findViewById<LinearLayout>(R.id.llLinkInfo).alpha = 0f
                    please(PK_VIEW_ANIMATION_OUT) {
                        animate(findViewById<LinearLayout>(R.id.llLinkInfo)) {
                            h()
                        }
                    }.a(100L).d()
                }.a(2100L).d()
            }.d()
        }
    }
}
