/*
 * Shows a pull-to-refresh header: one spinning image, built in code, with 16 dp above and below
 * it. onStartAnimator puts in the spinner drawable and starts an endless rotation. onFinish stops
 * the rotation, swaps to a second drawable and briefly fades the image. onStateChanged restores
 * the spinner drawable once the layout goes from finished to idle, so the next pull starts with
 * the spinner.
 */
package com.ixrovio.lux.smartrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.refresh.layout.api.RefreshHeader
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.constant.RefreshState
import com.velvatra.refresh.layout.internal.InternalAbstract

class CustomRefreshHead constructor(
        context: Context, attrs: AttributeSet? = null) : InternalAbstract(context, attrs, 0), RefreshHeader {

    private var rotateAnimation: RotateAnimation? = null
    private var headImage: ImageView? = null

    init {
        AppMethodBeat.i(23654)
        initView(context)
        AppMethodBeat.o(23654)
    }

    private fun initView(context: Context) {
        AppMethodBeat.i(23650)
        gravity = Gravity.CENTER_HORIZONTAL
        headImage = ImageView(context)
        headImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pulltorefresh3))

        // Same endless rotation as the footer: one turn about the center every 1000 ms.
        rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation?.interpolator = LinearInterpolator()
        rotateAnimation?.duration = 1000
        rotateAnimation?.repeatCount = Animation.INFINITE

        val imageLayoutParams = android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        imageLayoutParams.setMargins(0, LuxScreenUtil.dp2px(16f), 0, LuxScreenUtil.dp2px(16f))
        addView(headImage, imageLayoutParams)
        AppMethodBeat.o(23650)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        AppMethodBeat.i(23651)
        // Resets the drawable in case a previous onFinish left the finished image showing.
        headImage?.setImageResource(R.drawable.pulltorefresh3)
        headImage?.clearAnimation()
        headImage?.startAnimation(rotateAnimation)
        AppMethodBeat.o(23651)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        AppMethodBeat.i(23652)
        // Only the RefreshFinish to None transition restores the spinner drawable; every other
        // state change is ignored.
        if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) {
            headImage?.setImageResource(R.drawable.pulltorefresh3)
        }
        AppMethodBeat.o(23652)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        AppMethodBeat.i(23653)
        // The 300 ms fade-out is overtaken 100 ms later by the fade-in below, which animates the
        // same alpha property, so the image dims only partly before returning to full opacity over
        // 300 ms.
        headImage?.animate()?.alpha(0f)?.setDuration(300)?.start()
        headImage?.postDelayed({
            AppMethodBeat.i(23649)
            headImage?.clearAnimation()
            headImage?.setImageResource(R.drawable.pulltorefresh4)
            headImage?.animate()?.alpha(1f)?.setDuration(300)?.start()
            AppMethodBeat.o(23649)
        }, 100)
        AppMethodBeat.o(23653)
        // Returns 200 to the refresh layout for any outcome; the value is not computed from the
        // 100 ms delay or the 300 ms fades.
        return 200
    }
}
