/*
 * Shows a voice link between the local anchor and another anchor, with avatars, names, a follow
 * button and two slots that host header and footer business views. bindPlayers must run first,
 * because it stores the other anchor's uid, the link data and both business objects. updateFlags
 * then shows the panel, casts each business to View and adds it to its slot, and either plays the
 * PK intro or freezes the SVGA on its last frame. hide tears all of this down. Events, room
 * messages and SEI data reach the businesses only while the panel is attached and visible.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.alibaba.android.arouter.launcher.ARouter
import com.github.florent37.kotlin.pleaseanimate.please
import com.opensource.svgaplayer.SVGADrawable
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
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import kotlinx.android.synthetic.main.live_layout_audio_link.view.*

/**
 * 语音连麦
 */
class AudioLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkView {

    // Set by bindPlayers, mounted into flBusinessHeader by updateFlags, and given every forwarded
    // event while the panel is shown.
    private var headerBusiness: IAVLinkBusiness? = null

    private var footerBusiness: IAVLinkBusiness? = null

    // Stays empty until bindPlayers runs. It is the uid that setStreamState filters on and that
    // dispatchSeiData looks for among the speakers.
    private var otherUid: String? = ""
    private var gameCode: String? = ""

    // Built lazily on the first speaking frame from the other anchor, then reused.
    private var voiceDrawable: APNGDrawable? = null

