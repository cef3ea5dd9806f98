package com.ixrovio.live.liveroom.corecontainer.slide.widget

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity

/**
 * 可上下滑动切换的页面基类：内容布局由子类给出，滑动时由 getSwipeBackLayoutId 的 SwipeLayout 包住整个页面
 */
abstract class SwipeActivity : AppCompatActivity() {

    var swipeLayout: SwipeLayout? = null
        private set

    abstract fun getLayoutId(): Int

    abstract fun getSwipeBackLayoutId(): Int

    open fun isSwipeEnabled(): Boolean = true

    open fun isSwipeFromEdgeEnabled(): Boolean = true

    open fun isFullScreenSwipe(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        if (isSwipeEnabled()) {
            swipeLayout = LayoutInflater.from(this).inflate(getSwipeBackLayoutId(), null) as SwipeLayout
            if (isSwipeFromEdgeEnabled() && !isFullScreenSwipe()) {
                swipeLayout?.setEdgeTrackingEnabled(SwipeLayout.EDGE_VERTICAL)
            }
            swipeLayout?.attachToActivity(this)
        }
    }

    fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
