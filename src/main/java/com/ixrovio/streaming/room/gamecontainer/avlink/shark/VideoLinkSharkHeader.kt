/*
 * Specializes the shark header for video links by supplying video layouts and a teeth background,
 * forwarding teeth changes to SEIPushManager, and showing a win/lose result. show(), resetTeeth()
 * and updateLayout() each find llLinkInfo through the grandparent ViewGroup and set its
 * translationY. show() and updateLayout() set it to 0, while resetTeeth() shifts it up, so the
 * last of these calls decides where it sits. updateLayout() fills llResultGroup, loads two APNG
 * drawables, places them by winner, and chains further view calls from the win drawable's end
 * callback.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.a
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.R
import com.ixrovio.streaming.sei.SEIPushManager
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * The init block only pairs AppMethodBeat calls and sets no fields, so all behaviour comes from
 * the overrides below.
 */
class VideoLinkSharkHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AVLinkSharkHeader(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(40678);
        AppMethodBeat.o(40678);
    }

    override fun show(visible: Boolean) {
        AppMethodBeat.i(40669);
        super.show(visible)
        (parent?.parent as? ViewGroup)?.findViewById<View>(R.id.llLinkInfo)?.translationY = 0F
        val flContentGroup = findViewById<FrameLayout>(R.id.flContentGroup)
        // The turn layout is inflated only when flContentGroup exists and has no children, so
        // repeated show() calls add it once. If the container is missing, inflation is skipped.
        if (flContentGroup != null && flContentGroup.childCount == 0) {
            LayoutInflater.from(context).inflate(R.layout.stm_layout_video_link_shark_turn, findViewById<FrameLayout>(R.id.flContentGroup))
        }
        AppMethodBeat.o(40669);
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
        AppMethodBeat.i(40671);
        super.dispatchLiveEvent(event)
        // The base class handles every event first, and only SharkTeethChangeEvent goes on to
        // SEIPushManager.updateShark, with 1 as the first argument.
        if (event is LiveEvent.SharkTeethChangeEvent) {
            SEIPushManager.updateShark(1, event.teeth)
        }
        AppMethodBeat.o(40671);
    }

    /**
     * This lifts llLinkInfo by 28dp. show() and updateLayout() put it back to 0.
     * The lookup goes through the grandparent, so nothing moves unless the header sits two levels
     * inside a ViewGroup.
     */
    override fun resetTeeth() {
        AppMethodBeat.i(40673);
        (parent?.parent as? ViewGroup)?.findViewById<View>(R.id.llLinkInfo)?.translationY = -LuxScreenUtil.dp2pxFloat(28F)
        AppMethodBeat.o(40673);
    }

    override fun getTeethBackground(): Int {
        // Returns the video-link teeth drawable resource id in place of the base class's choice.
        return R.drawable.live_bg_video_link_shark_teeth
    }

    override fun updateLayout(leftWins: Boolean, animate: Boolean) {
        AppMethodBeat.i(40676);
        (parent?.parent as? ViewGroup)?.findViewById<View>(R.id.llLinkInfo)?.translationY = 0F

        // Unlike show(), this has no emptiness check, so each call appends the result layout to
        // llResultGroup again.
        LayoutInflater.from(context).inflate(R.layout.stm_layout_video_link_shark_result, findViewById<LinearLayout>(R.id.llResultGroup))
        // Both drawables are decoded fresh on every call, and the nested let blocks keep both in
        // scope for the callback below.
        APNGDrawable.fromResource(context, R.raw.live_game_win).let { winAnimDrawable ->
            APNGDrawable.fromResource(context, R.raw.live_game_lose).let { loseAnimDrawable ->
                val toWinnerZoomInFirstPhaseDuration = 600L
                val toWinnerIconZoomInDuration = 200L
                val winnerIconKeepSpan = 600L

                // Each drawable is stopped and limited to one loop before being attached, so it
                // plays once instead of repeating.
                winAnimDrawable.stop()
                loseAnimDrawable.stop()
                winAnimDrawable.setLoopLimit(1)
                loseAnimDrawable.setLoopLimit(1)

                findViewById<LinearLayout>(R.id.llResultGroup).visibility = View.VISIBLE
                // leftWins chooses the sides. true puts the win animation and win icon on the
                // left, and false mirrors them to the right.
                if (leftWins) {
                    findViewById<ImageView>(R.id.leftAnimView).setImageDrawable(winAnimDrawable)
                    findViewById<ImageView>(R.id.rightAnimView).setImageDrawable(loseAnimDrawable)
                    findViewById<ImageView>(R.id.ivLeftView).setImageResource(R.drawable.live_icon_game_win)
                    findViewById<ImageView>(R.id.ivRightView).setImageResource(R.drawable.live_icon_game_lose)
                } else {
                    findViewById<ImageView>(R.id.leftAnimView).setImageDrawable(loseAnimDrawable)
                    findViewById<ImageView>(R.id.rightAnimView).setImageDrawable(winAnimDrawable)
                    findViewById<ImageView>(R.id.ivLeftView).setImageResource(R.drawable.live_icon_game_lose)
                    findViewById<ImageView>(R.id.ivRightView).setImageResource(R.drawable.live_icon_game_win)
                }
                // Only the win drawable registers a callback, so the follow-up chain starts when
                // it ends, on whichever side it plays. The end of the lose drawable triggers
                // nothing.
                winAnimDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    // Runs once the win animation has finished playing
                    override fun onAnimationEnd(drawable: Drawable) {
                        AppMethodBeat.i(40667);

                        // Returns early once the header is detached, so a detached header's views
                        // are never touched.
                        if (!isAttachedToWindow) {
                            AppMethodBeat.o(40667);
                            return
                        }
                        // This chain receives 600 and applies identical settings (0.65, 0.65) to
                        // leftAnimView and rightAnimView. Its trailing block clears both images
                        // and stops both drawables.
                        a(toWinnerZoomInFirstPhaseDuration) {
                            AppMethodBeat.i(40652);

                            this.a(findViewById<ImageView>(R.id.leftAnimView)) {
                                AppMethodBeat.i(40646);

                                d()
                                a(0.65f, 0.65f)

                                AppMethodBeat.o(40646);
                            }
                            this.a(findViewById<ImageView>(R.id.rightAnimView)) {
                                AppMethodBeat.i(40649);

                                d()
                                a(0.65f, 0.65f)

                                AppMethodBeat.o(40649);
                            }

                            AppMethodBeat.o(40652);
                        }.a {
                            AppMethodBeat.i(40654);

                            findViewById<ImageView>(R.id.leftAnimView).setImageDrawable(null)
                            findViewById<ImageView>(R.id.rightAnimView).setImageDrawable(null)

                            winAnimDrawable.stop()
                            loseAnimDrawable.stop()

                            AppMethodBeat.o(40654);
                        }.d()

                        // The second chain receives 200, then 600 through its chained call, and
                        // applies the value 1 to both result icons identically.
                        a(toWinnerIconZoomInDuration) {
                            AppMethodBeat.i(40665);

                            this.a(findViewById<ImageView>(R.id.ivLeftView)) {
                                AppMethodBeat.i(40657);

                                a(1F)

                                AppMethodBeat.o(40657);
                            }
                            this.a(findViewById<ImageView>(R.id.ivRightView)) {
                                AppMethodBeat.i(40660);

                                a(1F)

                                AppMethodBeat.o(40660);
                            }

                            AppMethodBeat.o(40665);
                        }.a(winnerIconKeepSpan).d()

                        AppMethodBeat.o(40667);

                    }
                })
            }
        }
        AppMethodBeat.o(40676);
    }
}
