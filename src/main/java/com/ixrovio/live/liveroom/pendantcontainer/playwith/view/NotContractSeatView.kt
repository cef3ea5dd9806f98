/*
 * A live-room seat widget that shows an occupant's avatar and nickname, a mute-mic icon, one of
 * two game-state tag images and a voice-playing animation. setSeatInfo is the entry point: it
 * stores the SeatInfo, then applies game state, seat state and mic state in that order, and each
 * update does nothing when its value equals the last one applied. APNG animations are created
 * lazily on first use, kept in fields and reused, and each is stopped and reassigned only when its
 * ImageView is showing some other drawable. Child views are looked up through findCachedView,
 * which keeps findViewById results in a map keyed by id.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.view

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView

import java.util.HashMap

/**
 * The primary constructor takes a nullable AttributeSet so the view can be inflated from XML; the
 * secondary constructor passes null for code-created instances.
 */
class NotContractSeatView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * The -1 start value matches no seat state, so the first updateAvatarState call goes ahead
     * even for state 0.
     */
    private var avatarState = -1 // 头像状态
    /**
     * Holds the game state last applied by updateTagState; 1 selects the want tag, 2 the playing
     * tag, and other values show neither.
     */
    private var tagState = -1 // 状态标识

    /**
     * Last mic state applied; the mute icon is shown only when this is 1.
     */
    private var micState = -1
    private var seatInfo = SeatInfo()
    /**
     * Stays true until the first setSeatInfo finishes. Because updateTagState runs before it is
     * cleared, the first call makes a tag visible without its show animation, and only later
     * changes animate.
     */
    private var initialState = true

    /**
     * Each animation is built once from a raw resource and then reused on every later state
     * change.
     */
    private var avatarLoadingAnimation: APNGDrawable? = null
    private var playingShowAnimation: APNGDrawable? = null
    private var playingGoneAnimation: APNGDrawable? = null
    private var wantShowAnimation: APNGDrawable? = null
    private var wantGoneAnimation: APNGDrawable? = null
    private var voiceAnimation: APNGDrawable? = null

    /**
     * Inflates the layout into this view, then puts the icon-font glyph on ifMic; the !! throws if
     * the layout has no ifMic view.
     */
    init {
        AppMethodBeat.i(49939);
        inflate(context, R.layout.live_layout_noncontract_seat, this)
        IconFontUtils.applyIconFontWithResId(findCachedView<AppCompatTextView>(R.id.ifMic)!!, R.string.lego_font_icon_gobang_microphone_mute)
        AppMethodBeat.o(49939);
    }
    constructor(context: Context) : this(context, null) {
        AppMethodBeat.i(49940);
        AppMethodBeat.o(49940);
    }

    /**
     * seatInfo is assigned first because updateAvatarState reads the nickname and avatar URL from
     * the field rather than from the parameter.
     */
    fun setSeatInfo(seatInfo: SeatInfo) {
        AppMethodBeat.i(49927);
        this.seatInfo = seatInfo
        updateTagState(seatInfo.gameState)
        updateAvatarState(seatInfo.seatState)
        updateMicState(seatInfo.viewMicState)
        initialState = false
        AppMethodBeat.o(49927);
    }

    fun playVoice() {
        AppMethodBeat.i(49928);
        playVoiceAnimation()
        AppMethodBeat.o(49928);
    }

    private fun showAvatarLoading() {
        AppMethodBeat.i(49929);
        // The loading container is made visible every time, but the APNG is stopped and set on the
        // image only when that image is not already showing it.
        val parentView = findCachedView<FrameLayout>(R.id.flAvatarLoading)!!
        parentView.visibility = View.VISIBLE
        if (avatarLoadingAnimation == null) {
            avatarLoadingAnimation = APNGDrawable.fromResource(context, R.raw.live_seat_loading)
        }
        val view = findCachedView<AppCompatImageView>(R.id.ivAvatarLoading)
        if (view?.drawable != avatarLoadingAnimation) {
            avatarLoadingAnimation?.stop()
            view?.setImageDrawable(avatarLoadingAnimation)
        }
        AppMethodBeat.o(49929);
    }

    private fun hideAvatarLoading() {
        AppMethodBeat.i(49930);
        val parentView = findCachedView<FrameLayout>(R.id.flAvatarLoading)!!
        parentView.visibility = View.GONE
        val view = findCachedView<AppCompatImageView>(R.id.ivAvatarLoading)
        // Dropping the drawable makes the next showAvatarLoading reach stop() again.
        view?.setImageDrawable(null)
        AppMethodBeat.o(49930);
    }

    private fun showPlayingTag() {
        AppMethodBeat.i(49931);
        // The tag is made visible at once; during the initial state it keeps whatever image it
        // already has and no show animation is attached.
        findCachedView<AppCompatImageView>(R.id.ivTagPlaying)!!.visibility = View.VISIBLE
        if (!initialState) {
            if (playingShowAnimation == null) {
                // A loop limit of 1 makes the show animation play once rather than repeat.
                playingShowAnimation = APNGDrawable.fromResource(context, R.raw.live_seat_playing_show).apply {
                    setLoopLimit(1)
                }
            }
            val view = findCachedView<AppCompatImageView>(R.id.ivTagPlaying)
            if (view?.drawable != playingShowAnimation) {
                playingShowAnimation?.stop()
                findCachedView<AppCompatImageView>(R.id.ivTagPlaying)?.setImageDrawable(playingShowAnimation)
            }
        }
        AppMethodBeat.o(49931);
    }

    private fun hidePlayingTag() {
        AppMethodBeat.i(49932);
        // Unlike the show path, this does not hide the tag right away: it attaches the gone
        // animation, and only that animation's end callback sets the view GONE and clears its
        // drawable.
        if (playingGoneAnimation == null) {
            playingGoneAnimation = APNGDrawable.fromResource(context, R.raw.live_seat_playing_gone).apply {
                setLoopLimit(1)

                // The callback is registered inside the lazy creation block, so each drawable gets
                // exactly one callback however many times the tag is hidden.
                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        AppMethodBeat.i(49924);
                        findCachedView<AppCompatImageView>(R.id.ivTagPlaying)!!.visibility = View.GONE
                        findCachedView<AppCompatImageView>(R.id.ivTagPlaying)!!.setImageDrawable(null)
                        AppMethodBeat.o(49924);
                    }
                })
            }
        }
        val view = findCachedView<AppCompatImageView>(R.id.ivTagPlaying)
        // stop() and setImageDrawable run only when a different drawable is showing, so repeated
        // calls with this drawable already set do nothing.
        if (view?.drawable != playingGoneAnimation) {
            playingGoneAnimation?.stop()
            findCachedView<AppCompatImageView>(R.id.ivTagPlaying)?.setImageDrawable(playingGoneAnimation)
        }
        AppMethodBeat.o(49932);
    }

    private fun showWantTag() {
        AppMethodBeat.i(49933);
        findCachedView<AppCompatImageView>(R.id.ivTagWant)!!.visibility = View.VISIBLE
        // Same rule as the playing tag: with initialState true, the want tag becomes visible
        // without its show animation.
        if (!initialState) {
            if (wantShowAnimation == null) {
                wantShowAnimation = APNGDrawable.fromResource(context, R.raw.live_seat_want_show).apply {
                    setLoopLimit(1)
                }
            }
            val view = findCachedView<AppCompatImageView>(R.id.ivTagWant)
            if (view?.drawable != wantShowAnimation) {
                wantShowAnimation?.stop()
                findCachedView<AppCompatImageView>(R.id.ivTagWant)?.setImageDrawable(wantShowAnimation)
            }
        }
        AppMethodBeat.o(49933);
    }

    private fun hideWantTag() {
        AppMethodBeat.i(49934);
        // Mirrors hidePlayingTag for ivTagWant: the view goes GONE only when the one-shot gone
        // animation ends.
        if (wantGoneAnimation == null) {
            wantGoneAnimation = APNGDrawable.fromResource(context, R.raw.live_seat_want_gone).apply {
                setLoopLimit(1)

                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        AppMethodBeat.i(49926);
                        findCachedView<AppCompatImageView>(R.id.ivTagWant)!!.visibility = View.GONE
                        findCachedView<AppCompatImageView>(R.id.ivTagWant)!!.setImageDrawable(null)
                        AppMethodBeat.o(49926);
                    }

                })
            }
        }
        val view = findCachedView<AppCompatImageView>(R.id.ivTagWant)
        if (view?.drawable != wantGoneAnimation) {
            wantGoneAnimation?.stop()
            findCachedView<AppCompatImageView>(R.id.ivTagWant)?.setImageDrawable(wantGoneAnimation)
        }
        AppMethodBeat.o(49934);
    }

    /**
     * Plays on ivBg. While the drawable is still set there, which lasts until its end callback
     * clears it, further playVoice calls do not restart it.
     */
    private fun playVoiceAnimation() {
        AppMethodBeat.i(49935);
        if (voiceAnimation == null) {
            voiceAnimation = APNGDrawable.fromResource(context, R.raw.live_voice_playing).apply {
                setLoopLimit(1)


                // Clearing ivBg here means the next playVoice sees a different drawable and calls
                // stop() and sets the drawable again.
                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        AppMethodBeat.i(49925);
                        findCachedView<AppCompatImageView>(R.id.ivBg)!!.setImageDrawable(null)
                        AppMethodBeat.o(49925);
                    }
                })
            }
        }
        if (findCachedView<AppCompatImageView>(R.id.ivBg)!!.drawable != voiceAnimation) {
            voiceAnimation?.stop()
            findCachedView<AppCompatImageView>(R.id.ivBg)!!.setImageDrawable(voiceAnimation)
        }
        AppMethodBeat.o(49935);
    }

    private fun updateAvatarState(seatState: Int) {
        AppMethodBeat.i(49936);
        // Nickname and avatar are refreshed only when the seat state changes, so a new SeatInfo
        // with the same seatState leaves them as they were.
        if (avatarState == seatState) {
            AppMethodBeat.o(49936);
            return
        }
        avatarState = seatState

        // seatUserInfo must be non-null here or the !! throws; an empty nickname shows the fixed
        // placeholder text instead.
        findCachedView<AppCompatTextView>(R.id.tvNickname)!!.text =
            when (seatInfo.seatUserInfo!!.nickname.isEmpty()) {
                true -> "等待上麦"
                false -> seatInfo.seatUserInfo!!.nickname
            }
        // The nickname is dimmed to half opacity by default, and only seat state 2 sets it back to
        // full opacity.
        findCachedView<AppCompatTextView>(R.id.tvNickname)!!.alpha = 0.5f

        // The loading overlay is hidden before the switch, so only states 1 and 4 show it again.
        // Any state outside 0, 1, 2 and 4 leaves the avatar untouched with no loading.
        hideAvatarLoading()
        when (avatarState) {
            // State 0 loads a local placeholder image with a zero-width border and no user avatar.
            0 -> {
                findCachedView<LuxAvatarView>(R.id.ivAvatar)!!.apply {
                    setCircle(true)
                    setBorderWidth(0)
                    setBorderColor(ContextCompat.getColor(context, R.color.lux_c12))
                    loadAvatar(R.drawable.live_accompany_view_empty)
                }
            }
            // State 2 shows the user's avatar with a 1dp border and full-opacity nickname.
            2 -> {
                findCachedView<LuxAvatarView>(R.id.ivAvatar)!!.apply {
                    setCircle(true)
                    setBorderWidth(LuxScreenUtil.dp2px(1f))
                    setBorderColor(ContextCompat.getColor(context, R.color.lux_c12))
                    loadAvatar(seatInfo.seatUserInfo.avatarUrl)
                }
                findCachedView<AppCompatTextView>(R.id.tvNickname)!!.alpha = 1f
            }
            // States 1 and 4 each show the user's avatar with a 1dp border, plus the loading
            // overlay, with the nickname left dimmed.
            1 -> {
                findCachedView<LuxAvatarView>(R.id.ivAvatar)!!.apply {
                    setCircle(true)
                    setBorderWidth(LuxScreenUtil.dp2px(1f))
                    setBorderColor(ContextCompat.getColor(context, R.color.lux_c12))
                    loadAvatar(seatInfo.seatUserInfo.avatarUrl)
                }
                showAvatarLoading()
            }
            4 -> {
                findCachedView<LuxAvatarView>(R.id.ivAvatar)!!.apply {
                    setCircle(true)
                    setBorderWidth(LuxScreenUtil.dp2px(1f))
                    setBorderColor(ContextCompat.getColor(context, R.color.lux_c12))
                    loadAvatar(seatInfo.seatUserInfo.avatarUrl)
                }
                showAvatarLoading()
            }
        }
        AppMethodBeat.o(49936);
    }

    private fun updateTagState(gameState: Int) {
        AppMethodBeat.i(49937);
        if (tagState == gameState) {
            AppMethodBeat.o(49937);
            return
        }

        // The hide step switches on the old tagState, so it must run before the field is
        // overwritten. Example: going from 1 to 2 calls hideWantTag then showPlayingTag; going
        // from 0 to 1 only calls showWantTag.
        when (tagState) {
            1 -> hideWantTag()
            2 -> hidePlayingTag()
        }

        this.tagState = gameState
        when (gameState) {
            1 -> showWantTag()
            2 -> showPlayingTag()
        }
        AppMethodBeat.o(49937);
    }

    private fun updateMicState(micState: Int) {
        AppMethodBeat.i(49938);
        if (this.micState == micState) {
            AppMethodBeat.o(49938);
            return
        }
        this.micState = micState
        // The extension is called with true only when micState is 1.
        findCachedView<AppCompatTextView>(R.id.ifMic)!!.visibleOrGone(this.micState == 1)
        AppMethodBeat.o(49938);
    }

//---------------------------------> findViewById <--------------------------------------------------

    private var viewCache: HashMap<Int, View>? = null

    /**
     * A missing id is stored as a null value, which reads back as null, so later calls search with
     * findViewById again. The cast to T is unchecked.
     */
    fun <T : View> findCachedView(resId: Int): T? {
        AppMethodBeat.i(49941);
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)

        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        AppMethodBeat.o(49941);
        return view as? T?
    }

    /**
     * After this call, the next lookup for each id goes back to findViewById and refills the
     * cache.
     */
    fun clearViewCache() {
        AppMethodBeat.i(49942);
        viewCache?.clear()
        AppMethodBeat.o(49942);
    }

}
