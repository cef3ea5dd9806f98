/*
 * Base activity for screen streaming that ties a shared stream manager to the activity lifecycle.
 * onCreate registers a notification observer, takes the ScreenStreamManager singleton and sends
 * pending logs. onDestroy unregisters the observer and stops the debug timer. Stream calls are
 * forwarded to streamManager and do nothing while it is null. setStreaming keeps the local flag,
 * the service controller and the room manager in step.
 */
package com.ixrovio.streaming.room

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.push.LogUploadManager
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.ScreenNetworkInfoHelp
import com.ixrovio.streaming.common.utils.service.ScreenServiceControler
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.ixrovio.streaming.room.manager.BaseStreamManager
import com.ixrovio.streaming.room.manager.ScreenRoomManager
import com.ixrovio.streaming.room.manager.ScreenStreamManager
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.android.message.notification.IMNotificationManager
import com.velvatra.android.message.notification.IMNotificationManager.IMNotificationObserver
import com.velvatra.environment.EnvironmentService

abstract class BaseStreamingActivity : BaseAppCompatActivity() {
    protected var streamManager: BaseStreamManager? = null
    private var timerHandler: Handler? = null
    private var isStreaming = false

    /**
     * Only the monitorPushLog type is acted on: its payload, which may be null, goes to
     * LogUploadManager. Every other type is ignored.
     */
    private val imNotificationObserver: IMNotificationObserver = object : IMNotificationObserver {
        override fun onCustomNotificationComing(type: String, jsonObject: JSONObject?) {
            AppMethodBeat.i(22468)
            when (type) {
                "monitorPushLog" -> {
                    LogUploadManager.handleUploadMessage(jsonObject)
                }
                else -> {
                }
            }
            AppMethodBeat.o(22468)
        }
    }

    /**
     * Sets all three places to the same value, while isStreaming reads only the local flag.
     */
    protected fun setStreaming(streaming: Boolean) {
        isStreaming = streaming
        ScreenServiceControler.setEnabled(streaming)
        ScreenRoomManager.getInstance().setScreening(streaming)
    }

    protected fun isStreaming() = isStreaming

    protected abstract val layoutResId: Int

    override fun getLayoutId(): Int = layoutResId

    /**
     * Runs once the content view is set, before the page shows.
     */
    protected open fun onSetupWindow() {
        // Subclasses that override this hook drop the keep-screen-on flag unless they call super.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initData() {
        super.initData()
        onSetupWindow()
    }


    override fun onDestroy() {
        setImObserverEnabled(false)
        // Drops pending timer messages so that the self-rescheduling callback in showLogStatInfo
        // stops with the activity.
        timerHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here pairs with unregistering in onDestroy, so the observer is live only
        // while this activity exists.
        setImObserverEnabled(true)
        streamManager = ScreenStreamManager.getInstance()
        LogUploadManager.uploadPendingLogs()
    }

    private fun setImObserverEnabled(isEnabled: Boolean) {
        IMNotificationManager.updateObserver(imNotificationObserver, isEnabled)
    }

    fun stopStream() {
        streamManager?.stop(this)
    }

    /**
     * With no stream manager both calls are skipped, and the quality is handed over only through
     * prepare.
     */
    fun startStream(quality: ScreenQuality?) {
        streamManager?.prepare(this, quality)
        streamManager?.start()
    }

    fun isQualitySupported(quality: ScreenQuality?): Boolean {
        // Reports false when no stream manager is set.
        return streamManager?.isQualitySupported(quality) ?: false
    }

    fun getStreamUrl(): String? = streamManager?.getStreamUrl()

    fun getPushUrl(): String? = streamManager?.getPushUrl()

    protected fun pauseStream() {
        streamManager?.pause()
    }

    fun showLogStatInfo() {
        val envp = EnvironmentService.getInstance()
        // Outside debug mode no timer is created and the view stays as laid out.
        if (!envp.isDebugMode()) return
        // Each message shows the view, writes the current upload speed and schedules the next
        // message 1000 ms later. The text therefore refreshes once a second until onDestroy
        // removes the messages. The Handler binds to the calling thread's looper, and the callback
        // updates views.
        timerHandler = Handler(Handler.Callback { msg ->
            AppMethodBeat.i(22632)
            val tvLogStatInfo: AppCompatTextView = findViewById(R.id.tvLogStatInfo)
            tvLogStatInfo.visibility = View.VISIBLE
            val tvLogStatInfo2: AppCompatTextView = findViewById(R.id.tvLogStatInfo)
            tvLogStatInfo2.text = "当前上传网速: " + ScreenNetworkInfoHelp.getUploadSpeed()
            timerHandler?.sendEmptyMessageDelayed(0, 1000)
            AppMethodBeat.o(22632)
            true
        })
        timerHandler?.sendEmptyMessage(0)
    }
}
