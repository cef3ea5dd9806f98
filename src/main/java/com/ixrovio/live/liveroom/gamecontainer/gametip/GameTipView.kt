/*
 * Plays a one-shot win or lose tip animation for a game. The layout is inflated at construction,
 * and one of two ViewStubs is inflated lazily on first use. Type "Shark" plays an APNG drawable in
 * an ImageView. Every other type plays an SVGA asset in an SVGAImageView. Each inflated view is
 * cached in a field, so later calls reuse it instead of inflating its stub again. The APNG view is
 * shown when playback starts and hidden when its single loop ends.
 */
package com.ixrovio.live.liveroom.gamecontainer.gametip

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.listener.SimpleParseCompletion
import com.ixrovio.live.liveroom.common.listener.SimpleSVGAListener
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.environment.EnvironmentService

/**
 * 游戏提示动画
 */
class GameTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.live_game_tip_layout, this)
    }

    /**
     * Null until the first "Shark" tip inflates the APNG stub; it stays null if that inflation
     * yields nothing.
     */
    private var tipImageView: ImageView? = null
    /**
     * Null until the first non-Shark tip inflates the SVGA stub; afterwards it holds the one-loop
     * SVGAImageView.
     */
    private var svgaImageView: SVGAImageView? = null

    fun showTip(type: String, isWin: Boolean) {
        //鲨鱼游戏使用png
        if (type == "Shark") {
            // A ViewStub leaves the hierarchy once inflated, so a second lookup would find no
            // stub; the null check makes inflation happen only once.
            if (tipImageView == null) {
                findViewById<ViewStub>(R.id.gameTipsAPNGViewStub).inflate()?.run {
                    tipImageView = findViewById(R.id.gameTipView)
                }
            }

            // The raw resource is chosen by isWin and cast to Int before the APNG drawable is
            // built from it.
            val res = select(isWin, R.raw.live_game_win, R.raw.live_game_lose)
            // A new drawable is built on each call, so every tip starts from its first frame.
            val apng = APNGDrawable.fromResource(context, res as Int)

            apng?.run {
                // Limits playback to one loop, so the end callback below fires once and hides the
                // view after one pass.
                this.setLoopLimit(1)
                this.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        tipImageView?.visibleOrGone(false)
                    }
                })
                tipImageView?.visibleOrGone(true)
                tipImageView?.setImageDrawable(this)
            }
        } else {
            if (svgaImageView == null) {
                // The inflated layout is searched for the SVGAImageView, which is configured and
                // returned as the cached field; if inflate yields null, the field stays null and
                // later display steps are skipped.
                svgaImageView =
                    findViewById<ViewStub>(R.id.gameTipsSVGAViewStub).inflate()?.run {
                        val imageView = this.findViewById<SVGAImageView?>(R.id.gameTipView)
                        imageView?.loops = 1
                        // The callback uses the svgaImageView field rather than the local
                        // imageView; both refer to the same object once this assignment completes.
                        imageView?.callback = object : SimpleSVGAListener {
                            override fun b() {
                                svgaImageView?.visibleOrGone(false)
                            }
                        }
                        imageView
                    }
            }

            // Maps the game type and outcome to an asset name; for example, "Strawberry" with
            // isWin false gives "live_strawberry_end.svga".
            val featureName = when (type) {
                "Adventure" ->
                    if (isWin) "live_adventure_start.svga" else "live_adventure_end.svga"
                "Strawberry" ->
                    if (isWin) "live_strawberry_start.svga" else "live_strawberry_end.svga"
                else -> ""
            }
            SVGAParser(EnvironmentService.getInstance().context)
                .a(featureName, object : SimpleParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // Drops the parsed result if the view has left the window in the meantime,
                        // so a detached view is never made visible.
                        if (!isAttachedToWindow) return

                        svgaImageView?.run {
                            visibleOrGone(true)
                            EffectHelper.showSvga(videoItem, this)
                        }
                    }

                    override fun onError() {
                        super.onError()
                    }
                })
        }
    }
}
