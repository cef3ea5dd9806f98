/*
 * Builds the video-link header for the shark game, and controls the vertical offset of a sibling
 * view with id llLinkInfo, found through the grandparent. setupGameLayout moves that view up by 28
 * dp, and both show and showResult move it back to zero. showResult inflates the result layout
 * into llResultGroup. It then either plays one-pass APNG win and lose animations before revealing
 * the static icons, or sets the icons at once. bindTurn ignores turn data.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.github.florent37.kotlin.pleaseanimate.a
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.R
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.live_layout_video_link_shark_result.view.*

/**
 * 视频连线  鲨鱼吃人头部
 */
class VideoLinkSharkHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AVLinkSharkHeader(context, attrs, defStyleAttr) {

    // Gives this video-link variant its own teeth background drawable.
    override val teethBackground: Int get() = R.drawable.live_bg_video_link_shark_teeth

    // Left empty, so no turn data changes this header.
    override fun bindTurn(data: SEIData.SharkData.SharkTurn) {
    }

    override fun showResult(isWin: Boolean, showAnim: Boolean) {
        (parent?.parent as? ViewGroup)?.findViewById<View>(R.id.llLinkInfo)?.run {
            translationY = 0f
        }
        // Because a non-null root is passed, the result layout is attached to llResultGroup. After
        // that, ivLeftView and ivRightView can be found.
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_shark_result, findViewById<LinearLayout>(R.id.llResultGroup))

        if(showAnim){
            //显示胜利 / 失败信息
            val winDrawable = APNGDrawable.fromResource(context, R.raw.live_game_win)
            val loseDrawable = APNGDrawable.fromResource(context, R.raw.live_game_lose)

            // Both drawables are stopped and limited to one loop, so each plays a single pass.
            winDrawable.stop()
            loseDrawable.stop()

            winDrawable.setLoopLimit(1)
            loseDrawable.setLoopLimit(1)

            // A win puts the winning animation and icon on the left and the losing ones on the
            // right. A loss mirrors this.
            if (isWin) {
                leftAnimView.setImageDrawable(winDrawable)
                rightAnimView.setImageDrawable(loseDrawable)

                ivLeftView.setImageResource(R.drawable.live_icon_game_win)
                ivRightView.setImageResource(R.drawable.live_icon_game_lose)
            } else {
                leftAnimView.setImageDrawable(loseDrawable)
                rightAnimView.setImageDrawable(winDrawable)

                ivLeftView.setImageResource(R.drawable.live_icon_game_lose)
                ivRightView.setImageResource(R.drawable.live_icon_game_win)
            }

            // The follow-up hangs only on the win drawable's end. It is registered whichever side
            // holds that drawable.
            winDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    // Skips the follow-up if the header was detached before the animation
                    // finished.
                    if (!isAttachedToWindow) return
                    a(600) {
                        a(leftAnimView) {
                            d()
                            a(0.65f, 0.65f)
                        }
                        a(rightAnimView) {
                            d()
                            a(0.65f, 0.65f)
                        }
                    }.a {
                        // Clears both animated views and stops both drawables, so neither keeps
                        // its frame.
                        leftAnimView.setImageDrawable(null)
                        rightAnimView.setImageDrawable(null)
                        winDrawable.stop()
                        loseDrawable.stop()
                    }.d()

                    a(200) {
                        a(ivLeftView) { a(1F) }
                        a(ivRightView) { a(1F) }
                    }.a(600).d()
                }
            })
        }else{
            // With no animation, the icons are made fully opaque straight away.
            ivLeftView.alpha = 1f
            ivRightView.alpha = 1f

            if (isWin) {
                ivLeftView.setImageResource(R.drawable.live_icon_game_win)
                ivRightView.setImageResource(R.drawable.live_icon_game_lose)
            } else {
                ivLeftView.setImageResource(R.drawable.live_icon_game_lose)
                ivRightView.setImageResource(R.drawable.live_icon_game_win)
            }
        }
    }

    override fun setupGameLayout() {
        (parent?.parent as? ViewGroup)?.findViewById<View>(R.id.llLinkInfo)?.run {
            translationY = -LuxScreenUtil.dp2px(28f).toFloat()
        }
    }

    override fun show(f: Boolean) {
        // The base show runs first. Then the llLinkInfo offset goes back to zero.
        super.show(f)
        (parent?.parent as? ViewGroup)?.findViewById<View>(R.id.llLinkInfo)?.run {
            translationY = 0f
        }
    }

}
