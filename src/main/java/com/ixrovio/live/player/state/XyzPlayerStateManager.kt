/*
 * Maps player and network events onto named UI states for a live player. It keeps a list of state
 * objects and swaps their views inside one layout. Player callbacks and network changes both feed
 * the on*State methods, which mostly call setState with a fixed name. setState tears down the
 * previous state's views, tells the optional listener, then attaches the matching state and
 * records its name. attachListeners and detachListeners bracket the lifetime; after detach,
 * setState is ignored until reattach supplies a layout.
 */
package com.ixrovio.live.player.state

import android.content.Context
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import com.velvatra.android.h5container.widget.TaskUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.superplayer.IPlayerStateListener
import com.velvatra.util.base.NetworkUtils

class XyzPlayerStateManager(
    context: Context?,
    stateLayout: XyzPlayerStateLayout
) : LiveState, PlayerStateLoader, PlayerStateObserver {
    /**
     * These are nullable so detachListeners can drop them; a null stateLayout makes setState
     * return early and lets reattach proceed.
     */
    private var context: Context? = context
    private var stateLayout: XyzPlayerStateLayout? = stateLayout

    private var playerStateListener: PlayerStateListener? = null

    //状态列表， 如果有特殊状态， 可以使用 switchState 覆盖相同 StateName 的状态
    var playerStates: MutableList<BasePlayerState> = ArrayList()

    //当前状态名称
    private var currentStateName = ""//当前状态

    /**
     * This is read through a getter on each use, so after reattach it follows the new layout's
     * delegate.
     */
    private val resolveStartPlayDelegate get() = stateLayout?.startPlayDelegate

    /**
     * 注册核心基础状态
     */
    init {
        // This runs before the listener and timeoutTask properties declared below are initialized,
        // so nothing called here may use them; attachListeners is left to the caller.
        registerDefaultStates()
    }

    /**
     * 注册默认的核心状态
     */
    private fun registerDefaultStates() {
        playerStates.add(CorePreparingPlayerState())
        playerStates.add(CorePlayerGPRSState())
        playerStates.add(CorePlayerWifiState())
        playerStates.add(CorePlayerPlayingState())
        playerStates.add(CorePlayerLoadingState())
        playerStates.add(CorePlayerNetErrorState())
        playerStates.add(CorePlayerVideoErrorState())
    }

    /**
     * 添加监听器
     */
    fun attachListeners() {
        NetWorkStatusUtil.addListener(netStatusListener)
        // This registers on whatever player the layout returns now; if that is null, no player
        // callbacks arrive.
        stateLayout?.getSuperPlayer()?.addPlayerStateListener(superPlayerStateListener)
    }

    /**
     * Undoes detachListeners: the layout, context and listeners are restored, with states kept.
     * Does nothing while still attached (detachListeners clears the layout).
     */
    fun reattach(context: Context?, stateLayout: XyzPlayerStateLayout) {
        if (this.stateLayout != null) return
        this.context = context
        this.stateLayout = stateLayout
        if (stateLayout.getSuperPlayer() != null) {
            attachListeners()
        }
    }

    /**
     * 网络状态监听器
     */
    private val netStatusListener: NetWorkStatusUtil.NetWorkStatusListener = object : NetWorkStatusUtil.NetWorkStatusListener {
        override fun onNetStatusChange(isAvailable: Boolean, netCapabilities: NetworkCapabilities?) {
            // Only a validated network counts as switched: WIFI transport maps to the wifi state
            // and any other validated transport to the mobile state. Example: available=true
            // without VALIDATED reaches onNone.
            if (netCapabilities != null && netCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {//真实网络状态, 切换成功
                if (netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    onWifiState()
                } else {
                    onGprsState()
                }
            } else if (!isAvailable) { //  手机网络断开
                onNetErrorState()
            } else { // 真正过程中
                onNone()
            }
        }
    }

    /**
     * 播放器核心状态回调
     */
    private val superPlayerStateListener: IPlayerStateListener = object : IPlayerStateListener {
        override fun onIdle() {
            // Idle is only logged; the state does not change.
            Log.e("PLAYER_STATE", "onIdle")
        }

        override fun onPreparing() {
            onPreparingState()
        }

        override fun onPlaying() {
            onPlayingState()
        }

        override fun onLoading() {
            onLoadingState()
        }

        override fun onError(code: Int, msg: String) {
            this@XyzPlayerStateManager.onError(code, msg)
        }
    }

    /**
     * 当播放准备就绪的时候触发
     */
    override fun onPlayingState() {
        TaskUtil.removeCallbacks(timeoutTask)
        setState("onPlaying")
    }

    /**
     * 当视频播放错误回调
     */
    override fun onError(errorCode: Int, msg: String) {
        TaskUtil.removeCallbacks(timeoutTask)
        Log.e("PLAYER_STATE", "onErrorState: $errorCode : ${NetworkUtils.isConnected(EnvironmentService.getInstance().context)}:${NetworkUtils.getNetworkType(EnvironmentService.getInstance().context)}")
        // A player error while connected shows the video error state; otherwise it goes through
        // the delayed network recheck.
        if (NetworkUtils.isConnected(EnvironmentService.getInstance().context)) {
            setState("onError")
        } else {
            onNetErrorState()
        }
    }

    /**
     * 当播放器处于准备阶段
     */
    override fun onPreparingState() {
        // This arms a 10000 ms timeout that sets "onError". Only playing, loading, error,
        // net-error or mobile callbacks remove it.
        TaskUtil.postDelayed(timeoutTask, 10000L)
        setState("onPreparingState")
    }

    /**
     * 当播放器处于缓冲的时候触发
     */
    override fun onLoadingState() {
        TaskUtil.removeCallbacks(timeoutTask)
        setState("onLoading")
    }

    /**
     * 播放器网络状态错误
     */
    override fun onNetErrorState() {
        TaskUtil.removeCallbacks(timeoutTask)
        // The net error state is deferred by 1000 ms and set only if the recheck still finds no
        // connection, so a drop that recovers within a second leaves the current state alone.
        TaskUtil.postDelayed(Runnable {
            val isConnected = NetworkUtils.isConnected(EnvironmentService.getInstance().context)
            val detail = NetworkUtils.getNetworkType(EnvironmentService.getInstance().context)
            if (!isConnected) {
                Log.e("PLAYER_STATE", "onNetErrorState: $isConnected:$detail")
                setState("onNetError")
            }
        }, 1000L)
    }

    /**
     * 移动网络状态
     */
    override fun onGprsState() {
        TaskUtil.removeCallbacks(timeoutTask)
        setState("onGPRSState")
    }

    /**
     * wifi状态
     */
    override fun onWifiState() {
        // timeoutTask is not removed here, so a pending prepare timeout still runs.
        setState("onWiFiState")
    }

    /**
     * This receives the available-but-unvalidated case and changes nothing.
     */
    override fun onNone() {

    }

    /**
     * 设置播放器状态监听器
     * @param listener 播放器状态监听器
     */
    override fun setOnCoreStateListener(listener: PlayerStateListener?) {
        playerStateListener = listener
    }

    /**
     * 设置当前播放器状态
     * @param state 状态名称
     */
    override fun setState(state: String) {
        Log.e("PLAYER_STATE", state)
        // After detachListeners, or when the name is empty, nothing changes, including
        // currentStateName.
        if (stateLayout == null || state.isEmpty()) {
            return
        }
        // Until the first accepted call currentStateName is empty, so this only finds a state
        // registered with an empty name.
        val lastPlayState = playerStates.firstOrNull { it.getStateName() == currentStateName }
        lastPlayState?.removeViews(currentStateName, state) //移除当前状态
        for (listener in listOf(playerStateListener)) {
            // getStateView runs only when a listener is set, because the safe call skips argument
            // evaluation on null.
            listener?.onStateChanged(state, getStateView(state))
        }
        // A name with no registered state still becomes currentStateName. Example:
        // setState("custom") with no "custom" entry only notifies the listener and records the
        // name.
        val currentPlayState = playerStates.firstOrNull { it.getStateName() == state } // 设置
        currentPlayState?.setStartPlayDelegate(resolveStartPlayDelegate)
        currentPlayState?.attach(context, stateLayout, stateLayout?.getSuperPlayer())
        currentStateName = state

    }

    /**
     * 删除监听器
     */
    fun detachListeners() {
        NetWorkStatusUtil.removeListener(netStatusListener)
        stateLayout?.getSuperPlayer()?.removePlayerStateListener(superPlayerStateListener)
        // Clearing the layout makes setState a no-op and is what reattach checks, so the player
        // listener must be removed before this line.
        this.stateLayout = null
        this.context = null
    }

    /**
     * 移除指定名称的状态
     */
    override fun hasState(stateName: String?): Boolean {
        // This removes every state with the given name and returns whether any was removed; a null
        // or empty name returns false.
        if (stateName.isNullOrEmpty()) {
            return false
        }
        var remove = false
        val iterator: MutableIterator<BasePlayerState> = playerStates.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().getStateName() == stateName) {
                remove = true
                iterator.remove()
            }
        }
        return remove
    }

    /**
     * 切换状态
     */
    override fun switchState(playerState: BasePlayerState): Boolean {
        // After this, exactly one entry has the name and it sits last. The next setState looks up
        // the replacement by name, not the removed entry.
        if (playerState.getStateName().isNullOrEmpty()) {
            return false
        }
        val iterator = playerStates.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().getStateName() == playerState.getStateName()) {
                iterator.remove()
            }
        }
        playerStates.add(playerState)
        return true
    }

    /**
     * 获取指定状态的View
     */
    override fun getStateView(stateName: String): View? {
        // This inflates a view for every matching entry and returns the last one, or null if none
        // match.
        val filter = playerStates.filter { it.getStateName() == stateName }
        var view: View? = null
        for (playerState in filter) {
            view = playerState.inflateStateView(context, stateLayout)
        }
        return view
    }

    override fun getCurrentState(): String {
        return currentStateName
    }

    companion object {
        fun create(context: Context?, stateLayout: XyzPlayerStateLayout): XyzPlayerStateManager {
            return XyzPlayerStateManager(context, stateLayout)
        }


    }

    /**
     * 加载超时
     */
    private val timeoutTask: Runnable = object : Runnable {
        override fun run() {
            // Because this goes through setState, it does nothing after detachListeners.
            setState("onError")
        }
    }
}
