/*
 * Pull-to-refresh header for the recommend list: it shows a fixed icon and caption and spins the
 * icon while a refresh runs. The refresh layout calls onStartAnimator when refreshing begins,
 * which restarts an endless rotation. It calls onFinish when refreshing ends, which stops the
 * rotation and returns 0. When the state goes from RefreshFinish to None, the icon drawable is set
 * again so the next pull starts from the original image.
 */
package com.ixrovio.live.liveroom.headercontainer.recommendmore.slide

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
import com.ixrovio.live.R
import com.velvatra.refresh.layout.api.RefreshHeader
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.constant.RefreshState
import com.velvatra.refresh.layout.internal.InternalAbstract

class RecommendSlideRefreshHead(
    context: Context, attrs: AttributeSet?
) : InternalAbstract(context, attrs, 0), RefreshHeader {
    private var loadingAnimation: RotateAnimation

    init {
        gravity = Gravity.CENTER

        LayoutInflater.from(context).inflate(R.layout.live_view_recommend_more_slide_refresh_head,
            this)

        // A full turn about the view's centre, lasting 1000 ms, at constant speed. It repeats
        // until clearAnimation is called.
        loadingAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = Animation.INFINITE
        }
        findViewById<ImageView>(R.id.recommendSlideRefreshHeadImg).setImageDrawable(
            ContextCompat.getDrawable(context,R.drawable.live_recommend_more_refresh_head_playing))
        findViewById<TextView>(R.id.recommendSlideRefreshHeadText).setText(R.string.live_recommend_more_slide_refresh_head_txt)
    }

    override fun onStartAnimator(
        refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int
    ) {
        // Clearing first makes a repeated start begin again from 0 degrees instead of stacking on
        // a running rotation.
        findViewById<ImageView>(R.id.recommendSlideRefreshHeadImg).clearAnimation()
        findViewById<ImageView>(R.id.recommendSlideRefreshHeadImg).startAnimation(loadingAnimation)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState
    ) {
        if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) { // 下拉刷新结束， 恢复原始图标
            findViewById<ImageView>(R.id.recommendSlideRefreshHeadImg).setImageResource(
                R.drawable.live_recommend_more_refresh_head_playing)
        }
    }

    /**
     * Only stops the spin. The returned 0 is the value handed back to the refresh layout.
     */
    override fun onFinish(refreshLayout: RefreshLayout, isSuccess: Boolean): Int {
        findViewById<ImageView>(R.id.recommendSlideRefreshHeadImg).clearAnimation()
        return 0
    }
}
