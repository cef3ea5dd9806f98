/*
 * Shows the anchor's avatar, name, id, level and sex in a room header, along with an optional
 * follow button and a single-pass voice-playing animation. The constructor inflates the panel
 * layout into this frame. Every setter then reaches its children through getCachedView, which
 * stores findViewById results by id. The voice drawable is built once and reused: show rewinds and
 * reattaches it, and hide rewinds and detaches it. Callers subscribe to followObservable for
 * follow-button clicks.
 */
package com.ixrovio.streaming.room.headercontainer

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.streaming.R
import com.mivomex.common.view.MarqueeTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.util.base.ScreenUtil

import io.reactivex.Observable

import java.util.HashMap

class StmAnchorPanelView : FrameLayout {
    /**
     * Built on the first showVoicePlaying call and kept afterwards; while it is still null,
     * hideVoicePlaying skips the reset.
     */
    private var voicePlayingDrawable: APNGDrawable? = null

    // Lazily filled cache of child views looked up by id
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Only empties the map, so later lookups call findViewById again.
     */
    fun clearViewCache() {
        AppMethodBeat.i(41877)
        viewCache?.clear()
        AppMethodBeat.o(41877)
    }

    fun getCachedView(id: Int): View? {
        AppMethodBeat.i(41876)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A cached null looks the same as a miss, so an id absent from the layout is searched for
        // again on every call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(41876)
        return view
    }

    fun setFollowVisible(followVisible: Boolean) {
        AppMethodBeat.i(41872)
        (getCachedView(R.id.tvAnchorName) as MarqueeTextView).minWidth = ScreenUtil.dpToPx(60.0f)
        if (followVisible) {
            (getCachedView(R.id.tvAnchorName) as MarqueeTextView).maxWidth = ScreenUtil.dpToPx(82.0f)
            (getCachedView(R.id.btnFollow) as Button).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.btnFollow) as Button).visibility = View.GONE
            (getCachedView(R.id.tvAnchorName) as MarqueeTextView).maxWidth = ScreenUtil.dpToPx(118.0f)
        }
        AppMethodBeat.o(41872)
    }

    fun setPanelBackground(background: Boolean) {
        AppMethodBeat.i(41869)
        // Passing false sets the background to null and removes the drawable entirely.
        if (background) {
            (getCachedView(R.id.anchorPanelBg) as ConstraintLayout).background = context.resources.getDrawable(R.drawable.live_bg_anchor)
        } else {
            (getCachedView(R.id.anchorPanelBg) as ConstraintLayout).background = null
        }
        AppMethodBeat.o(41869)
    }

    fun showVoicePlaying() {
        AppMethodBeat.i(41870)
        if ((getCachedView(R.id.voice_playing) as ImageView).visibility != View.VISIBLE) {
            ((getCachedView(R.id.voice_playing) as ImageView)).visibility = View.VISIBLE
        }
        // Loop limit 1 plays one pass, and the end callback then clears the image so no frame
        // stays on screen.
        if (voicePlayingDrawable == null) {
            voicePlayingDrawable = APNGDrawable.fromResource(context, R.raw.live_voice_playing)
            voicePlayingDrawable?.setLoopLimit(1)
            voicePlayingDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    AppMethodBeat.i(41866)
                    (getCachedView(R.id.voice_playing) as ImageView).setImageDrawable(null)
                    AppMethodBeat.o(41866)
                }
            })
            ((getCachedView(R.id.voice_playing) as ImageView).setImageDrawable(voicePlayingDrawable))
        }
        // Once the end callback or hideVoicePlaying has removed the drawable, it is rewound and
        // reattached so each show starts from the first frame; right after creation it is already
        // attached, so this step is skipped.
        if ((getCachedView(R.id.voice_playing) as ImageView).drawable != voicePlayingDrawable) {
            voicePlayingDrawable?.reset()
            ((getCachedView(R.id.voice_playing) as ImageView).setImageDrawable(voicePlayingDrawable))
        }
        AppMethodBeat.o(41870)
    }

    fun hideVoicePlaying() {
        AppMethodBeat.i(41871)
        // INVISIBLE rather than GONE keeps the icon's space, so neighbouring views do not shift.
        voicePlayingDrawable?.reset()
        (getCachedView(R.id.voice_playing) as ImageView).setImageDrawable(null)
        (getCachedView(R.id.voice_playing) as ImageView).visibility = View.INVISIBLE
        AppMethodBeat.o(41871)
    }

    fun setAnchorInfo(avatar: String, name: String, id: String) {
        AppMethodBeat.i(41868)
        (getCachedView(R.id.ivAnchorAvatar) as YppImageView).setCircleType(1).loadUrl(avatar)
        (getCachedView(R.id.ivAnchorAvatar) as YppImageView).setScaleType(ImageView.ScaleType.CENTER_CROP)
        (getCachedView(R.id.tvAnchorName) as MarqueeTextView).text = name
        (getCachedView(R.id.tvAnchorID) as TextView).text = id
        AppMethodBeat.o(41868)
    }

    val followObservable: Observable<Any>
        get() {
            AppMethodBeat.i(41867)
            // Each read returns a new click stream bound to the follow button.
            return (RxView.clicks((getCachedView(R.id.btnFollow) as Button)).also {
                AppMethodBeat.o(41867)
            })
        }

    /**
     * Generates the one-, two- and three-argument constructors, and inflation attaches the layout
     * to this frame, so every child exists before any setter runs.
     */
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defInt: Int = 0) : super(context, attributeSet, defInt) {
        AppMethodBeat.i(41874)
        LayoutInflater.from(context).inflate(R.layout.stm_panel_anchor, this, true).also {
            AppMethodBeat.o(41874)
        }
    }

    fun setLevelAndSex(levelUrl: String, female: Boolean) {
        AppMethodBeat.i(41873)
        // Hiding the follow button sets the name to a 60dp minimum and 118dp maximum; the minimum
        // is then lowered to 1dp so short names stop reserving space.
        setFollowVisible(false)
        (getCachedView(R.id.levelAnchor) as YppImageView).visibility = View.VISIBLE
        (getCachedView(R.id.sexAnchor) as ImageView).visibility = View.VISIBLE
        (getCachedView(R.id.sexAnchor) as ImageView).setImageResource(if (female) R.drawable.live_female else R.drawable.live_male)
        (getCachedView(R.id.levelAnchor) as YppImageView).loadUrl(levelUrl)
        (getCachedView(R.id.tvAnchorName) as MarqueeTextView).minWidth = ScreenUtil.dpToPx(1.0f)
        AppMethodBeat.o(41873)
    }
}
