/*
 * Shows a load-more footer for the refresh layout, made of a centered spinner image and a loading
 * label inflated from a layout file. Construction inflates the views and prepares one endless
 * rotation. The refresh layout then calls onStartAnimator to spin the image and onFinish to stop
 * it. The label text is set once and never changes, and the no-more-data flag does not change what
 * is shown.
 */
package com.ixrovio.lux.smartrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R
import com.velvatra.refresh.layout.api.RefreshFooter
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.internal.InternalAbstract

class CustomRefreshFoot constructor(
        context: Context, attrs: AttributeSet? = null) : InternalAbstract(context, attrs, 0), RefreshFooter {

    private var loadMoreImage: ImageView? = null
    private var loadMoreText: TextView? = null
    private var rotateAnimation: RotateAnimation? = null

    init {
        AppMethodBeat.i(23645)
        initView(context)
        AppMethodBeat.o(23645)
    }

    private fun initView(context: Context) {
        AppMethodBeat.i(23642)
        gravity = Gravity.CENTER
        // With attachToRoot true, the inflated views become children of this footer and inflate
        // returns the footer itself, so the lookups below search those children.
        val view = LayoutInflater.from(context).inflate(R.layout.llux_custom_refresh_foot, this, true)
        loadMoreImage = view.findViewById(R.id.lluxLoadMoreIv)
        loadMoreText = view.findViewById(R.id.lluxLoadMoreTv)

        loadMoreImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pulltorefresh3))
        // Turns the image a full circle about its own center every 1000 ms at constant speed,
        // repeating until clearAnimation is called.
        rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation?.interpolator = LinearInterpolator()
        rotateAnimation?.duration = 1000
        rotateAnimation?.repeatCount = Animation.INFINITE
        loadMoreText?.setText(R.string.loading)
        AppMethodBeat.o(23642)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
        AppMethodBeat.i(23643)
        loadMoreImage?.clearAnimation()
        loadMoreImage?.startAnimation(rotateAnimation)
        AppMethodBeat.o(23643)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        AppMethodBeat.i(23644)
        loadMoreImage?.clearAnimation()
        AppMethodBeat.o(23644)
        // Returns 0 to the refresh layout for every outcome, while the header returns 200.
        return 0
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return false
    }
}
