/*
 * Shows a two-anchor audio link panel with avatars, names, a follow button and an end-link button,
 * and hosts optional header and footer business views. The caller is expected to register
 * callbacks, then call startLink to bind data, then updateLayout to show the panel. updateLayout
 * parses an SVGA file and, once it loads, showAnimation slides the anchor rows in and fades
 * controls in on per-game delays. Live events and room messages are only handled while the view is
 * attached and visible, and they are passed on to both business objects. dismiss clears animations
 * and business views and sets the view to GONE until the next updateLayout.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.github.florent37.kotlin.pleaseanimate.please
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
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
import com.ixrovio.streaming.R
import com.mivomex.common.view.MarqueeTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast

class AudioLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkView {

    /**
     * The header and footer businesses are kept from startLink so that updateLayout can cast them
     * to View and insert them, and dismiss can hide them.
     */
    private var headerBusiness: IAVLinkBusiness? = null
    private var footerBusiness: IAVLinkBusiness? = null
    private var voiceAnimDrawable: APNGDrawable? = null
    private var endLinkListener: (() -> Unit)? = null
    /**
     * Holds the other anchor's uid; it is compared in updateLinkStatus and passed to the avatar
     * and follow click callbacks, with null sent as an empty string.
     */
    private var otherUid: String? = ""
    /**
     * Copied from the link data in startLink and read by showAnimation to choose how the end-link
     * button appears.
     */
    private var gameCode: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.stm_layout_audio_link, this, true)
        // An empty listener makes the panel clickable, so taps on its blank areas are handled here
        // and not by views behind it.
        setOnClickListener { _ ->
        }
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.btnFollow))
        // The panel stays invisible after inflation and is only shown by updateLayout.
        this.visibility = View.INVISIBLE
    }

    override fun hide() {
    }

    override fun setOnEndLinkListener(endLink: (() -> Unit)) {
        endLinkListener = endLink
    }

    override fun setLinkCallbacks(
        endLink: () -> Unit,
        userClick: (String) -> Unit,
        followClick: (String) -> Unit
    ) {
        findViewById<TextView>(R.id.btnEndLink).setOnClickListener {
            endLink()
        }
        findViewById<YppImageView>(R.id.ivRightAvatar).setOnClickListener {
            userClick(otherUid ?: "")
        }
        findViewById<TextView>(R.id.btnFollow).setOnClickListener {
            followClick(otherUid ?: "")
        }
    }

    /**
     * Binds both anchors and the link data but does not make anything visible. Both businesses are
     * stored before bindData runs, so later calls act on the same objects.
     */
    override fun startLink(
        anchor: LivePeopleInfo,
        otherAnchor: LivePeopleInfo,
        data: AVLinkData,
        extraData: AVLinkExtraData,
        headerBusiness: IAVLinkBusiness?,
        footerBusiness: IAVLinkBusiness?
    ) {
        this.otherUid = otherAnchor.uid
        this.gameCode = data.gameCode
        findViewById<YppImageView>(R.id.ivLeftAvatar).loadUrl(anchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvLeftName).text = anchor.username

        findViewById<YppImageView>(R.id.ivRightAvatar).loadUrl(otherAnchor.avatar)
        findViewById<MarqueeTextView>(R.id.tvRightName).text = otherAnchor.username

        // The follow button is hidden when the other anchor is already followed.
        findViewById<TextView>(R.id.btnFollow).visibility =
            if (otherAnchor.isFollow) View.GONE else View.VISIBLE
        this.headerBusiness = headerBusiness
        this.footerBusiness = footerBusiness
        headerBusiness?.bindData(data, extraData)
        this.footerBusiness?.bindData(data, extraData)

        // The end-link listener reaches the header only if setOnEndLinkListener ran before this
        // call and the header is an AnchorVideoLinkPkHeader.
        if (headerBusiness is AnchorVideoLinkPkHeader && endLinkListener != null) {
            endLinkListener?.let {
                headerBusiness.setOnOperatorListener(it)
            }
        }
    }

    override fun updateMicState(micEnabled: Boolean, muted: Boolean) {
    }

    override fun updateLinkStatus(
        uid: String,
        followed: Boolean
    ) {
        // Follow updates for any uid other than the current other anchor are ignored.
        if (otherUid != uid)
            return
        findViewById<TextView>(R.id.btnFollow).visibility =
            if (followed) View.GONE else View.VISIBLE

        if (followed) {
            LuxToast.show("关注成功")

        }
    }

    override fun dismiss() {
        // The voice animation is reset and the image is cleared so that the next
        // showVoiceAnimation call starts it again from the beginning.
        voiceAnimDrawable?.reset()
        findViewById<ImageView>(R.id.ivRightAnimView).setImageDrawable(null)
        findViewById<SVGAImageView>(R.id.pkAnimation).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.pkAnimation).setImageDrawable(null)
        headerBusiness?.hide()
        footerBusiness?.hide()
        // The business containers are emptied so that updateLayout can add the business views
        // again without a duplicate parent.
        findViewById<FrameLayout>(R.id.flBusinessHeader).removeAllViews()
        findViewById<FrameLayout>(R.id.flBusinessFooter).removeAllViews()
        findViewById<FrameLayout>(R.id.flContent).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.INVISIBLE
        findViewById<SVGAImageView>(R.id.pkAnimation).visibility = View.INVISIBLE
        visibility = View.GONE
    }

    /**
     * Shows the containers but keeps the anchor rows, background, PK animation and end-link button
     * hidden until the SVGA result arrives. The business views are then re-added at index 0 and
     * sized to fill the header width.
     */
    override fun updateLayout(expanded: Boolean, visible: Boolean) {
        val params = layoutParams as MarginLayoutParams
        params.topMargin = LuxScreenUtil.dp2px(80f)

        visibility = View.VISIBLE

        findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flBusinessFooter).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).visibility = View.INVISIBLE
        findViewById<View>(R.id.vBackground).visibility = View.INVISIBLE
        findViewById<SVGAImageView>(R.id.pkAnimation).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.btnEndLink).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flBusinessHeader).removeAllViews()
        findViewById<FrameLayout>(R.id.flBusinessFooter).removeAllViews()
        (headerBusiness as View?)?.let {
            findViewById<FrameLayout>(R.id.flBusinessHeader).addView(
                it, 0,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
        }
        (footerBusiness as View?)?.let {
            findViewById<FrameLayout>(R.id.flBusinessFooter).addView(
                it, 0,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
        }

        val svgaParse = SVGAParser(context)
        // If parsing fails, the hidden rows, background and end-link button are shown at once
        // without any animation.
        svgaParse.a("live_audio_link_pk.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                showAnimation(videoItem)
            }

            override fun onError() {
                findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).visibility = View.VISIBLE
                findViewById<View>(R.id.vBackground).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnEndLink).visibility = View.VISIBLE
            }
        })

        // show runs right after the parse is started, so the business views may appear before the
        // PK animation does.
        headerBusiness?.show(visible)
        footerBusiness?.show(visible)
    }

    override fun handleLiveEvent(event: LiveEvent) {
        // This guard drops events while the panel is detached or hidden, for example after dismiss
        // has set it to GONE.
        if (!isAttachedToWindow || visibility != View.VISIBLE) {
            return
        }
        headerBusiness?.dispatchLiveEvent(event)
        footerBusiness?.dispatchLiveEvent(event)


        when (event) {
            is LiveEvent.LinkVoiceAnimEvent -> {
                showVoiceAnimation()
            }
        }
    }

    override fun handleRoomMessage(message: CRoomMessage) {
        if (!isAttachedToWindow || visibility != View.VISIBLE) {
            return
        }
        headerBusiness?.dispatchRoomMessage(message)
        footerBusiness?.dispatchRoomMessage(message)

        // A shark start message shows the end-link button at once.
        if (message is AVLinkSharkStartAnchorMessage) {
            findViewById<TextView>(R.id.btnEndLink)?.visibility = VISIBLE
        } else if (message is AVPKLinkResultMessage) {
            val pkStage: Int = message.dataJSONObject.getIntValue("pkStage")
            // When pkStage equals 4, the button is shown after 2000 ms. The posted block checks
            // attachment again, and handler is null when the view is detached, so in that case
            // nothing is posted.
            if (pkStage == 4) {
                handler?.postDelayed({
                    if (isAttachedToWindow) {
                        findViewById<TextView>(R.id.btnEndLink)?.visibility = VISIBLE

                    }
                }, 2000L)
            }
        }


    }

    /**
     * Runs after parsing succeeds. If the panel was dismissed or detached in the meantime it
     * returns early, and the anchor rows stay hidden.
     */
    private fun showAnimation(videoItem: SVGAVideoEntity) {
        if (!isAttachedToWindow || visibility != View.VISIBLE) {
            return
        }

        findViewById<SVGAImageView>(R.id.pkAnimation).visibility = View.VISIBLE
        // The animation plays once, and clearsAfterStop is set to false.
        findViewById<SVGAImageView>(R.id.pkAnimation).loops = 1
        findViewById<SVGAImageView>(R.id.pkAnimation).clearsAfterStop = false
        val drawable = SVGADrawable(videoItem)
        findViewById<SVGAImageView>(R.id.pkAnimation).setImageDrawable(drawable)
        findViewById<SVGAImageView>(R.id.pkAnimation).b()

        // Worked example: a 1080 px wide screen at density 3 gives 1080/4 = 270 plus 132 = 402 px.
        // The left row starts at -402, goes to 20 and then to 0, and the right row mirrors it.
        val star =
            LuxScreenUtil.getScreenWidth().div(4).toFloat() + LuxScreenUtil.dp2px(44f)
        findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlRightAnchorInfo).visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        animatorSet.play(
            ObjectAnimator.ofFloat(
                findViewById<RelativeLayout>(R.id.rlLeftAnchorInfo),
                "translationX",
                -star,
                20f,
                0f
            )
        )
            .with(
                ObjectAnimator.ofFloat(
                    findViewById<RelativeLayout>(R.id.rlRightAnchorInfo),
                    "translationX",
                    star,
                    -20f,
                    0f
                )
            )
        animatorSet.duration = 600
        animatorSet.start()

        please(500) {
            // Alpha is set to 0 first so that the background starts from transparent.
            findViewById<View>(R.id.vBackground).alpha = 0f
            animate(findViewById<View>(R.id.vBackground)) {
                h()
            }
        }.d()


        // 关注按钮延迟渐显
        please(200) {
            // The follow button only gets this treatment when it is visible, which means the other
            // anchor is not followed yet.
            if (findViewById<TextView>(R.id.btnFollow).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.btnFollow).alpha = 0f
                animate(findViewById<TextView>(R.id.btnFollow)) {
                    h()
                }
            }
        }.a(5400).d()

        // The delay is 12000 ms for SHARK, 5400 ms for TOPIC and 3000 ms for any other game code.
        var time :Long = 3000
        // 结束连麦按钮出现的延迟,按玩法区分

        when (gameCode) {
            "SHARK" -> time = 12000
            "TOPIC" -> time = 5400
        }

        // In PK games the button is hidden here. handleRoomMessage shows it again when a PK result
        // message arrives with pkStage 4.
        if (gameCode == "PK") {
            findViewById<TextView>(R.id.btnEndLink)?.visibility = GONE

        } else {
            please(200) {
                findViewById<TextView>(R.id.btnEndLink).alpha = 0f
                animate(findViewById<TextView>(R.id.btnEndLink)) {
                    h()
                }
            }.a(time).d()
        }


    }


    private fun showVoiceAnimation() {
        // The drawable is created once, with a loop limit of 1. Its end callback clears the image
        // view, so a finished playback leaves the image view empty.
        if (voiceAnimDrawable == null) {
            voiceAnimDrawable = APNGDrawable.fromResource(context, R.raw.live_voice_playing_big)
            voiceAnimDrawable?.setLoopLimit(1)
            voiceAnimDrawable?.registerAnimationCallback(object :
                Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    findViewById<ImageView>(R.id.ivRightAnimView).setImageDrawable(null)
                }
            })
        }

        // If the drawable is already set, it is still playing, so repeated events do not restart
        // it. After it ends and is cleared, the next event resets it and plays it again.
        if (findViewById<ImageView>(R.id.ivRightAnimView).drawable != voiceAnimDrawable) {
            voiceAnimDrawable?.reset()

            findViewById<ImageView>(R.id.ivRightAnimView).setImageDrawable(voiceAnimDrawable)
        }
    }
}
