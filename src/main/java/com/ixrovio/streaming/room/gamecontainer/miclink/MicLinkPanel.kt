/*
 * Floating panel for a mic-linked user, built hidden by initView. showAvatar makes it visible with
 * the avatar and a spinning loading image. showPanel then stops the spinner, applies the panel
 * background, shows the hang-up button, plays the voice APNG once and installs the avatar click
 * listener. Hang-up and avatar clicks are forwarded to the hangUpClick and avaterClick callbacks,
 * which callers assign. The margin methods assume the panel sits in a ConstraintLayout.
 */
package com.ixrovio.streaming.room.gamecontainer.miclink

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class MicLinkPanel : RelativeLayout {

    var micPanel: RelativeLayout? = null
    var avater: YppImageView? = null
    var voicePlaying: ImageView? = null
    var hangUpBnt: TextView? = null
    /**
     * Created lazily on the first startVoiceAnimation and reused by every later call.
     */
    private var apngDrawable: APNGDrawable? = null
    private var loadingAnimation: Animation? = null
    /**
     * Context from the constructor, used by showPanel to load the panel background.
     */
    var con: Context? = null
    var avaterClick: AvaterClick? = null
    var hangUpClick: HangUpClick? = null

    interface AvaterClick {
        fun onAvatarClick()
    }

    interface HangUpClick {
        fun onHangUp()
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(41470)
        initView(context)
        AppMethodBeat.o(41470)
    }

    constructor(context: Context?) : super(context) {
        AppMethodBeat.i(41472)
        initView(context)
        AppMethodBeat.o(41472)
    }

    private fun initView(context: Context?) {
        AppMethodBeat.i(41459)
        con = context
        val view =
                LayoutInflater.from(context).inflate(R.layout.stm_view_mic_link_panel_view, null)
        view.layoutParams =
                RelativeLayout.LayoutParams(ScreenUtil.dpToPx(80f), ScreenUtil.dpToPx(120f))
        addView(view)
        micPanel = view.findViewById(R.id.micPanel)
        avater = view.findViewById(R.id.avater)
        hangUpBnt = view.findViewById(R.id.hangUp)
        voicePlaying = view.findViewById(R.id.voicePlaying)
        hangUpBnt?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(41447)
                hangUpClick?.onHangUp()
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(41447)
            }
        })
        // Stays hidden until showAvatar is called; hidePanel returns it to this state.
        visibility = View.GONE
        IconFontUtils.applyIconFont(hangUpBnt)
        // Shared by showAvatar's start and showPanel's clear; the linear interpolator keeps the
        // rotation speed even.
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.stm_rotate_anim)
        loadingAnimation?.interpolator = LinearInterpolator()
        AppMethodBeat.o(41459)
    }

    fun showAvatar(avaterUtl: String) {
        AppMethodBeat.i(41461)
        visibility = View.VISIBLE
        avater?.visibility = View.VISIBLE
        val loading = findViewById<ImageView>(R.id.loading)
        loading?.visibility = View.VISIBLE
        avater?.apply {
            setCircleType(1).loadUrl(avaterUtl)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        findViewById<ImageView>(R.id.loading).startAnimation(loadingAnimation)
        AppMethodBeat.o(41461)
    }

    fun showPanel() {
        AppMethodBeat.i(41462)
        micPanel?.background = con?.resources?.getDrawable(R.drawable.stm_bg_mic_panel)
        hangUpBnt?.visibility = VISIBLE
        findViewById<ImageView>(R.id.loading).clearAnimation()
        val loading = findViewById<ImageView>(R.id.loading)
        loading?.visibility = View.GONE
        startVoiceAnimation()
        // Avatar clicks are only wired here, and each call replaces the previous listener.
        avater?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(41449)
                avaterClick?.onAvatarClick()
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(41449)
            }
        })
        AppMethodBeat.o(41462)
    }

    fun hidePanel() {
        AppMethodBeat.i(41463)
        visibility = View.GONE
        AppMethodBeat.o(41463)
    }

    fun startVoiceAnimation() {
        AppMethodBeat.i(41464)
        if (voicePlaying?.visibility != View.VISIBLE) {
            voicePlaying?.visibility = View.VISIBLE
        }
        if (apngDrawable == null) {
            apngDrawable = APNGDrawable.fromResource(context, com.ixrovio.live.R.raw.live_voice_playing)
            voicePlaying?.setImageDrawable(apngDrawable)
        }
        // The view's drawable differs after onAnimationEnd or stopVoiceAnimation sets it to null,
        // so the drawable is stopped and reattached before replaying.
        if (voicePlaying?.drawable != apngDrawable) {
            apngDrawable?.stop()
            voicePlaying?.setImageDrawable(apngDrawable)
        }
        apngDrawable?.let {
            // A loop limit of 1 plays the APNG once per call. Old callbacks are cleared first so
            // repeated calls don't stack end handlers.
            it.setLoopLimit(1)
            it.clearAnimationCallbacks()
            it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    AppMethodBeat.i(41451)
                    // Clearing the image here makes the next startVoiceAnimation take the reattach
                    // branch above.
                    voicePlaying?.setImageDrawable(null)
                    AppMethodBeat.o(41451)
                }
            })
        }
        AppMethodBeat.o(41464)
    }

    /**
     * 停止播放动画
     */
    fun stopVoiceAnimation() {
        AppMethodBeat.i(41465)
        apngDrawable?.stop()
        voicePlaying?.setImageDrawable(null)
        // INVISIBLE keeps the view's space in the layout; startVoiceAnimation makes it visible
        // again.
        voicePlaying?.visibility = View.INVISIBLE
        AppMethodBeat.o(41465)
    }

    fun setLayoutMarginByScreen() {
        AppMethodBeat.i(41467)
        // Integer math truncates: a 1080 px wide screen gives 1080 * 1131 / 1125 = 1085 px, then
        // dpToPx(20) is added.
        val height = ScreenUtil.getScreenWidth() * 1131 / 1125 + ScreenUtil.dpToPx(20f)
        // The cast throws unless the parent supplied ConstraintLayout.LayoutParams; the margins
        // are changed on the existing params object.
        val layoutParams = getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, height, 0, 0)
        AppMethodBeat.o(41467)
    }

    fun setLayoutMarginDefault() {
        AppMethodBeat.i(41469)
        val layoutParams = getLayoutParams() as ConstraintLayout.LayoutParams
        // Fixed 170 dp top margin, in place of the screen-width-based value from
        // setLayoutMarginByScreen.
        layoutParams.setMargins(0, ScreenUtil.dpToPx(170f), 0, 0)
        AppMethodBeat.o(41469)
    }


}
