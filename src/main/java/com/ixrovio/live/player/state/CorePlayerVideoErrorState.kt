/*
 * Shows the video-error screen with a close button and tells EventBus listeners about it.
 * setupViews posts a task that sends PlayerErrorEvent(true). Leaving the state cancels that task
 * and sends PlayerErrorEvent(false). There is no loading phase or retry path, and close finishes
 * the host Activity when it is not already finishing.
 */
package com.ixrovio.live.player.state

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.player.R
import com.velvatra.android.h5container.widget.TaskUtil
import com.velvatra.superplayer.YPPSuperPlayer
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import org.greenrobot.eventbus.EventBus

class CorePlayerVideoErrorState : BasePlayerState(), IPlayerState {

    private val postErrorTask = Runnable {
        EventBus.getDefault().post(PlayerErrorEvent(true))
    }

    override fun getLayoutId(): Int {
        return R.layout.xxq_player_video_error_state_view
    }

    override fun getStateName(): String {
        return STATE_NAME
    }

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
        // A move from onError to onError still runs the base removal, but it keeps the pending
        // task and skips the false event, so listeners keep treating the error as shown.
        if (oldState == newState) {
            return
        }
        TaskUtil.removeCallbacks(postErrorTask)
        EventBus.getDefault().post(PlayerErrorEvent(false))
    }


    private fun setupViews() {
        IconFontUtils.applyIconFont(stateView.findViewById<View>(R.id.btnBack) as TextView?)
        // The task is posted rather than run inline, so a removeViews that comes before it runs
        // can still cancel it.
        TaskUtil.post(postErrorTask)
        //关闭
        (stateView.findViewById<View>(R.id.btnClose) as ImageButton?)?.setOnClickListener {
            if (context is Activity && !(context as Activity).isFinishing) {
                (context as Activity).finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    companion object {
        const val STATE_NAME = "onError"
    }
}
