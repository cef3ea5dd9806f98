/*
 * Shows the player's error screen. When attached, it makes the state view visible, binds its
 * buttons, and fills in an error message and background based on the live type and the screen
 * orientation. onAttach runs initStateView before refreshErrorView, so the view fields are found
 * before refreshErrorView writes to them. Retry hides the screen and posts a refresh event only
 * when the network is connected. Close and back finish the host activity, and switch-definition
 * posts a sharpness selection event. A shared StateCountHelper counter is incremented on each
 * refresh, and the switch-definition button appears only once that count is above one.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.player.common.StateCountHelper
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.NetworkUtils

class LiveRoomVideoErrorState : BasePlayerState(), IPlayerState {
    /**
     * These view references are filled by initStateView from stateView; each stays null if
     * stateView is null or the layout lacks that id, and every later use goes through a safe call.
     */
    private var errorDesc: TextView? = null
    private var blurView: YppImageView? = null
    private var retryButton: LuxButton? = null
    private var backButton: TextView? = null
    private var closeButton: ImageButton? = null
    private var switchDefButton: LuxButton? = null

    override fun getStateName(): String {
        return STATE_NAME
    }

    // Without a context the state is treated as portrait.
    fun isPortrait(): Boolean {
        AppMethodBeat.i(41246);
        // Any orientation other than ORIENTATION_PORTRAIT, including undefined, gives false when a
        // context exists.
        val b = this.context?.let { it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT } ?: true
        AppMethodBeat.o(41246);
        return b
    }

    override fun getLayoutId(): Int {
        return R.layout.live_xxq_player_error_layout
    }


    override fun onAttach() {
        AppMethodBeat.i(41247);
        super.onAttach()
        initStateView()
        refreshErrorView()
        AppMethodBeat.o(41247);
    }

    private fun initStateView() {
        AppMethodBeat.i(41248);
        stateView?.visibility = View.VISIBLE
        errorDesc = stateView?.findViewById<TextView>(R.id.errorDes)
        blurView = stateView?.findViewById(R.id.blurView)
        retryButton = stateView?.findViewById<LuxButton>(R.id.retry)
        switchDefButton = stateView?.findViewById<LuxButton>(R.id.switchDef)
        backButton = stateView?.findViewById<TextView?>(R.id.btnBack)
        closeButton = stateView?.findViewById<ImageButton>(R.id.btnClose)
        switchDefButton?.setOnClickListener {
            AppMethodBeat.i(41241);
            LiveHelper.postEvent(LiveEvent.SharpnessSelectEvent)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(41241);
        }

        retryButton?.setOnClickListener {
            AppMethodBeat.i(41243);
            // The screen is hidden before the connectivity check, so a tap while offline still
            // dismisses it but posts no refresh event.
            stateView?.visibility = View.GONE
            if (NetworkUtils.isConnected(context)){
                LiveHelper.postEvent(LiveEvent.RefreshPlayEvent)
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(41243);
        }
        IconFontUtils.applyIconFont(backButton)
        closeButton?.setOnClickListener {
            AppMethodBeat.i(41244);
            val context = context
            // Only an Activity that is not already finishing is finished; any other context leaves
            // the tap with just the tracking call.
            if (context is Activity && !context.isFinishing) {
                context.finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(41244);
        }
        backButton?.setOnClickListener {
            AppMethodBeat.i(41245);
            val context = context
            if (context is Activity && !context.isFinishing) {
                context.finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(41245);
        }
        AppMethodBeat.o(41248);
    }

    private fun refreshErrorView() {
        AppMethodBeat.i(41249);
        // The increment happens before the count check further down, so this call is counted
        // itself; a count of 1 afterwards hides the switch button, and 2 shows it.
        StateCountHelper.instance.increment()
        val liveType = LiveRepository.instance.getLiveTypeEnum()
        // Audio rooms get the shorter failure text without the word for video, and every other
        // live type gets the video-specific text.
        if (liveType == LiveType.AUDIO_LIVE) {
            errorDesc?.text = "获取内容失败"
        } else {
            errorDesc?.text = "获取视频内容失败"
        }

        // The back button shows only when not portrait; portrait hides it and loads the vertical
        // background instead.
        if (isPortrait()) {
            backButton?.visibility = View.GONE
            blurView?.loadResource(R.drawable.live_bg_player_error_vertical_bg)
        } else {
            backButton?.visibility = View.VISIBLE
            blurView?.loadResource(R.drawable.live_bg_player_error_portrait_bg)
        }
        if (StateCountHelper.instance.count > 1) {
            switchDefButton?.visibility = View.VISIBLE
        } else {
            switchDefButton?.visibility = View.GONE
        }
        stateView?.visibility = View.VISIBLE
        AppMethodBeat.o(41249);
    }

    companion object {
        /**
         * Returned by getStateName as this state's identifier.
         */
        const val STATE_NAME = "onError"
        init {
            AppMethodBeat.i(41250);
            AppMethodBeat.o(41250);
        }
    }
}
