/*
 * A FrameLayout that inflates the player state view and delegates every state operation to an
 * XyzPlayerStateManager created for it. This covers setState, switchState, the state lookups and
 * the core-state listener. With no manager, the calls return false or null. The YPPSuperPlayer is
 * only stored here.
 */
package com.ixrovio.live.player.state

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.ixrovio.live.player.R
import com.velvatra.superplayer.YPPSuperPlayer

class XyzPlayerStateLayout : FrameLayout, PlayerStateLoader, PlayerStateObserver {
    private var superPlayer: YPPSuperPlayer? = null
    private var stateManager: XyzPlayerStateManager? = null

    var startPlayDelegate: XxqStartPlayDelegate? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * The layout is inflated into this view before the manager is created, so its child views
     * already exist when the manager receives this view.
     */
    private fun initView(context: Context) {
        inflate(context, R.layout.xxq_player_state_view, this)
        stateManager = XyzPlayerStateManager.create(context, this)
    }

    fun getSuperPlayer(): YPPSuperPlayer? {
        return superPlayer
    }

    /**
     * 设置播放器状态
     * @param state 状态常量
     */
    override fun setState(state: String) {
        stateManager?.setState(state)
    }

    fun setSuperPlayer(yppSuperPlayer: YPPSuperPlayer) {
        superPlayer = yppSuperPlayer
        // Setting a player makes the manager attach its listeners.
        stateManager?.attachListeners()
    }

    override fun setOnCoreStateListener(listener: PlayerStateListener?) {
        stateManager?.setOnCoreStateListener(listener)
    }

    override fun hasState(stateName: String?): Boolean {
        return stateManager?.hasState(stateName) ?: false
    }

    override fun switchState(state: BasePlayerState): Boolean {
        return stateManager?.switchState(state) ?: false
    }

    override fun getStateView(stateName: String): View? {
        return stateManager?.getStateView(stateName)
    }

    override fun getCurrentState(): String? {
        return stateManager?.getCurrentState()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattaching on window attach pairs with the detach below, so a view shown again gets its
        // manager listeners back.
        stateManager?.reattach(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The manager is released on detach; attaching again reattaches it.
        stateManager?.detachListeners()
    }
}
