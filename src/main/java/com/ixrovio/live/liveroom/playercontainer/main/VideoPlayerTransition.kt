/*
 * Loading overlay shown while the room container prepares playback. showLoading fills in a blurred
 * avatar cover, a round avatar, the name and an APNG loading animation, positions them for the
 * orientation, and makes the view visible. A single hideRunnable posted on the view's handler
 * hides it after 10 seconds unless hideLoading runs first. hideLoading, the runnable and
 * onDetachedFromWindow all cancel that same callback before acting, so at most one hide is
 * pending.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 房间容器加载时显示遮罩界面
 */
class VideoPlayerTransition @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first showLoading and reused afterwards; it is stopped, not released, when
     * the overlay hides.
     */
    private var loadingDrawable: APNGDrawable? = null
    private val hideRunnable = Runnable {
        AppMethodBeat.i(50217)
        hideLoading()
        AppMethodBeat.o(50217)
    }

    init {
        AppMethodBeat.i(50224)
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_player_transition, this, true)
        // Setting a listener makes the overlay clickable, so taps on it are consumed and tracked
        // instead of reaching the views underneath.
        setOnClickListener { v: View ->
            AppMethodBeat.i(50215)
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(50215)
        }
        // Starts invisible but still takes part in layout; hideLoading later switches it to GONE.
        visibility = INVISIBLE
        AppMethodBeat.o(50224)
    }

    /**
     * 显示加载态，同时刷新背景、头像和主播名。
     */
    fun showLoading(isLandscape: Boolean, avatar: String = "", name: String = "") {
        AppMethodBeat.i(50219)
        // The previous drawable is stopped and cleared from the image before the layout is
        // set up again.
        loadingDrawable?.stop()
        findViewById<ImageView>(R.id.ivVideoLoading).setImageDrawable(null)
        findViewById<FrameLayout>(R.id.flVideoLoading).visibility = View.VISIBLE

        // Spacing is the same in both orientations: the avatar sits 6 dp below the loading image
        // and the tips 72 dp below it (134 - 62 = 220 - 148 = 72). Only the starting height
        // changes.
        if (isLandscape) {
            findViewById<ImageView>(R.id.ivVideoLoading).apply {
                (layoutParams as MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(62F)
            }
            findViewById<YppImageView>(R.id.ivVideoAvatar).apply {
                (layoutParams as MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(68F)
            }
            findViewById<LinearLayout>(R.id.llVideoTips).apply {
                (layoutParams as MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(134F)
            }
        } else {
            findViewById<ImageView>(R.id.ivVideoLoading).apply {
                (layoutParams as MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(148F)
            }
            findViewById<YppImageView>(R.id.ivVideoAvatar).apply {
                (layoutParams as MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(154F)
            }
            findViewById<LinearLayout>(R.id.llVideoTips).apply {
                (layoutParams as MarginLayoutParams).topMargin = LuxScreenUtil.dp2px(220F)
            }
        }

        // 背景封面图（头像模糊处理）
        Glide.with(findViewById<YppImageView>(R.id.ivVideoCover)).load(avatar).apply(RequestOptions.bitmapTransform(MultiTransformation(BlurTransformation(25,2)))).into(findViewById<YppImageView>(R.id.ivVideoCover))
        // 头像
        findViewById<YppImageView>(R.id.ivVideoAvatar).setCircleType(1).loadUrl(avatar)
        findViewById<TextView>(R.id.tvVideoName).apply {
            text = name
        }
        // 加载动画
        if (loadingDrawable == null) {
            loadingDrawable = APNGDrawable.fromResource(context, R.raw.live_sequence_video_loading)
        }
        findViewById<ImageView>(R.id.ivVideoLoading).setImageDrawable(loadingDrawable)

        // Replaces any pending hide with a fresh 10-second timeout. When the view is not attached,
        // the handler is null and no auto-hide is scheduled.
        handler?.removeCallbacks(hideRunnable)
        handler?.postDelayed(hideRunnable, 10000)
        visibility = View.VISIBLE
        AppMethodBeat.o(50219)
    }

    /**
     * 隐藏加载态；delayMillis 大于 0 时延迟隐藏。
     */
    @JvmOverloads
    fun hideLoading(delayMillis: Long = 0L) {
        AppMethodBeat.i(50221)
        handler?.removeCallbacks(hideRunnable)
        // Example: hideLoading(500) cancels the 10-second timeout and hides the overlay 500 ms
        // later, when the runnable calls this method with the default 0.
        if (delayMillis > 0) {
            handler?.postDelayed(hideRunnable, delayMillis)
        } else {
            loadingDrawable?.stop()
            findViewById<ImageView>(R.id.ivVideoLoading).setImageDrawable(null)
            findViewById<FrameLayout>(R.id.flVideoLoading).visibility = View.GONE
            visibility = View.GONE
        }
        AppMethodBeat.o(50221)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(50223)
        // Drops the pending hide so the runnable does not run against a detached view.
        handler?.removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
        AppMethodBeat.o(50223)
    }
}
