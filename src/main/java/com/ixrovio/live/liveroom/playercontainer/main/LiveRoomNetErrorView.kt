/*
 * Full-cover error screen for the player that offers retry and exit and consumes every touch so
 * the views beneath get none. refreshLayout makes it visible and picks its controls and background
 * by orientation: a close button in portrait and a back button in landscape. Retry posts
 * RefreshPlayEvent only when NetworkUtils reports a connection. Close and back both finish the
 * hosting Activity. setLastGauseBitmap can place a supplied bitmap on the background view, and
 * hideView hides the screen again.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.NetworkUtils

class LiveRoomNetErrorView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var backgroundImage: YppImageView? = null
    private var retryButton: LuxButton? = null
    private var closeButton: ImageButton? = null
    private var backButton: TextView? = null
    private var rootView: View? = null

    init {
        AppMethodBeat.i(50194)
        rootView = inflate(getContext(), R.layout.live_xxq_player_net_error_layout, this)
        initViews()
        AppMethodBeat.o(50194)
    }

    // Consume all touches so they don't reach the views underneath
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun isPortrait(): Boolean {
        AppMethodBeat.i(50189)
        // A null context falls back to true, so the portrait layout is the default.
        val flag = context?.let {
            it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        } ?: true
        AppMethodBeat.o(50189)
        return flag
    }

    fun refreshLayout() {
        AppMethodBeat.i(50190)
        rootView?.visibility = View.VISIBLE
        // Orientation is read on every call, so calling refreshLayout again after a configuration
        // change swaps the controls and background.
        if (isPortrait()) {
            closeButton?.visibility = View.VISIBLE
            backButton?.visibility = View.GONE
            backgroundImage?.loadResource(R.drawable.live_bg_player_error_vertical_bg)
        } else {
            closeButton?.visibility = View.GONE
            backButton?.visibility = View.VISIBLE
            backgroundImage?.loadResource(R.drawable.live_bg_player_error_portrait_bg)
        }
        AppMethodBeat.o(50190)
    }

    fun hideView() {
        AppMethodBeat.i(50191)
        rootView?.visibility = View.GONE
        AppMethodBeat.o(50191)
    }

    private fun initViews() {
        AppMethodBeat.i(50192)
        backgroundImage = rootView?.findViewById(R.id.blurView)
        retryButton = rootView?.findViewById(R.id.retry)
        backButton = rootView?.findViewById(R.id.btnBack)
        closeButton = rootView?.findViewById(R.id.btnClose)
        retryButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(50186)
                val isNetworkConnected = NetworkUtils.isConnected(getContext()!!)
                // With no connection the tap is only tracked and the error screen stays as it is.
                if (isNetworkConnected) {
                    LiveHelper.postEvent(LiveEvent.RefreshPlayEvent)
                }
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(50186)
            }
        })
        IconFontUtils.applyIconFont(backButton)
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(50187)
                val activity = context
                // Finishes only when the view's context is itself an Activity that is not already
                // finishing; with any other context the tap is only tracked.
                if (activity is Activity && !activity.isFinishing) {
                    activity.finish()
                }
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(50187)
            }
        })
        // Same exit logic as the close button; refreshLayout shows only one of the two at a time.
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(50188)
                val activity = context
                if (activity is Activity && !activity.isFinishing) {
                    activity.finish()
                }
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(50188)
            }
        })
        AppMethodBeat.o(50192)
    }

    fun setLastGauseBitmap(gauseBitmap: Bitmap?) {
        AppMethodBeat.i(50193)
        // A null bitmap leaves the current background image untouched.
        gauseBitmap?.let {
            backgroundImage?.setImageBitmap(it)
        }
        AppMethodBeat.o(50193)
    }
}
