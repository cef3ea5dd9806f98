/*
 * A frame view for a linked participant: it shows their avatar, a loading spinner or tips while
 * the link is set up, a mic toggle and a voice-activity animation. showPart drives the main
 * show/hide flow and records the uid. That uid is then used by the avatar click wired in
 * setClickCallbacks. setMicState and playVoiceAnim share the ivAnimView image and the lazily built
 * animDrawable. setMicState decides whether that view is shown, and playVoiceAnim decides which
 * drawable it holds.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable

class RTPPartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Written only by showPart, so avatar clicks report the uid of the last accepted showPart
     * call.
     */
    var uid: String? = null
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_rtp_part, this, true)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.btnMicSwitch)?.let { IconFontUtils.applyIconFont(it) }
        // Starting INVISIBLE rather than GONE or VISIBLE lets the first showPart call pass both
        // early-return guards, whichever way it goes.
        visibility = View.INVISIBLE
    }

    fun setClickCallbacks(onAvatarClick: (String) -> Unit, micStateProvider: () -> Boolean) {
        findViewById<YppImageView>(R.id.ivAvatar)?.setOnClickListener {
            // Clicks before any uid is set are ignored.
            uid?.let { onAvatarClick(it) }
        }

        findViewById<TextView>(R.id.btnMicSwitch)?.setOnClickListener {
            // Only audio lives flip the mic state locally, using the provider's current value;
            // other live types post an event and leave the label and animation unchanged here.
            if (LiveRepository.getInstance().liveTypeEnum == LiveType.AUDIO_LIVE) {
                setMicState(micStateProvider.invoke())
            } else {
                LiveHelper.postEvent(LiveEvent.VoiceLinkMicEvent)
            }
        }
    }

    fun showPart(visibility: Boolean, calling: Boolean, uid: String?, avatarUrl: String?) {
        // Repeated show or hide calls return before touching uid or the avatar, so a second
        // showPart(true, …) with a new uid is ignored until the part is hidden.
        if (visibility && this.getVisibility() == View.VISIBLE) return
        if (!visibility && this.getVisibility() == View.GONE) return
        this.uid = uid
        // Showing turns the mic indicator on; hiding turns it off, which also stops and clears the
        // animation.
        setMicState(visibility)
        if (visibility) {
            // In both branches the mic switch stays hidden; only showMicSwitch reveals it later.
            if (calling) {
                findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnMicSwitch).visibility = View.GONE
                findViewById<TextView>(R.id.tvRTPTips).visibility = View.GONE
            } else {
                findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
                findViewById<TextView>(R.id.btnMicSwitch).visibility = View.GONE
                findViewById<TextView>(R.id.tvRTPTips).visibility = View.VISIBLE
            }
            findViewById<YppImageView>(R.id.ivAvatar).setCircleType(1).loadUrl(avatarUrl)
            findViewById<YppImageView>(R.id.ivAvatar).scaleType = ImageView.ScaleType.CENTER_CROP
            this.visibility = View.VISIBLE
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Swaps the loading spinner for the mic button once a calling part is ready.
     */
    fun showMicSwitch() {
        findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        findViewById<TextView>(R.id.btnMicSwitch).visibility = View.VISIBLE
    }

    fun setMicState(micOn: Boolean) {
        // The label is always updated, even when the early returns below skip the visibility work.
        findViewById<TextView>(R.id.btnMicSwitch).setText(if (micOn) R.string.live_mic_on else R.string.live_mic_off)
        if (micOn) {
            // Returns early when the animation view is already in the requested state, so repeated
            // calls leave the current drawable alone.
            if (findViewById<ImageView>(R.id.ivAnimView)?.visibility == VISIBLE) {
                return
            }
        }
        if (!micOn) {
            if (findViewById<ImageView>(R.id.ivAnimView)?.visibility == GONE) {
                return
            }
        }
        // Turning on only reveals the view; the drawable comes from playVoiceAnim.
        if (micOn) {
            findViewById<ImageView>(R.id.ivAnimView)?.visibility = View.VISIBLE
        } else {
            animDrawable?.stop()
            findViewById<ImageView>(R.id.ivAnimView)?.setImageDrawable(null)
            findViewById<ImageView>(R.id.ivAnimView)?.visibility = View.GONE
        }
    }


    /**
     * Built once on the first playVoiceAnim call and reused; it stays null, and later calls retry,
     * if loading yields nothing.
     */
    private var animDrawable: APNGDrawable? = null

    fun playVoiceAnim() {
        if (animDrawable == null) {
            animDrawable = APNGDrawable.fromResource(context, R.raw.live_voice_playing)?.also {
                // The animation runs one loop per play, and the end callback clears the image so
                // no frame is left showing.
                it.setLoopLimit(1)
                it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        findViewById<ImageView>(R.id.ivAnimView)?.setImageDrawable(null)
                    }
                })
            }
        }
        // The drawable is attached only when the view is not already holding it, so repeated calls
        // while attached change nothing. Once onAnimationEnd clears the view, the next call
        // attaches it again.
        if (findViewById<ImageView>(R.id.ivAnimView)?.drawable != animDrawable) {
            animDrawable?.stop()
            findViewById<ImageView>(R.id.ivAnimView)?.setImageDrawable(animDrawable)
        }
    }
}
