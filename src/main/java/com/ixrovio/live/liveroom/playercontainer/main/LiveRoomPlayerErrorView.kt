/*
 * Full-screen error overlay for the live room player. It inflates its layout into itself and
 * caches the child views once in initView, so showError and hideError only change what is visible.
 * showError picks the message from the room's live type and picks the exit button and background
 * from the current orientation. The buttons post events on LiveHelper or finish the host Activity,
 * and onTouchEvent keeps touches from reaching the player while the overlay is up.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.player.common.StateCountHelper
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.NetworkUtils

/**
 * 直播间播放错误页。
 */
class LiveRoomPlayerErrorView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var errorDescription: TextView? = null
    private var backgroundView: YppImageView? = null
    private var retryButton: LuxButton? = null
    private var switchDefButton: LuxButton? = null
    private var backButton: TextView? = null
    private var closeButton: ImageButton? = null
    // Holds the root returned by inflate. Because a parent is passed, this is the view itself, so
    // setting its visibility shows or hides the whole error page.
    private var contentView: View? = null

    init {
        AppMethodBeat.i(50207)
        contentView = inflate(context, R.layout.live_xxq_player_error_layout, this)
        initView()
        AppMethodBeat.o(50207)
    }

    fun isPortrait(): Boolean {
        AppMethodBeat.i(50203)
        // With no context this falls back to portrait, so showError then uses the close button and
        // the vertical background.
        val ret = context?.let { it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT } ?: true
        AppMethodBeat.o(50203)
        return ret
    }

    // 显示错误页
    fun showError() {
        AppMethodBeat.i(50204)
        StateCountHelper.instance.reset()
        // Only audio rooms get the shorter message; any other live type value, null included, gets
        // the video message.
        if (LiveRepository.getInstance().liveTypeEnum === LiveType.AUDIO_LIVE) {
            errorDescription?.text = "获取内容失败"
        } else {
            errorDescription?.text = "获取视频内容失败"
        }

        // Portrait shows close and hides back, and landscape swaps them, so exactly one exit
        // button is visible after each call.
        if (isPortrait()) {
            closeButton?.visibility = View.VISIBLE
            backButton?.visibility = View.GONE
            backgroundView?.loadResource(R.drawable.live_bg_player_error_vertical_bg)

        } else {
            closeButton?.visibility = View.GONE
            backButton?.visibility = View.VISIBLE
            backgroundView?.loadResource(R.drawable.live_bg_player_error_portrait_bg)
        }
        // The definition switch is offered only when StateCountHelper reports a count above 1,
        // read right after the reset at the top of this method.
        if (StateCountHelper.instance.count > 1) {
            switchDefButton?.visibility = View.VISIBLE
        } else {
            switchDefButton?.visibility = View.GONE
        }

        contentView?.visibility = View.VISIBLE
        AppMethodBeat.o(50204)
    }


    // 隐藏错误页
    fun hideError() {
        AppMethodBeat.i(50205)
        contentView?.visibility = View.GONE
        AppMethodBeat.o(50205)
    }

    private fun initView() {
        AppMethodBeat.i(50206)
        errorDescription = contentView?.findViewById(R.id.errorDes)
        backgroundView = contentView?.findViewById(R.id.blurView)
        retryButton = contentView?.findViewById(R.id.retry)
        switchDefButton = contentView?.findViewById(R.id.switchDef)
        backButton = contentView?.findViewById(R.id.btnBack)
        closeButton = contentView?.findViewById(R.id.btnClose)

        // Asks the player to open definition selection rather than retrying the same stream.
        switchDefButton?.setOnClickListener { view ->
            AppMethodBeat.i(50198)
            LiveHelper.postEvent(LiveEvent.SharpnessSelectEvent)
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(50198)
        }
        retryButton?.setOnClickListener { view ->
            AppMethodBeat.i(50200)
            // The page is hidden before the network check, so when offline the tap just dismisses
            // it and no refresh is requested.
            contentView?.visibility = View.GONE
            val context = context
            if (NetworkUtils.isConnected(context!!)) {
                LiveHelper.postEvent(LiveEvent.RefreshPlayEvent)
            }
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(50200)
        }
        IconFontUtils.applyIconFont(backButton)

        closeButton?.setOnClickListener { view ->
            AppMethodBeat.i(50201)
            val act = context
            // Both exit buttons finish the host only when the view's context is an Activity that
            // is not already finishing. In any other context the tap is only tracked.
            if (act is Activity) {
                if (!act.isFinishing) {
                    act.finish()
                }
            }
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(50201)
        }

        backButton?.setOnClickListener { view ->
            AppMethodBeat.i(50202)
            val act = context
            if (act is Activity) {
                if (!act.isFinishing) {
                    act.finish()
                }
            }
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(50202)
        }
        AppMethodBeat.o(50206)
    }

    // 阻止触摸事件穿透到下层视图
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
