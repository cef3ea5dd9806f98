/*
 * Shows a short "like" message as a styled, centered text toast that plays an animation set and
 * then hides itself. showRandomMessage acts only while the view is GONE. It picks one of the eight
 * messages at random, makes the view visible and starts the animation. The end of the animation
 * and detaching from the window both set the view back to GONE and clear the animation, which lets
 * the next call show a message again.
 */
package com.ixrovio.lego.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.R
import com.velvatra.lux.utils.LuxScreenUtil

class XxqLikeToastView : TextView {
    companion object {
        val likeMessages: ArrayList<String> = arrayListOf(
            "谢谢你的喜欢，送你一点经验值",
            "点赞使我快乐",
            "交个朋友吧",
            "被你喜欢真开心",
            "我也喜欢你",
            "点赞后更容易被推荐噢",
            "为人点赞，手有余香",
            "感谢你的点赞，送你一点经验值"
        )
    }

    /**
     * Loaded once in the constructor and reused for every showing; the cast throws if the loaded
     * animation is not an AnimationSet.
     */
    private val animation: AnimationSet

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(21342)
        setBackgroundResource(R.drawable.lego_toastview_bg)
        setTextColor(Color.parseColor("#ffffff"))
        gravity = Gravity.CENTER
        textSize = 14f
        setPadding(LuxScreenUtil.dp2px(25f), 0, LuxScreenUtil.dp2px(25f), LuxScreenUtil.dp2px(6f))
        animation = AnimationUtils.loadAnimation(context, R.anim.lego_toast_show) as AnimationSet
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                AppMethodBeat.i(21328);AppMethodBeat.o(21328)
            }

            override fun onAnimationEnd(animation: Animation) {
                AppMethodBeat.i(21329)
                // Hiding the view when the animation ends is what lets the next showRandomMessage
                // call pass its GONE check.
                visibility = View.GONE
                clearAnimation()
                AppMethodBeat.o(21329)
            }

            override fun onAnimationRepeat(animation: Animation) {
                AppMethodBeat.i(21330);AppMethodBeat.o(21330)
            }
        })
        AppMethodBeat.o(21342)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(21337)
        super.onDetachedFromWindow()
        // Resets the view so that, if it is attached again later, it starts hidden and can show a
        // message again.
        visibility = View.GONE
        clearAnimation()
        AppMethodBeat.o(21337)
    }

    fun showRandomMessage() {
        AppMethodBeat.i(21339)
        // Calls made while a message is showing are ignored instead of restarting or queuing. The
        // view must also start out GONE for the first call to show anything.
        if (visibility == View.GONE) {
            text = likeMessages.random()
            visibility = View.VISIBLE
            startAnimation(animation)
        }
        AppMethodBeat.o(21339)
    }
}
