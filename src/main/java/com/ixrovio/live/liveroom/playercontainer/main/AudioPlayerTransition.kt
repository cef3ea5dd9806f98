/*
 * Overlay shown while audio playback starts, with an avatar, a name and a looping APNG loading
 * animation. showAudio fills these views and restarts the animation. It also posts hideRunnable on
 * the view's handler so the overlay hides itself after maxTime (10 seconds). hideAfter either
 * reschedules that runnable or hides at once, and detaching cancels it. The handler is null while
 * the view is not attached, so no auto-hide is scheduled then.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * desc   : 播放器音频过渡页面
 */
class AudioPlayerTransition @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val maxTime = 10000L

    private val hideRunnable = Runnable {
        hideAfter()
    }

    private var loadingDrawable: APNGDrawable? = null

    init {
        AppMethodBeat.i(50169)
        LayoutInflater.from(context).inflate(R.layout.live_layout_audio_player_transition, this,
            true)
        // Registering a click listener makes the overlay clickable, so taps on it are consumed and
        // do not reach the views underneath.
        setOnClickListener {
            AutoTrackerHelper.trackViewSelected(it)

        }
        visibility = View.INVISIBLE
        AppMethodBeat.o(50169)
    }

    fun hide() {
        AppMethodBeat.i(50163)
        hideAfter()
        AppMethodBeat.o(50163)
    }

    fun showAudio(avatar: String = "", name: String = "") {
        AppMethodBeat.i(50164)
        // Stops and clears any running animation first, so a repeated call restarts it. The
        // drawable itself is created once and reused.
        loadingDrawable?.stop()
        findViewById<ImageView>(R.id.ivAudioLoading).setImageDrawable(null)
        findViewById<YppImageView>(R.id.ivAudioAvatar).setCircleType(1).loadUrl(avatar)
        findViewById<TextView>(R.id.tvAudioName).text = name
        if (loadingDrawable == null) {
            loadingDrawable = APNGDrawable.fromResource(context, R.raw.live_sequence_audio_loading)
        }
        findViewById<ImageView>(R.id.ivAudioLoading).setImageDrawable(loadingDrawable)
        handler?.removeCallbacks(hideRunnable)
        handler?.postDelayed(hideRunnable, maxTime)
        visibility = View.VISIBLE
        AppMethodBeat.o(50164)
    }


    /**
     * A positive time cancels any pending hide and reschedules it; for example, 3000 hides the
     * overlay three seconds later. Zero or a negative value hides it now and stops the animation.
     */
    fun hideAfter(time: Long = 0L) {
        AppMethodBeat.i(50166)
        handler?.removeCallbacks(hideRunnable)
        if (time > 0L) {
            handler?.postDelayed(hideRunnable, time)
        } else {
            loadingDrawable?.stop()
            findViewById<ImageView>(R.id.ivAudioLoading).setImageDrawable(null)
            visibility = View.GONE
        }
        AppMethodBeat.o(50166)
    }


    override fun onDetachedFromWindow() {
        AppMethodBeat.i(50168)
        // Cancels the pending hide before detaching, so it cannot fire after the view has left the
        // window.
        handler?.removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
        AppMethodBeat.o(50168)
    }
}
