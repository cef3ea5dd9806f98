/*
 * Shows the network-error screen. On attach it plays a loading animation, hides the error panel
 * and schedules a timeout task. That task later hides the loading view and posts
 * NetErrorEvent(true) on the default EventBus. Leaving the state cancels the task and posts
 * NetErrorEvent(false). Retry restarts playback only when the network is connected, and close
 * finishes the host Activity.
 */
package com.ixrovio.live.player.state

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.player.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.android.h5container.widget.TaskUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.superplayer.YPPSuperPlayer
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.NetworkUtils

import org.greenrobot.eventbus.EventBus

class CorePlayerNetErrorState : BasePlayerState(), IPlayerState {
    /**
     * Runs only if the 3000 delay set in setupViews passes before removeViews cancels it; the safe
     * calls let the event post even when the loading view is missing.
     */
    private val loadingTimeoutTask = Runnable {
        stateView?.findViewById<YppImageView>(R.id.loadingView)?.visibility = View.GONE
        EventBus.getDefault().post(NetErrorEvent(true))
    }

    override fun getLayoutId(): Int = R.layout.xxq_player_net_error_state_view

    override fun getStateName(): String = STATE_NAME

    /**
     * Falls back to true when no context is attached.
     */
    val isPortrait: Boolean
        get() = context?.let { it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT } ?: true

    override fun onAttach() {
        stateView.visibility = View.VISIBLE
        setupViews()
    }

    override fun attach(context: Context?, superPlayerContainer: ViewGroup?, player: YPPSuperPlayer?) {
        super.attach(context, superPlayerContainer, player)
    }

    override fun removeViews(oldState: String?, newState: String?) {
        super.removeViews(oldState, newState)
        // The task is cancelled before false is posted so a late timeout cannot post true after
        // listeners were told the panel is hidden; false is posted even if true never was.
        TaskUtil.removeCallbacks(loadingTimeoutTask)
        EventBus.getDefault().post(NetErrorEvent(false))
    }

    private fun setupViews() {
        IconFontUtils.applyIconFont(stateView.findViewById<View>(R.id.btnBack) as TextView?)
        //加载中
        (stateView.findViewById<View>(R.id.loadingView) as YppImageView?)?.loadResource(R.raw.player_video_loading_bg)
        (stateView.findViewById<View>(R.id.loadingView) as YppImageView?)?.visibility = View.VISIBLE
        //错误
        (stateView.findViewById<View>(R.id.errorView) as LinearLayout?)?.visibility = View.GONE
        TaskUtil.postDelayed(loadingTimeoutTask, 3000)
        //重试
        (stateView.findViewById<View>(R.id.retry) as LuxButton?)?.setOnClickListener {
            retryConnection()
            AutoTrackerHelper.trackViewSelected(it)
        }
        //关闭
        (stateView.findViewById<View>(R.id.btnClose) as ImageButton?)?.setOnClickListener {
            // Only a live Activity context is finished; any other context just records the click.
            if (context is Activity && !(context as Activity).isFinishing) {
                (context as Activity).finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
        }
    }


    /**
     * Does nothing while disconnected, leaving the error screen up; otherwise startPlayDelegate
     * takes priority and player.reload is the fallback, skipped when player is null.
     */
    private fun retryConnection() {
        if (NetworkUtils.isConnected(context)) {
            if (startPlayDelegate != null) {
                startPlayDelegate?.onStartPlay()
            } else {
                player?.reload()
            }
        }
    }


    companion object {
        const val STATE_NAME = "onNetError"
    }
}
