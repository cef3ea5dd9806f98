/*
 * Keeps one shared manager that links a screen-streaming session's active flag to the floating
 * window helper. setActive drives activate or deactivate, which register or drop the account,
 * app-lifecycle and online-count listeners and tell the window whether playing is on. Lifecycle
 * callbacks show the window on going to background and dismiss it on return, while logout or exit
 * deactivates and dismisses. The toggle methods read the current audio/video status, flip one
 * flag, toast, apply it through the delegate and post an event.
 */
package com.ixrovio.streaming.screen.room.manager

import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineRefreshImpl
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.screen.view.ScreenFloatWindowHelper
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.sona.data.entity.AudioVideoStatus
import com.velvatra.util.app.AppLifecycleManager

/**
 * Description: 直播间中同一时间只有一个在工作
 */
class ScreenRoomManager : AccountListener, AppLifecycleManager.AppStatusListener {

    /**
     * Read by onForeground and onBackground to decide listener cleanup and what the window shows.
     */
    private var active: Boolean = false

    /**
     * Forwards only the count to the window; the avatars and extra arguments are ignored.
     */
    private val listenerOnline = object : Function3<ArrayList<String>, Int, Int, Unit> {
        override fun invoke(onlineAvatars: ArrayList<String>, count: Int, extra: Int) {
            ScreenFloatWindowHelper.instance.setOnLineCount(count)
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first getInstance call from any thread
         * creates the one instance.
         */
        private val instance = lazy { ScreenRoomManager() }
        fun getInstance() = instance.value
    }

    fun setActive(isActive: Boolean) {
        active = isActive
        if (active) {
            activate()
        } else {
            deactivate()
        }
    }

    /**
     * Shared by onExit and onLogout: stops the session, then removes the window itself.
     */
    private fun handleExit() {
        deactivate()
        ScreenFloatWindowHelper.instance.dismiss()
    }

    /**
     * Only clears queued messages; hiding the window is left to dismiss.
     */
    private fun closeFloatWindow() {
        ScreenFloatWindowHelper.instance.clearMessages()
    }

    /**
     * Does nothing while the app is in the foreground.
     */
    fun refreshFloatWindow() {
        if (AppLifecycleManager.getInstance().isForeground.not()) {
            ScreenFloatWindowHelper.instance.flashPlayingWarning()
        }
    }

    private fun registerListeners() {
        // Clears any earlier registration first so repeated activation does not stack a second
        // copy of each listener.
        unregisterListeners()
        AccountService.getInstance().addListener(this)
        AppLifecycleManager.getInstance().addListener(this)
        OnlineRefreshImpl.addListener(listenerOnline)
    }

    private fun unregisterListeners() {
        AccountService.getInstance().removeListener(this)
        AppLifecycleManager.getInstance().removeListener(this)
        OnlineRefreshImpl.removeListener(listenerOnline)
    }

    /**
     * In the background, listeners stay registered so that onForeground still arrives and finishes
     * the cleanup, because active is then false.
     */
    private fun deactivate() {
        active = false
        ScreenFloatWindowHelper.instance.onPlayingChanged(active)
        closeFloatWindow()
        // In the background the listeners stay registered until onForeground
        if (AppLifecycleManager.getInstance().isForeground) unregisterListeners()
    }

    /**
     * Listeners are registered before the window learns that playing started.
     */
    private fun activate() {
        active = true
        registerListeners()
        ScreenFloatWindowHelper.instance.onPlayingChanged(active)
    }

    fun onRoomMessage(message: CRoomMessage?) {
        // Null or any message that is not an AbsCRoomMessage reaches addMessage as null.
        ScreenFloatWindowHelper.instance.addMessage(message as? AbsCRoomMessage)
    }

    override fun onForeground() {
        ScreenFloatWindowHelper.instance.dismiss()
        // Completes the unregistering that deactivate skipped while in the background.
        if (!active) unregisterListeners()
    }

    override fun onBackground() {
        // Passing active lets the window show either the playing or the stopped state.
        ScreenFloatWindowHelper.instance.show(active)
    }

    override fun onExit() {
        handleExit()
    }

    override fun onLogin(sender: IAccountService, type: LoginType) {
        // Nop
    }

    override fun onLogout(sender: IAccountService) {
        handleExit()
    }

    override fun onUpdated(sender: IAccountService) {
        // Nop
    }

    /**
     * With no delegate, both flags read false.
     */
    fun getAudioVideoStatus() = SonaSingleton.delegate?.getAudioVideoStatus() ?: AudioVideoStatus(false, false)

    /**
     * Returns the new mute state: if isMute is false, micMute becomes true, the "mic off" toast
     * shows and setMuted(true) runs. Without a delegate, status always reads unmuted, so each call
     * returns true.
     */
    fun toggleMicrophone(): Boolean {
        val micMute = !getAudioVideoStatus().isMute
        LuxToast.showIconToast(
                if (micMute) {
                    "已关闭麦克风,\n观众不会听到你的声音"
                } else {
                    "已开启麦克风"
                }
        )

        SonaSingleton.delegate?.run { setMuted(micMute) }
        // Type 0: microphone status
        LiveHelper.postEvent(LiveEvent.StmAVsStatusUpdateEvent(0, micMute))

        return micMute
    }

    /**
     * Returns the new privacy state: if isPrivatePush is true, privacyMode becomes false and
     * setScreenPrivacy(false) runs; the toast and event still fire when there is no delegate.
     */
    fun togglePrivacyMode(): Boolean {
        val privacyMode = !getAudioVideoStatus().isPrivatePush

        LuxToast.showIconToast(
                if (privacyMode) {
                    "已开启隐私模式，直播画面已暂停\n观众无法看到你的手机操作"
                } else {
                    "已关闭隐私模式"
                }
        )

        SonaSingleton.delegate?.run { setScreenPrivacy(privacyMode) }
        // Type 1: privacy mode status
        LiveHelper.postEvent(LiveEvent.StmAVsStatusUpdateEvent(1, privacyMode))

        return privacyMode
    }
}
