/*
 * Voice-chat room header for the shark duel, built on AVLinkSharkHeader. It sets the parent
 * container's height for each phase: 200dp in show and showResult, 230dp in setupGameLayout.
 * bindTurn inflates the turn layout into flContentGroup once, then picks the left views when
 * LiveRepository reports turn.uid as the anchor and the right views otherwise. It clears the other
 * side and shows one of three states: selecting, success text hidden after 1800 ms, or a failure
 * animation that removes itself when it ends. showResult inflates the result layout and sets the
 * win and lose icons from leftWin.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * @描述：语聊房的鲨鱼决斗区域头部
 */

class AudioLinkSharkHeader @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null,
                                                        defStyleAttr : Int = 0) : AVLinkSharkHeader(context, attrs, defStyleAttr) {
    /**
     * The base show runs first, then the parent's height is set to 200dp. No requestLayout is
     * called here, so the new height is applied when the parent is next laid out.
     */
    override fun show(visible : Boolean) {
        AppMethodBeat.i(44825)
        super.show(visible)
        (this.parent as ViewGroup?)?.let {
            it.layoutParams?.run {
                height = LuxScreenUtil.dpToPx(200f)
            }
        }

        AppMethodBeat.o(44825)
    }

    /**
     * Sets the parent to 230dp, 30dp taller than in show and showResult, and does not call the
     * base method.
     */
    override fun setupGameLayout() {
        AppMethodBeat.i(44826)
        (this.parent as ViewGroup?)?.let {
            it.layoutParams?.run {
                height = LuxScreenUtil.dpToPx(230f)
            }
        }
        AppMethodBeat.o(44826)
    }

    /**
     * Overrides the base property with this room's teeth drawable resource.
     */
    override val teethBackground: Int
        get() = R.drawable.live_bg_audio_link_shark_teeth

    /**
     * Each AppMethodBeat.i(44827) is matched by o(44827), both on the early return for a bad state
     * and at the end of the method.
     */
    override fun bindTurn(turn : SEIData.SharkData.SharkTurn) {
        AppMethodBeat.i(44827)
        // Only states 0 (selecting), 1 (success) and 2 (failure) are drawn; a state such as 3 or
        // -1 returns before any view is touched.
        if (turn.state !in 0..2) {
            AppMethodBeat.o(44827)
            return
        }
        val container = findViewById<FrameLayout>(R.id.flContentGroup)
        // The turn layout is inflated only while flContentGroup is empty, so later binds reuse the
        // same views; without this check each call would add another copy, and findViewById would
        // keep finding the first one.
        if (container.childCount == 0) {
            LayoutInflater.from(context).inflate(R.layout.live_layout_audio_link_shark_turn, findViewById(R.id.flContentGroup))
        }
        val isAnchor = LiveRepository.getInstance().isAnchor(turn.uid)
        if (isAnchor) {
            // 主播先手
            with(findViewById<FrameLayout>(R.id.flLeftTurnGroup)) {
                // This method never hides either turn group, so once both sides have had a turn,
                // both groups stay visible.
                visibility = View.VISIBLE
            }

            // Clearing the right side's drawables before hiding its views takes away any selecting
            // or failure animation left from the opponent's turn.
            with(findViewById<ImageView>(R.id.ivRightSelecting)) {
                setImageDrawable(null)
            }
            with(findViewById<ImageView>(R.id.ivRightFailedResult)) {
                setImageDrawable(null)
            }
            with(findViewById<TextView>(R.id.tvRightSelecting)) {
                visibility = View.GONE
            }
            with(findViewById<ImageView>(R.id.ivRightSelecting)) {
                visibility = View.GONE
            }
                with(findViewById<TextView>(R.id.tvRightSuccessResult)) {
                    visibility = View.GONE
                }
                with(findViewById<ImageView>(R.id.ivRightFailedResult)) {
                    visibility = View.GONE
                }
              // The when branches cover the same three values the guard above allows.
              when (turn.state) {
                    0 -> {// 选择中
                        // Clears a failure animation left from this side's earlier turn before
                        // showing the selecting views.
                        findViewById<ImageView>(R.id.ivLeftFailedResult).setImageDrawable(null)
                        with(findViewById<TextView>(R.id.tvLeftSuccessResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivLeftFailedResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<TextView>(R.id.tvLeftSelecting)) {
                            visibility = View.VISIBLE
                        }
                        with(findViewById<ImageView>(R.id.ivLeftSelecting)) {
                            visibility = View.VISIBLE
                        }
                        // Each state-0 bind builds a new APNG drawable. Its loop limit is 0,
                        // unlike the limit of 1 used for failure, and it gets no end callback, so
                        // it stays until a later bind replaces it with null.
                        val drawable = APNGDrawable.fromResource(context, R.raw.live_shark_game_selecting)
                        drawable.setLoopLimit(0)
                        findViewById<ImageView>(R.id.ivLeftSelecting).setImageDrawable(drawable)
                    }
                    1 -> {// 挑战成功
                        // Both left animations are removed so that only the success text shows.
                        findViewById<ImageView>(R.id.ivLeftSelecting).setImageDrawable(null)
                        findViewById<ImageView>(R.id.ivLeftFailedResult).setImageDrawable(null)
                        with(findViewById<TextView>(R.id.tvLeftSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivLeftSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivLeftFailedResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<TextView>(R.id.tvLeftSuccessResult)) {
                            visibility = View.VISIBLE
                            // For toothNo 5 this gives "选择5号牙齿" on the first line and "挑战成功" on
                            // the second.
                            text = "选择" + turn.toothNo + "号牙齿\n挑战成功"
                        }
                        // After 1800 ms the text is set to INVISIBLE, which keeps its space in the
                        // layout, unlike the GONE used elsewhere in this method.
                        delayOnUiThread(1800L) {
                            findViewById<TextView>(R.id.tvLeftSuccessResult)?.visibility = View.INVISIBLE
                        }
                    }
                    2 -> {// 挑战失败
                        // 关闭之前的动效
                        findViewById<ImageView>(R.id.ivLeftSelecting)?.setImageDrawable(null)
                        with(findViewById<TextView>(R.id.tvLeftSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivLeftSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<TextView>(R.id.tvLeftSuccessResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivLeftFailedResult)) {
                            visibility = View.VISIBLE
                        }
                        // The failure animation has a loop limit of 1 and a callback that removes
                        // it, unlike the selecting animation.
                        val drawable = APNGDrawable.fromResource(context, R.raw.live_shark_game_failed)
                        drawable.setLoopLimit(1)
                        // When this callback fires it calls drawable.clearAnimationCallbacks() and then clears and
                        // hides ivLeftFailedResult, so the failure view goes away without another bind.
                        drawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(target: Drawable) {
                                AppMethodBeat.i(44814)
                                drawable.clearAnimationCallbacks()
                                findViewById<ImageView>(R.id.ivLeftFailedResult)?.setImageDrawable(null)
                                findViewById<ImageView>(R.id.ivLeftFailedResult)?.visibility = View.GONE
                                AppMethodBeat.o(44814)
                            }
                        })
                        // The callback is registered before the drawable is attached to the view.
                        findViewById<ImageView>(R.id.ivLeftFailedResult).setImageDrawable(drawable)
                    }
                }

        } else {
            // Mirrors the anchor branch with left and right swapped: the left views are cleared
            // and hidden, and the right views show the current state.
            with(findViewById<FrameLayout>(R.id.flRightTurnGroup)) {
                visibility = View.VISIBLE
            }
            with(findViewById<ImageView>(R.id.ivLeftSelecting)) {
                setImageDrawable(null)
            }
            with(findViewById<ImageView>(R.id.ivLeftFailedResult)) {
                setImageDrawable(null)
            }
            with(findViewById<TextView>(R.id.tvLeftSelecting)) {
                visibility = View.GONE
            }
            with(findViewById<ImageView>(R.id.ivLeftSelecting)) {
                visibility = View.GONE
            }
                with(findViewById<TextView>(R.id.tvLeftSuccessResult)) {
                    visibility = View.GONE
                }
                with(findViewById<ImageView>(R.id.ivLeftFailedResult)) {
                    visibility = View.GONE
                }

              when (turn.state) {
                    0 -> {// 选择中
                        findViewById<ImageView>(R.id.ivRightFailedResult).setImageDrawable(null)
                        with(findViewById<TextView>(R.id.tvRightSuccessResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivRightFailedResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<TextView>(R.id.tvRightSelecting)) {
                            visibility = View.VISIBLE
                        }
                        with(findViewById<ImageView>(R.id.ivRightSelecting)) {
                            visibility = View.VISIBLE
                        }

                        // This is the same selecting animation as on the left, and it stays until
                        // a later bind clears ivRightSelecting.
                        val drawable = APNGDrawable.fromResource(context, R.raw.live_shark_game_selecting)
                        drawable.setLoopLimit(0)
                        findViewById<ImageView>(R.id.ivRightSelecting).setImageDrawable(drawable)
                    }
                    1 -> {// 挑战成功
                        findViewById<ImageView>(R.id.ivRightSelecting).setImageDrawable(null)
                        findViewById<ImageView>(R.id.ivRightFailedResult).setImageDrawable(null)
                        with(findViewById<TextView>(R.id.tvRightSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivRightSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivRightFailedResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<TextView>(R.id.tvRightSuccessResult)) {
                            visibility = View.VISIBLE
                            text = "选择" + turn.toothNo + "号牙齿\n挑战成功"
                        }
                        // Like the left side, the right success text turns INVISIBLE 1800 ms
                        // later.
                        delayOnUiThread(1800L) {
                            findViewById<TextView>(R.id.tvRightSuccessResult)?.visibility = View.INVISIBLE
                        }

                    }
                    2 -> {// 挑战失败
                        // 关闭之前的动效
                        findViewById<ImageView>(R.id.ivRightSelecting)?.setImageDrawable(null)
                        with(findViewById<TextView>(R.id.tvRightSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivRightSelecting)) {
                            visibility = View.GONE
                        }
                        with(findViewById<TextView>(R.id.tvRightSuccessResult)) {
                            visibility = View.GONE
                        }
                        with(findViewById<ImageView>(R.id.ivRightFailedResult)) {
                            visibility = View.VISIBLE
                        }
                        val drawable = APNGDrawable.fromResource(context, R.raw.live_shark_game_failed)
                        drawable.setLoopLimit(1)
                        // When the failure animation ends, this callback removes itself and then
                        // clears and hides ivRightFailedResult, so the view goes away without
                        // another bind.
                        drawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(target: Drawable) {
                                AppMethodBeat.i(44822)
                                drawable.clearAnimationCallbacks()
                                findViewById<ImageView>(R.id.ivRightFailedResult)?.setImageDrawable(null)
                                findViewById<ImageView>(R.id.ivRightFailedResult)?.visibility = View.GONE
                                AppMethodBeat.o(44822)
                            }
                        })
                        findViewById<ImageView>(R.id.ivRightFailedResult).setImageDrawable(drawable)
                    }
                }

        }
        AppMethodBeat.o(44827)
    }

    /**
     * The parent returns to the 200dp height used by show, after the 230dp set by setupGameLayout.
     */
    override fun showResult(leftWin : Boolean, fromLeft : Boolean) {
        AppMethodBeat.i(44829)
        (this.parent as ViewGroup?)?.let {
            it.layoutParams?.run {
                height = LuxScreenUtil.dpToPx(200f)
            }
        }
        /**
         * 展示结算结果
         *
         */
       LayoutInflater.from(context).inflate(R.layout.live_layout_audio_link_shark_result, findViewById(R.id.llResultGroup))
        // The icons are looked up after the result layout has been inflated into llResultGroup.
        // leftWin true gives the left side the win icon and the right side the lose icon; false
        // swaps them.
        if (leftWin) {
            findViewById<ImageView>(R.id.ivLeftView).setImageResource(R.drawable.live_icon_game_win)
            findViewById<ImageView>(R.id.ivRightView).setImageResource(R.drawable.live_icon_game_lose)
        } else {
            findViewById<ImageView>(R.id.ivLeftView).setImageResource(R.drawable.live_icon_game_lose)
            findViewById<ImageView>(R.id.ivRightView).setImageResource(R.drawable.live_icon_game_win)
        }
        AppMethodBeat.o(44829)
    }
}