    // Read at click time, so the right-side tap always uses the room id from the most recent
    // bindPlayers.
    private var linkData: AVLinkData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_audio_link, this, true)
        setOnClickListener {
            //占位 防止点击事件继续外传
        }

        IconFontUtils.applyIconFont(btnFollow)

        // Stays invisible until updateFlags.
        visibility = View.INVISIBLE

        // Opens the other anchor's live room through the router, built from the room id in the
        // stored link data.
        vLinkRight.setOnClickListener {
            ARouter.getInstance()
                .build(Uri.parse("xiaoxingqiu://plugin/LivePlugin?liveRoomId=${linkData?.otherLiveRoomId}&withoutAlertDialog=true&source=35"))
                .navigation()
        }
    }

    override fun setTextListeners(
        userClick: (String) -> Unit,
        followClick: (String) -> Unit
    ) {
        // otherUid is read when the click happens, not when the listener is set, so later
        // bindPlayers calls change the uid passed. A null uid is passed as an empty string.
        ivRightAvatar.setOnClickListener { userClick(otherUid ?: "") }
        btnFollow.setOnClickListener { followClick(otherUid ?: "") }
    }

    override fun bindPlayers(
        anchor: LivePeopleInfo,
        otherAnchor: LivePeopleInfo,
        data: AVLinkData,
        extraData: AVLinkExtraData,
        headerBusiness: IAVLinkBusiness?,
        footerBusiness: IAVLinkBusiness?
    ) {
        this.linkData = data
        otherUid = otherAnchor.uid
        gameCode = data.gameCode

        ivLeftAvatar.loadUrl(anchor.avatar)
        tvLeftName.text = anchor.username

        ivRightAvatar.loadUrl(otherAnchor.avatar)
        tvRightName.text = otherAnchor.username

        // The follow button is removed from layout when the local user already follows the other
        // anchor.
        btnFollow.isGone = otherAnchor.isFollow

        this.headerBusiness = headerBusiness
        this.footerBusiness = footerBusiness

        /** 语音窗口业务绑定 */
        headerBusiness?.bindData(data, extraData)
        // Both businesses get the same data here, but they become visible views only in
        // updateFlags.
        this.footerBusiness?.bindData(data, extraData)
    }

    override fun setStreamState(uid: String, isFollowed: Boolean) {
        // Ignores updates for any other uid. The toast appears only when the state becomes
        // followed, not when it becomes unfollowed.
        if (otherUid != uid) return
        btnFollow.isGone = isFollowed
        if (isFollowed) {
            LuxToast.showIconToast("关注成功")
        }
    }

    override fun setVisibilityFlags(visible: Boolean, animated: Boolean) {}

    override fun reset() {}

    override fun hide() {
        // Clearing the image view matters because showVoiceAnimation restarts only when the view's
        // drawable differs from voiceDrawable.
        voiceDrawable?.reset()
        ivRightAnimView.setImageDrawable(null)

        // Stops the SVGA with clearing so no frozen frame is left behind.
        pkAnimation.stopAnimation(true)
        pkAnimation.setImageDrawable(null)

        headerBusiness?.hide()
        footerBusiness?.hide()

        // Empties both slots so the business views are detached before the next updateFlags adds
        // them again.
        flBusinessHeader.removeAllViews()
        flBusinessFooter.removeAllViews()

        flContent.isInvisible = true
        flBusinessHeader.isInvisible = true
        flBusinessFooter.isInvisible = true
        pkAnimation.isInvisible = true

        // Once hidden, the dispatch methods stop forwarding, and pending SVGA parse callbacks skip
        // their work.
        isVisible = false
    }

    // Puts the panel 80dp plus the status bar height below the top. For example, at density 3 with
    // a 72px status bar that is 240 + 72 = 312px. The cast needs the parent to supply margin
    // layout params.
    override fun updateFlags(isPk: Boolean, isLongDuration: Boolean) {
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            LuxScreenUtil.dpToPx(80f) + StatusBarHelper.getStatusBarHeight(context)
        isVisible = true
        flContent.isVisible = true
        flBusinessHeader.isVisible = true
        flBusinessFooter.isVisible = true
        // Anchor rows and the background start invisible rather than gone, so they keep their
        // layout space while being animated in.
        rlLeftAnchorInfo.isInvisible = true
        rlRightAnchorInfo.isInvisible = true
        vBackground.isInvisible = true
        pkAnimation.isInvisible = true

        // Clearing before adding means repeated updateFlags calls never stack duplicate business
        // views.
        flBusinessHeader.removeAllViews()
        flBusinessFooter.removeAllViews()

        (headerBusiness as View?)?.let {
            // -1,-1 means MATCH_PARENT in both directions. The footer below uses -1,-2, which is
            // full width and wrap-content height.
            flBusinessHeader.addView(it, 0, FrameLayout.LayoutParams(-1, -1))
        }
        (footerBusiness as View?)?.let {
            flBusinessFooter.addView(it, 0, FrameLayout.LayoutParams(-1, -2))
        }

        // Shows the rows without animation. The non-PK path uses it, and so does a failed PK
        // parse.
        val showFlags: () -> Unit = {
            rlLeftAnchorInfo.isVisible = true
            rlRightAnchorInfo.isVisible = true
            vBackground.isVisible = true
        }

        // Parsing is asynchronous. The completion plays the intro only if hide has not run in the
        // meantime, which it checks through the attached and visible test.
        if (isPk) {
            SVGAParser(context).parse("live_audio_link_pk.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (isAttachedToWindow && isVisible) {
                        showAnimation(videoItem)
                        please(200L) {
                            // If the follow button is showing, its alpha is set to 0 and it is
                            // animated over 200ms. The animation starts after 5400ms for long
                            // durations, otherwise after 600ms.
                            if (btnFollow.isVisible) {
                                btnFollow.alpha = 0f
                                animate(btnFollow) {
                                    h()
                                }
                            }
                        }.withStartDelay(if (isLongDuration) 5400L else 600L).start()
                    }
                }

                // On a parse failure the rows still appear, only without the intro.
                override fun onError() {
                    showFlags()
                }
            })
        } else {
            // Non-PK mode uses the same file but only parks it on its final frame. For example, a
            // 60-frame file is stepped to frame 59. The rows are shown immediately, whatever the
            // parse result.
            SVGAParser(context).parse("live_audio_link_pk.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (isAttachedToWindow && isVisible) {
                        pkAnimation.isVisible = true
                        pkAnimation.setImageDrawable(SVGADrawable(videoItem))
                        // 停在最后一帧
                        pkAnimation.stepToFrame(videoItem.frames - 1, false)
                    }
                }

                override fun onError() {
                }
            })
            showFlags()
        }

        /** 语音窗口业务显示 */
        headerBusiness?.show(isLongDuration)
        footerBusiness?.show(isLongDuration)
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
        if (isAttachedToWindow && isVisible) {
            headerBusiness?.dispatchLiveEvent(event)
            footerBusiness?.dispatchLiveEvent(event)
        }
    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        if (isAttachedToWindow && isVisible) {
            headerBusiness?.dispatchRoomMessage(message)
            footerBusiness?.dispatchRoomMessage(message)
        }
    }

    override fun dispatchSeiData(data: SEIData) {
        if (isAttachedToWindow && isVisible) {
            headerBusiness?.dispatchSeiData(data)
            footerBusiness?.dispatchSeiData(data)
            // Only voice frames that list otherUid trigger the animation. Repeated frames while it
            // is already playing do not restart it.
            if (data is SEIData.VoiceData) {
                if (data.speakingUids.contains(otherUid)) {
                    showVoiceAnimation()
                }
            }
        }
    }

    /**
     * PK 连麦动画
     */
    private fun showAnimation(entity: SVGAVideoEntity) {
        pkAnimation.isVisible = true
        // Plays once. clearsAfterStop false keeps the last frame on screen after the animation
        // ends.
        pkAnimation.loops = 1
        pkAnimation.clearsAfterStop = false
        pkAnimation.setImageDrawable(SVGADrawable(entity))
        pkAnimation.startAnimation()

        // The slide distance is a quarter of the screen width plus 44dp. For example, 1080px at
        // density 3 gives 270 + 132 = 402px. The left row moves from -402 to an overshoot of 20
        // and then 0, and the right row mirrors it, over 600ms.
        val offset = (LuxScreenUtil.getScreenWidth() / 4).toFloat() + LuxScreenUtil.dpToPx(44f)
        rlLeftAnchorInfo.isVisible = true
        rlRightAnchorInfo.isVisible = true
        AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(rlLeftAnchorInfo, "translationX", -offset, 20f, 0f))
                .with(ObjectAnimator.ofFloat(rlRightAnchorInfo, "translationX", offset, -20f, 0f))
            duration = 600
            start()
        }

        // The background starts at alpha 0 and is animated over 500ms.
        please(500L) {
            vBackground.alpha = 0f
            animate(vBackground) {
                h()
            }
        }.start()
    }

    /**
     * 开启语音动画
     */
    private fun showVoiceAnimation() {
        // Plays a single loop. The end callback clears the image so the next speaking frame sees a
        // different drawable and plays it again.
        if (voiceDrawable == null) {
            voiceDrawable = APNGDrawable.fromResource(context, R.raw.live_voice_playing_big).apply {
                setLoopLimit(1)
                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        ivRightAnimView.setImageDrawable(null)
                    }
                })
            }
        }
        // The identity check keeps a playing animation from being reset on every SEI frame.
        if (ivRightAnimView.drawable != voiceDrawable) {
            voiceDrawable?.reset()
            ivRightAnimView.setImageDrawable(voiceDrawable)
        }
    }

}
