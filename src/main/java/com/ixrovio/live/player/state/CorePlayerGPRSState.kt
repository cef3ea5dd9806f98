/*
 * Warns the user before the player streams over mobile data and offers a keep-playing button, a
 * don't-remind-again toggle, a close button and a landscape-only back button. onAttach chooses the
 * path. If the state repository is active, or a confirmation was saved less than 3.5 days ago, it
 * starts playback and leaves the view hidden. Otherwise it shows the view, sets a bitmap from the
 * player as the backdrop and stops the player. Confirming can save the current time to shared
 * preferences, then registers a listener that shows the data toast once playback begins and
 * removes itself.
 */
package com.ixrovio.live.player.state

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.player.R
import com.ixrovio.live.player.common.GprsTipToastHelper
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.superplayer.IPlayerStateListener
import com.velvatra.superplayer.YPPSuperPlayer
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class CorePlayerGPRSState : BasePlayerState(), IPlayerState {
    private var keepPlayButton: LuxButton? = null
    private var selectText: TextView? = null
    private var closeButton: ImageButton? = null
    /**
     * This is the don't-remind-again flag: toggleSelected flips it, and it is read only when the
     * user confirms playback.
     */
    private var selected = false
    private var backView: TextView? = null

    /**
     * Only confirmKeepPlay registers this listener. onPlaying shows the toast capped at two by the
     * helper's shared count, then unregisters, so each confirmation yields at most one toast.
     */
    private val playerListener: IPlayerStateListener = object : IPlayerStateListener {
            override fun onPlaying() {
                AppMethodBeat.i(8669)
                GprsTipToastHelper.instance.show(2)
                unregisterListener()
                AppMethodBeat.o(8669)
            }

            override fun onLoading() {}

            override fun onError(errorCode: Int, msg: String) {
                AppMethodBeat.i(8670)
                AppMethodBeat.o(8670)
            }

            override fun onIdle() {}
            override fun onPreparing() {}
        }

    fun isPortrait(): Boolean {
        AppMethodBeat.i(8671)
        // With no context this falls back to true, so the screen is treated as portrait.
        val result = context?.let { it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT } ?: true
        AppMethodBeat.o(8671)
        return result
    }

    override fun getStateName(): String = STATE_TAG

    override fun getLayoutId(): Int = R.layout.xxq_player_gprs_state_view

    override fun attach(context: Context, container: ViewGroup, player: YPPSuperPlayer?) {
        AppMethodBeat.i(8672)
        super.attach(context, container, player)
        AppMethodBeat.o(8672)
    }

    override fun onAttach() {
        AppMethodBeat.i(8673)
        super.onAttach()
        backView = stateView?.findViewById(R.id.btnBack)
        closeButton = stateView?.findViewById(R.id.btnClose)
        selectText = stateView.findViewById(R.id.tvSelect)
        keepPlayButton = stateView.findViewById(R.id.keepPlay)
        stateView?.findViewById<LinearLayout>(R.id.tips_select_layout)?.setOnClickListener {
            AppMethodBeat.i(8661)
            toggleSelected()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(8661)
        }
        // The view is hidden by default, so both early-return paths below leave the warning
        // invisible, and only the full-prompt path shows it.
        stateView?.visibility = View.GONE
                stateView.setOnClickListener {
                    // 消费掉点击事件和点击效果
                    AppMethodBeat.i(8662)
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(8662)
                }
        IconFontUtils.applyIconFont(backView)
        IconFontUtils.applyIconFont(selectText)
        // 1. 状态仓库已允许直接播放时, 只弹提示并继续播放
        if (PlayerStateRepository.instance.isActive) {
            GprsTipToastHelper.instance.show(2)
            // Starts playback only if there is no player or it is not already playing. It uses the
            // start delegate and calls reload when that delegate expression yields null, such as
            // when no delegate is set.
            if ((player == null) || !player!!.isPlaying) startPlayDelegate?.onStartPlay() ?: player?.reload()
            AppMethodBeat.o(8673)
            return
        }

        val lastTimeStr = SharePreferenceUtils.getInstance(context).getString("timeStamp")
        // A missing saved time counts as 0, so the window check below fails and the prompt is
        // shown.
        val lastTime: Long = lastTimeStr?.toLong() ?: 0
        // 2. 距上次确认未满 302400000 毫秒(三天半)时不再弹框
        if (lastTime + 302400000 > System.currentTimeMillis()) {
            if ((player == null) || !player!!.isPlaying) startPlayDelegate?.onStartPlay() ?: player?.reload()
            stateView.visibility = View.GONE
            AppMethodBeat.o(8673)
            return
        }

        stateView.visibility = View.VISIBLE
        // The player's callback hands back a bitmap, which is set into the blurView image only
        // when it is non-null.
        player?.init(context) { bitmap ->
            AppMethodBeat.i(8665)
            bitmap?.apply {
                val imageView = stateView.findViewById<ImageView>(R.id.blurView)
                imageView?.setImageBitmap(bitmap)
            }
            AppMethodBeat.o(8665)
        }

        closeButton?.setOnClickListener {
            AppMethodBeat.i(8666)
            // Close finishes the hosting activity, unless that activity is already finishing.
            if (context is Activity && !(context as Activity).isFinishing) {
                (context as Activity).finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(8666)
        }
        backView?.setOnClickListener {
            AppMethodBeat.i(8667)
            if (context is Activity) {
                // Back acts only when the activity has requested landscape: it switches to
                // portrait and hides itself, since back is shown only in landscape.
                if ((context as Activity).requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    if ((context as Activity).requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        backView?.visibility = View.GONE
                    }
                }
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(8667)
        }
        // Back is visible only in landscape, matching its handler, which only rotates landscape to
        // portrait.
        if (isPortrait()) {
            backView?.visibility = View.GONE
        } else {
            backView?.visibility = View.VISIBLE
        }
        keepPlayButton?.setOnClickListener {
            AppMethodBeat.i(8668)
            confirmKeepPlay()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(8668)
        }
        // The player is stopped after every handler is wired, so it stays stopped while the prompt
        // waits for a choice.
        player?.stop(false)
        AppMethodBeat.o(8673)
    }

    private fun confirmKeepPlay() {
        AppMethodBeat.i(8674)
        // The timestamp is stored only when the toggle is on, and it opens the 3.5-day skip window
        // that onAttach checks.
        if (selected) {
            SharePreferenceUtils.getInstance(context)
                    .putString("timeStamp", System.currentTimeMillis().toString())
        }
        // The listener is registered before playback starts, so the onPlaying that follows this
        // start is caught.
        registerListener()
        startPlayDelegate?.onStartPlay() ?: player?.reload()
        AppMethodBeat.o(8674)
    }

    private fun toggleSelected() {
        AppMethodBeat.i(8675)
        // Each call flips selected and swaps the icon text and color: the unselected state uses
        // gray C9C9C9 and the selected state uses lux_c40.
        selected = if (selected) {
            IconFontUtils.applyIconFontWithText(selectText, context.getString(R.string.live_universe_btn_unselect))
            selectText?.setTextColor(ResourceUtil.getColor(R.color.xxqui_C9C9C9))
            false
        } else {
            IconFontUtils.applyIconFontWithText(selectText, context.getString(R.string.live_universe_btn_select))
            selectText?.setTextColor(ResourceUtil.getColor(R.color.lux_c40))
            true
        }
        AppMethodBeat.o(8675)
    }

    private fun unregisterListener() {
        AppMethodBeat.i(8677)
        player?.removePlayerStateListener(playerListener)
        AppMethodBeat.o(8677)
    }

    private fun registerListener() {
        AppMethodBeat.i(8676)
        player?.addPlayerStateListener(playerListener)
        AppMethodBeat.o(8676)
    }

    companion object {

        const val STATE_TAG = "onGPRSState"
    }
}
