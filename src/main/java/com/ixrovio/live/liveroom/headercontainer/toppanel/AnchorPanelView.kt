/*
 * Shows the anchor's info panel at the top of a live room. The layout is inflated once in init,
 * and each method then looks up its child views by id to set image, text, size or visibility.
 * Callers fill the panel with bindAnchor or updateAnchorInfo, then drive the follow and fan-club
 * controls through setFollowState. That method records panelFollowState and picks a button or an
 * APNG animation from its flags and the fan-club info held by LiveRepository. showVoicePlaying and
 * hideVoicePlaying share one cached drawable, and follow clicks are exposed as an Observable.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.mivomex.common.view.MarqueeTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.util.base.ScreenUtil

import io.reactivex.Observable

/**
 * Desc: 主播信息面板
 * <p>
 */

class AnchorPanelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 关注状态  0 表示显示关注按钮  1 表示不显示关注按钮
    var panelFollowState = 0
        /**
         * Only setFollowState writes this: 0 when called with followed = true, which also shows
         * btnFollow, and 1 for every other call.
         */
        private set

    /**
     * Null until the first showVoicePlaying call; after that the same instance is reused by both
     * showVoicePlaying and hideVoicePlaying.
     */
    private var animationDrawable: APNGDrawable? = null

    init {
        // Every method here brackets its body with an AppMethodBeat.i/o pair carrying the same
        // number, so an early return added to a method would skip its o call.
        AppMethodBeat.i(48947) //AnchorPanelView.<init>

        // Attaches the layout to this view; all findViewById calls in the other methods depend on
        // it having run.
        LayoutInflater.from(context).inflate(R.layout.live_panel_anchor, this, true)

        AppMethodBeat.o(48947) //AnchorPanelView.<init> (Landroid.content.Context;Landroid.util.AttributeSet;I)V
    }

    val followObservable: Observable<Any>
        get() {
            AppMethodBeat.i(48935) //AnchorPanelView.getFollowObservable
            // Each read builds a new Observable from clicks on the enclosing btnFollowLayout, not
            // on btnFollow itself.
            val clicks = RxView.clicks(findViewById<RelativeLayout>(R.id.btnFollowLayout))
            AppMethodBeat.o(48935) //AnchorPanelView.getFollowObservable ()Lio.reactivex.Observable;
            return clicks
        }

    fun bindAnchor(roomType: RoomType, avatar: String, name: String, id: String) {
        AppMethodBeat.i(48936) //AnchorPanelView.bindAnchor
        // ROUND rooms get a square avatar with 8dp rounded corners; all other room types call
        // setCircleType(1) instead.
        if (roomType == RoomType.ROUND) {
            findViewById<YppImageView>(R.id.ivAnchorAvatar)
                    .setRadius(LuxScreenUtil.dp2px(8f))
                    .loadUrl(avatar)
        } else {
            findViewById<YppImageView>(R.id.ivAnchorAvatar)
                    .setCircleType(1)
                    .loadUrl(avatar)
        }
        findViewById<YppImageView>(R.id.ivAnchorAvatar).scaleType = ImageView.ScaleType.CENTER_CROP
        findViewById<MarqueeTextView>(R.id.tvAnchorName).text = name
        // bindAnchor does not reset the ID's visibility or the avatar size, so after
        // applyCompactLayout has run the ID stays hidden and the avatar stays at 28dp.
        findViewById<TextView>(R.id.tvAnchorID).text = id
        AppMethodBeat.o(48936) //AnchorPanelView.bindAnchor (Lcom.ixrovio.baselive.constant.RoomType;Ljava.lang.String;Ljava.lang.String;Ljava.lang.String;)V
    }


    fun setPanelBackground(showBg: Boolean) {
        AppMethodBeat.i(48937) //AnchorPanelView.setPanelBackground
        // True sets the live_bg_anchor drawable, and false clears the background entirely.
        if (showBg) {
            findViewById<ConstraintLayout>(R.id.anchorPanelBg).background = context.resources.getDrawable(R.drawable.live_bg_anchor)
        } else {
            findViewById<ConstraintLayout>(R.id.anchorPanelBg).background = null
        }
        AppMethodBeat.o(48937) //AnchorPanelView.setPanelBackground (Z)V
    }


    fun showVoicePlaying() {
        AppMethodBeat.i(48938) //AnchorPanelView.showVoicePlaying
        // Uses INVISIBLE rather than GONE when hiding, so the indicator keeps its layout space
        // between shows.
        if (findViewById<ImageView>(R.id.voice_playing).visibility != View.VISIBLE) {
            findViewById<ImageView>(R.id.voice_playing).visibility = View.VISIBLE
        }
        if (animationDrawable == null) {
            animationDrawable = APNGDrawable.fromResource(context, R.raw.live_voice_playing).apply {
                this.setLoopLimit(1)
                // With a loop limit of 1, the end callback clears the image, and the next
                // showVoicePlaying sees a mismatched drawable and reattaches it.
                this.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        AppMethodBeat.i(48934) //null.onAnimationEnd
                        findViewById<ImageView>(R.id.voice_playing).setImageDrawable(null)
                        AppMethodBeat.o(48934) //null.onAnimationEnd (Landroid.graphics.drawable.Drawable;)V
                    }
                })
            }
            findViewById<ImageView>(R.id.voice_playing).setImageDrawable(animationDrawable)
        }
        // Skipped while the drawable is still attached, so repeated calls during playback do not
        // reset it; after the end callback or hideVoicePlaying it is reset and set again.
        if (findViewById<ImageView>(R.id.voice_playing).drawable != animationDrawable) {
            animationDrawable?.reset()
            findViewById<ImageView>(R.id.voice_playing).setImageDrawable(animationDrawable)
        }
        AppMethodBeat.o(48938) //AnchorPanelView.showVoicePlaying ()V
    }

    fun hideVoicePlaying() {
        AppMethodBeat.i(48939) //AnchorPanelView.hideVoicePlaying
        // Leaves the cached drawable in place, so the next showVoicePlaying only resets and
        // reattaches it.
        animationDrawable?.reset()
        findViewById<ImageView>(R.id.voice_playing).setImageDrawable(null)
        findViewById<ImageView>(R.id.voice_playing).visibility = View.INVISIBLE
        AppMethodBeat.o(48939) //AnchorPanelView.hideVoicePlaying ()V
    }

    fun showFollowAnimation() {
        AppMethodBeat.i(48940) //AnchorPanelView.showFollowAnimation
        // Clears the label so only the animation shows; a new drawable is built on every call and
        // btnFollow's visibility is not changed.
        findViewById<LuxButton>(R.id.btnFollow).text = ""
        val apngDrawable = APNGDrawable.fromResource(EnvironmentService.getInstance().context, R.raw.live_top_panel_follow)
        findViewById<LuxButton>(R.id.btnFollow).setBackgroundDrawable(apngDrawable)
        apngDrawable.setLoopLimit(1)
        apngDrawable.start()
        AppMethodBeat.o(48940) //AnchorPanelView.showFollowAnimation ()V
    }


    fun showJoinFanClubSuccess() {
        AppMethodBeat.i(48941) //AnchorPanelView.showJoinFanClubSuccess
        // Swaps btnFollow for the fan-club image and plays the success APNG once on it.
        findViewById<LuxButton>(R.id.btnFollow).visibility = View.GONE
        findViewById<ImageView>(R.id.btnJoinFanClub).visibility = View.VISIBLE

        val apngDrawable = APNGDrawable.fromResource(EnvironmentService.getInstance().context, R.raw.live_apng_top_panel_join_fans_success)
        findViewById<ImageView>(R.id.btnJoinFanClub).setImageDrawable(apngDrawable)
        apngDrawable.setLoopLimit(1)
        apngDrawable.start()
        AppMethodBeat.o(48941) //AnchorPanelView.showJoinFanClubSuccess ()V
    }

    fun setFollowState(followed: Boolean, isFansClub: Boolean) {
        AppMethodBeat.i(48942) //AnchorPanelView.setFollowState
        // Reset to 60dp on each call; showLevelAndSex lowers it afterwards.
        findViewById<MarqueeTextView>(R.id.tvAnchorName).minWidth = ScreenUtil.dp2px(60f)


        if (followed) {
            panelFollowState = 0
            findViewById<LuxButton>(R.id.btnFollow).text = "关注"
            // Drops any APNG background left by showFollowAnimation before applying the gradient
            // colours.
            findViewById<LuxButton>(R.id.btnFollow).setBackgroundDrawable(null)
            findViewById<LuxButton>(R.id.btnFollow).setNormalColors(
                    intArrayOf(Color.parseColor("#50B4FF"), Color.parseColor("#9B7BFF"), Color.parseColor("#FF4FDE"), Color.parseColor("#FF8922")),
                    android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT
            )
            findViewById<MarqueeTextView>(R.id.tvAnchorName).maxWidth = ScreenUtil.dp2px(82f)
            findViewById<LuxButton>(R.id.btnFollow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnJoinFanClub).visibility = View.GONE
        } else {
            panelFollowState = 1
            if (isFansClub) {
                val fansInfo = LiveRepository.getInstance().fansClubInfo
                // Only a non-null info with isFans false shows the join button; a null info also
                // falls to the else branch and plays the success animation.
                if (fansInfo?.isFans == false) {
                    findViewById<LuxButton>(R.id.btnFollow).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnJoinFanClub).visibility = View.VISIBLE
                } else {
                    findViewById<LuxButton>(R.id.btnFollow).visibility = View.GONE
                    showJoinFanClubSuccess()
                }

            } else {
                val fansInfo = LiveRepository.getInstance().fansClubInfo
                // Example: followed = false, isFansClub = false, fansClubInfo null gives
                // isFans?.== false as false, so btnFollow is hidden and the join-success animation
                // plays.
                if (fansInfo?.isFans == false) {
                    showFollowAnimation()
                } else {
                    findViewById<LuxButton>(R.id.btnFollow).visibility = View.GONE
                    showJoinFanClubSuccess()
                }
            }
        }
        AppMethodBeat.o(48942) //AnchorPanelView.setFollowState (ZZ)V
    }

    fun showLevelAndSex(levelUrl: String, isWoman: Boolean) {
        AppMethodBeat.i(48943) //AnchorPanelView.showLevelAndSex
        // Must run first: setFollowState sets the name's minimum width to 60dp, which the last
        // step then lowers to 1dp. It re-applies the current follow state (0 shows the button).
        setFollowState(panelFollowState == 0, true)
        // Because isFansClub is passed as true, a state of 1 always takes the fan-club branch and
        // never reaches showFollowAnimation.
        findViewById<YppImageView>(R.id.levelAnchor).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.sexAnchor).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.sexAnchor).setImageResource(if (isWoman) R.drawable.live_female else R.drawable.live_male )
        findViewById<YppImageView>(R.id.levelAnchor).loadUrl(levelUrl)
        // Set last so it overrides the 60dp minimum that setFollowState just applied.
        findViewById<MarqueeTextView>(R.id.tvAnchorName).minWidth = ScreenUtil.dp2px(1f)

        AppMethodBeat.o(48943) //AnchorPanelView.showLevelAndSex (Ljava.lang.String;Z)V
    }

    fun setFollowButtonVisible(visible: Boolean) {
        AppMethodBeat.i(48944) //AnchorPanelView.setFollowButtonVisible
        findViewById<LuxButton>(R.id.btnFollow).visibility = if (visible) View.GONE else View.VISIBLE
        AppMethodBeat.o(48944) //AnchorPanelView.setFollowButtonVisible (Z)V
    }

    /**
     * 更新顶部面板的主播信息
     */
     public fun updateAnchorInfo(anchorAvatar: String?, anchorName: String?, shouldLiveSquare: Boolean) {
        AppMethodBeat.i(48945) //AnchorPanelView.updateAnchorInfo
        // Runs first so the avatar is resized before it loads. The avatar is always circular here,
        // whatever the room type.
        applyCompactLayout()
        findViewById<YppImageView>(R.id.ivAnchorAvatar)
                .setCircleType(1)
                .loadUrl(anchorAvatar)
        findViewById<YppImageView>(R.id.ivAnchorAvatar).scaleType = ImageView.ScaleType.CENTER_CROP
        findViewById<MarqueeTextView>(R.id.tvAnchorName).text = anchorName
        // 是否隐藏关注按钮
        findViewById<LuxButton>(R.id.btnFollow).visibility = if (shouldLiveSquare) View.GONE else View.VISIBLE
        AppMethodBeat.o(48945) //AnchorPanelView.updateAnchorInfo (Ljava.lang.String;Ljava.lang.String;Z)V
    }

    /**
     * 应用紧凑布局样式：隐藏 ID，缩小头像
     */
    private fun applyCompactLayout() {
        AppMethodBeat.i(48946) //AnchorPanelView.applyCompactLayout
        // 隐藏 ID 行
        findViewById<TextView>(R.id.tvAnchorID).visibility = View.GONE

        // 缩小头像尺寸到 28dp
        findViewById<YppImageView>(R.id.ivAnchorAvatar).layoutParams.width = LuxScreenUtil.dp2px(28f)
        findViewById<YppImageView>(R.id.ivAnchorAvatar).layoutParams.height = LuxScreenUtil.dp2px(28f)

        // 设置内边距
        findViewById<ConstraintLayout>(R.id.anchorPanelBg).setPadding(0, 0, LuxScreenUtil.dp2px(3f), 0)

        // 关注按钮样式调整
        findViewById<LuxButton>(R.id.btnFollow).setTextColor(Color.WHITE)
        // Replaces any gradient or APNG background that setFollowState or showFollowAnimation set
        // earlier.
        findViewById<LuxButton>(R.id.btnFollow).setBackgroundResource(R.drawable.live_bg_follow_anchor_shuffling)
        AppMethodBeat.o(48946) //AnchorPanelView.applyCompactLayout ()V
    }


}
