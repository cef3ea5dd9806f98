/*
 * Tracks whether screen streaming is active and drives the floating window from EventBus events
 * and app foreground and background changes. register subscribes this singleton to EventBus and
 * the account service. A start event sets the screening flag, adds the app-status listener and
 * marks the window as playing. A close event clears the flag, drops that listener and marks the
 * window as stopped. While that listener is attached, going to the background shows the float
 * window and returning to the foreground hides it. Logout undoes register, so register has to run
 * again before events are received.
 */
package com.ixrovio.streaming.room.manager

import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.event.ScreenCloseEvent
import com.ixrovio.streaming.event.ScreenIncidentEvent
import com.ixrovio.streaming.event.ScreenStartEvent
import com.ixrovio.streaming.view.FloatWindowHelper
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.log.LogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScreenRoomManager : AppLifecycleManager.AppStatusListener, AccountListener {

    /**
     * Shared state read by onBackground and pushed to the float window; it changes on start and
     * close events or through setScreening.
     */
    private var screening = false

    companion object {
        @Volatile
        private var ins: ScreenRoomManager? = null

        /**
         * Double-checked lazy creation: the volatile field lets other threads see the finished
         * instance. The elvis fallback is only reached if ins is null after the lock, and ins is
         * assigned only here.
         */
        fun getInstance(): ScreenRoomManager {
            AppMethodBeat.i(22486)
            if (ins == null) {
                synchronized(ScreenRoomManager::class.java) {
                    if (ins == null) {
                        ins = ScreenRoomManager()
                    }
                }
            }

            val instance =
                    ins ?: ScreenRoomManager()
            AppMethodBeat.o(22486)
            return instance
        }
    }

    fun isScreening() = screening

    fun setScreening(screening: Boolean) {
        this.screening = screening
    }

    /**
     * The isRegistered check avoids the exception EventBus throws on a second registration, and
     * removing before adding keeps repeated calls from adding the account listener twice.
     */
    fun register(context: Context) {
        AppMethodBeat.i(24600)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        AccountService.getInstance().removeListener(this)
        AccountService.getInstance().addListener(this)
        AppMethodBeat.o(24600)
    }

    /**
     * Runs only on logout and mirrors register, so a second call leaves nothing further to undo.
     */
    private fun unregister() {
        AppMethodBeat.i(24601)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)

        }

        AccountService.getInstance().removeListener(this)
        AppMethodBeat.o(24601)
    }

    //关闭断开导致结束推流
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseScreening(event: ScreenCloseEvent) {
        AppMethodBeat.i(24602)
        // The toast appears only while the app is in the background and falls back to a fixed text
        // when the event gives no reason.
        if (!AppLifecycleManager.getInstance().isForeground()) {
            LuxToast.show(event.reason ?: "直播已停止,请重新开播")
        }

        screening = false
        // Detaching here stops later foreground and background changes from showing or hiding the
        // window once streaming has ended.
        removeAppListener()
        FloatWindowHelper.instance.updatePlayState(screening)
        LogUtil.log("[LiveRoom][Push] push stop event instance ${event.action}")
        AppMethodBeat.o(24602)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncidentReceive(event: ScreenIncidentEvent) {
        AppMethodBeat.i(24603)
        // Only action 0 is handled. Any other value does nothing.
        when (event.action) {
        //应用不在前台时闪烁悬浮窗
            0 -> if (!AppLifecycleManager.getInstance().isForeground()) {
                FloatWindowHelper.instance.startBlink()
            }

        }

        AppMethodBeat.o(24603)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStmStart(event: ScreenStartEvent) {
        AppMethodBeat.i(24604)
        screening = true
        // addAppListener removes before it adds, so repeated start events leave a single
        // registration.
        addAppListener()
        FloatWindowHelper.instance.updatePlayState(screening)
        AppMethodBeat.o(24604)
    }

    fun showFloatMessage(title: String, content: String, message: CRoomMessage?) {
        AppMethodBeat.i(24605)
        // The safe cast passes null when the message is null or not an AbsCRoomMessage.
        FloatWindowHelper.instance.updateMsgNoticeView(title, content, message as? AbsCRoomMessage)
        AppMethodBeat.o(24605)
    }

    private fun addAppListener() {
        AppMethodBeat.i(24606)
        // Removing first keeps this listener from being registered twice.
        removeAppListener()
        AppLifecycleManager.getInstance().addAppStatusListener(this)
        AppMethodBeat.o(24606)
    }

    private fun removeAppListener() {
        AppMethodBeat.i(24607)
        AppLifecycleManager.getInstance().removeAppStatusListener(this)
        AppMethodBeat.o(24607)
    }

    override fun onForeground() {
        AppMethodBeat.i(24608)
        FloatWindowHelper.instance.hideFloatWindow()
        AppMethodBeat.o(24608)
    }

    override fun onBackground() {
        AppMethodBeat.i(24609)
        // Passes the current flag, so the window reflects whether streaming is still active.
        FloatWindowHelper.instance.showFloatWindow(screening)
        AppMethodBeat.o(24609)
    }

    override fun onLogout(iAccountService: IAccountService?) {
        AppMethodBeat.i(24610)
        // Only the EventBus and account registrations are undone here. The app-status listener is
        // left as it is.
        unregister()
        AppMethodBeat.o(24610)
    }

    override fun onUpdated(service: IAccountService?) {
    }

    override fun onLogin(abstractAccountService: IAccountService?, loginType: LoginType?) {
    }

    fun onBeforeLogin(iAccountService: IAccountService?) {

    }
}
