/*
 * Drives a single YPPSuperPlayer and the on-screen controls bound to it, turning player callbacks
 * and network changes into one of six integer states. Each state change goes through setState into
 * a LiveData that the activity observes; its observer updates loading, play/pause, first-frame and
 * error views, then notifies any OnStateChangeListener. Views come from bindViews or setViews,
 * both of which attach the click and seek handlers and then enter the buffering state. Network
 * problems are handled by delayed checks on mHandler and TaskUtil, which end in netErrorChecker,
 * and release must be called to unregister the network listener and cancel those pending tasks.
 */
package com.ixrovio.lego.video

import android.app.Dialog
import android.content.DialogInterface
import android.net.NetworkCapabilities
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.ixrovio.lego.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lego.util.isMainThread
import com.ixrovio.lego.util.LegoCommonUtils
import com.ixrovio.lego.util.LegoDateUtils
import com.ixrovio.lego.util.XxqTimeUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.android.h5container.widget.TaskUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.superplayer.IPlayerStateListener
import com.velvatra.superplayer.IVodListener
import com.velvatra.superplayer.YPPSuperPlayer
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.NetworkUtils

import org.greenrobot.eventbus.EventBus

/**
 * 视频控制管理器
 */
class XxqVideoManager(private val activity: FragmentActivity) {
    /**
     * The six state values go through stateLiveData, and the observer branches on them; any other
     * int gets no UI change but is still passed to the listener.
     */
    companion object {
        /**
         * 视频状态相对应的ld的Int值
         */
        const val stateReset = 0
        const val stateBuffering = 1
        const val statePlaying = 2
        const val statePaused = 3
        const val stateNetError = 4
        const val stateCompleted = 5

        const val rotateDuration = 500L
        // 开始播放后忽略 Buffering 回调的时长（ms）
        const val replayGuardMillis = 1500L

        /**
         * Marks Int parameters meant to hold the state constants; with SOURCE retention it is not
         * kept in the class file.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class VideoStatus
    }

    private var playTimeView: TextView? = null
    private var totalTimeView: TextView? = null
    private var seekBar: AppCompatSeekBar? = null
    private var progressBar: ProgressBar? = null
    private var floatPlayTimeView: TextView? = null

    /**
     * Created on first use and bound to the Looper of the thread that touches it first; it carries
     * the 10-second buffering timeout.
     */
    val mHandler by lazy { Handler() }

    // 网络状态变化监听
    private val netStatusListener: NetWorkStatusUtil.NetWorkStatusListener

    // 是否是 wifi 自动播放（默认开启）
    private var wifiAutoPlay: Boolean? = true

    // 是否是 gprs 自动播放（默认开启）
    private var gprsAutoPlay: Boolean? = true

    // 开始播放时已弹出流量提示
    private var gprsTipPending = false

    /**
     * lastStopTime is stamped on every onPlaying and is the reference point for the
     * replayGuardMillis window in onLoading.
     */
    private var stateChangeListener: OnStateChangeListener? = null
    private var lastStopTime: Long = 0
    private var countDown = false

    /**
     * Does nothing while a connection exists, so a delayed check scheduled during a brief drop is
     * harmless once the network is back. Otherwise it shows the error view (through
     * IPlayerErrorView with a retry that calls resumePlay, or by visibility alone), pauses
     * playback and hides the mobile-data tip.
     */
    private val netErrorChecker: Runnable = object : Runnable {
        override fun run() {
            if (!NetworkUtils.isConnected(activity)) {
                if (netErrorView is IPlayerErrorView) {
                    EventBus.getDefault().post(NetErrorEvent(true))
                    (netErrorView as IPlayerErrorView).setOnRetryPlayListener(object : ResumePlayerListener {
                        override fun onResumePlayClicked() {
                            resumePlay()
                        }

                    })
                    (netErrorView as IPlayerErrorView).showError()
                } else {
                    netErrorView?.visibility = View.VISIBLE
                }
                pauseIfPlaying()
                gprsTipView?.visibility = View.GONE
                Log.e("XxqVideoManager", "onNetErrorState")
            }
        }
    }

    /**
     * Posted 10 s after entering buffering; if loading has not been dismissed by then, it starts
     * the one-second delayed network check.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            postNetCheck()
        }
    }

    /**
     * Posted by resumePlay when offline so that the net-error state follows after 3 s of
     * buffering.
     */
    private val netErrorStateRunnable = Runnable {
        setState(stateNetError)
    }

    /**
     * observe is called during construction, so the manager must be built on the main thread;
     * updates are delivered only while the activity is at least started, and only the latest value
     * is delivered after a restart.
     */
    private val stateLiveData = MutableLiveData<Int>().apply {
        observe(activity, Observer<Int> {
            Log.e("XxqVideoManager", "stateLD:${it}")

            when (it) {
                stateReset -> {
                    dismissLoading()
                    firstFrame?.visibility = View.VISIBLE
                    seekBar?.progress = 0
                    playPauseView?.let { view ->
                        IconFontUtils.applyIconFontWithResId(view, R.string.lego_font_pause)
                    }
                    bigPauseView?.visibility = View.VISIBLE
                }
                // Each entry posts another timeout; dismissLoading and pauseIfPlaying remove every
                // pending copy, so only buffering that lasts 10 s with no play, pause or dismiss
                // reaches postNetCheck.
                stateBuffering -> {
                    showLoading()
                    playPauseView?.let { view ->
                        IconFontUtils.applyIconFontWithResId(view, R.string.lego_font_pause)
                    }
                    bigPauseView?.visibility = View.GONE
                    // 10s 后仍未开始播放则检查网络
                    mHandler.postDelayed(timeoutRunnable, 10 * 1000L)
                }
                // updateDuration runs here because the duration is read from the player, and the
                // seek and progress bars only receive their max once playback has started.
                statePlaying -> {
                    netErrorView?.visibility = View.GONE
                    gprsTipView?.visibility = View.GONE
                    updateDuration()
                    dismissLoading()
                    // 这里控制开始播放后隐藏firstFrame
                    firstFrame?.visibility = View.GONE
                    playPauseView?.let { view ->
                        IconFontUtils.applyIconFontWithResId(view, R.string.lego_font_playing)
                    }
                    bigPauseView?.visibility = View.GONE
                }
                statePaused -> {
                    dismissLoading()
                    firstFrame?.visibility = View.GONE
                    playPauseView?.let { view ->
                        IconFontUtils.applyIconFontWithResId(view, R.string.lego_font_pause)
                    }
                    bigPauseView?.visibility = View.VISIBLE
                }
                // Loading is hidden at once, but the error view appears only if netErrorChecker
                // finds no connection when it runs.
                stateNetError -> {
                    dismissLoading()
                    TaskUtil.post(netErrorChecker)
                }
                else -> {
                }
            }

            // Called after the views are updated and for every value, including values that no
            // branch handles.
            stateChangeListener?.onStateChanged(it)
        })
    }

    private var player: YPPSuperPlayer? = null
    private var loadingAnimation: RotateAnimation? = null

    private var prepared = false
    private var canResume = true
    private var videoContainer: FrameLayout? = null
    private var loadingView: Any? = null
    private var playPauseView: TextView? = null
    private var bigPauseView: TextView? = null
    private var firstFrame: ImageView? = null
    private var netErrorView: View? = null
    private var gprsTipView: View? = null

    init {
        initPlayer()
        // Only a validated network counts as connected: for example, Wi-Fi with VALIDATED resumes
        // playback, a validated cellular network goes through onGprsState, and a lost network
        // schedules a check; a network that is available but not validated triggers nothing.
        netStatusListener = object : NetWorkStatusUtil.NetWorkStatusListener {
            override fun onNetStatusChange(
                netAvailable: Boolean,
                networkCapabilities: NetworkCapabilities?
            ) {
                if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        onWifiConnected()
                    } else {
                        onGprsState()
                    }
                } else if (!netAvailable) {
                    postNetCheck()
                }
            }
        }
    }

    /**
     * Called again from playUrl when the current player view cannot be detached, so every new
     * player gets the same state and VOD listeners.
     */
    private fun initPlayer() {
        player = YPPSuperPlayer().also {
            it.onIdle(1)
        }

        player?.addPlayerStateListener(object : IPlayerStateListener {
            override fun onPlaying() {
                // Stamping the time here lets onLoading ignore the loading callbacks that arrive
                // right after playback starts.
                lastStopTime = System.currentTimeMillis()
                setState(statePlaying)
            }

            // With playback at t=10000 ms, a loading callback at 11000 gives 1000 < 1500 and is
            // dropped, while one at 12000 enters buffering; lastStopTime starts at 0, so loading
            // before the first onPlaying always passes.
            override fun onLoading() {
                // 开始播放后短时间内忽略 Buffering 回调
                if (System.currentTimeMillis() - lastStopTime < replayGuardMillis) {
                    return
                }
                setState(stateBuffering)
            }

            override fun onIdle() {
            }

            override fun onPreparing() {
            }

            // With a connection present the error only pauses playback; without one it goes
            // through the delayed network check.
            override fun onError(code: Int, msg: String) {
                Log.e("XxqVideoManager", "onError")
                if (NetworkUtils.isConnected(activity)) {
                    pauseIfPlaying()
                } else {
                    postNetCheck()
                }
            }
        })
        player?.addVodListener(object : IVodListener {
            override fun onPause() {

            }

            override fun onResume() {

            }

            // Only the first argument is used; it becomes the bar progress and the time text.
            override fun onProgress(progress: Int, first: Int, third: Int) {
                updateProgress(progress)
            }

            // An offline check is scheduled first, but the end-of-video branch still runs.
            override fun onEnd() {
                prepared = true
                if (!NetworkUtils.isConnected(activity)) {
                    postNetCheck()
                }
                // When canResume is true the video loops from position 0; otherwise the bars and
                // time go back to 0, the state becomes reset and the player is stopped.
                if (canResume) {
                    player?.seekTo(0)
                    player?.reload()
                } else {
                    updateProgress(0)
                    resetPlayback()
                }
            }
        })
    }

    fun setWifiAutoPlay(wifiPlay: Boolean) {
        wifiAutoPlay = wifiPlay
    }

    fun setGprsAutoPlay(gprsPlay: Boolean) {
        gprsAutoPlay = gprsPlay
    }

    /**
     * The pending offline check is cancelled first so that it cannot pause the playback started
     * here.
     */
    private fun onWifiConnected() {
        TaskUtil.removeCallbacks(netErrorChecker)
        // wifi 环境 这里播放
        resumePlay()
        netErrorView?.visibility = View.GONE
        gprsTipView?.visibility = View.GONE
        Log.e("XxqVideoManager", "onWiFiState")
    }

    private fun onGprsState() {
        // The tip is shown and playback paused only when mobile autoplay is off and playUrl has
        // not already shown the data toast; in every other case both overlays are hidden and
        // playback resumes.
        TaskUtil.removeCallbacks(netErrorChecker)

        // 移动网络下未提示过流量时暂停播放并显示流量提示
        if (gprsAutoPlay != true && !gprsTipPending) {
            if (netErrorView is IPlayerErrorView) {
                (netErrorView as IPlayerErrorView).hideError()
            } else {
                netErrorView?.visibility = View.GONE
            }
            if (gprsTipView is IPlayerGPRSTipView) {
                // 取消pending
                gprsTipPending = false
                (gprsTipView as IPlayerGPRSTipView).setOnResumePlayListener(object : ResumePlayerListener {
                    override fun onResumePlayClicked() {
                        resumePlay()
                    }

                })
                (gprsTipView as IPlayerGPRSTipView).show()
            } else {
                gprsTipView?.visibility = View.VISIBLE
            }
            pauseIfPlaying()
        } else {
            gprsTipView?.visibility = View.GONE
            netErrorView?.visibility = View.GONE
            resumePlay()
        }

        // The flag is cleared on every path, so the toast from playUrl suppresses only the first
        // mobile-network callback, and later callbacks with autoplay off show the tip view.
        gprsTipPending = false
    }

    /**
     * The one-second delay lets a short drop recover before netErrorChecker checks connectivity
     * again.
     */
    private fun postNetCheck() {
        TaskUtil.postDelayed(netErrorChecker, 1 * 1000L)
    }

    /**
     * Passes the position straight to setPosition, unlike the seek bar, which calls seekTo with
     * the progress divided by 1000.
     */
    fun seekTo(position: Int) {
        player?.setPosition(position)
    }

    /**
     * Read in onEnd: true loops the video and false resets it to the start and stops.
     */
    fun setCanResume(value: Boolean) {
        canResume = value
    }

    fun pausePlayback() {
        pauseIfPlaying()
    }

    /**
     * true creates the cancellable loading dialog once and reuses it after that; false only builds
     * the rotation that showLoading applies to a plain View loader, and hides nothing.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            if (loadingView == null) {
                loadingView = LuxToast.showLoadingToastAutoShow(activity, "", false).also {
                    it.setCancelable(true)
                    it.setCanceledOnTouchOutside(true)
                    // Only the first back-key event (repeatCount 0) closes the dialog and finishes
                    // the activity; returning false leaves the event unconsumed.
                    it.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.repeatCount == 0) {
                                dialog?.dismiss()
                                activity.finish()
                            }
                        }
                        return@OnKeyListener false
                    })
                }
            }
        } else {
            if (loadingAnimation == null) {
                // Pivot type 1 is RELATIVE_TO_SELF, so with 0.5f on both axes the view turns
                // around its centre, and repeatCount -1 makes it spin until it is cleared.
                loadingAnimation = RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f).apply {
                    setInterpolator(LinearInterpolator())
                    duration = rotateDuration
                    repeatCount = -1
                    fillAfter = true
                }
            }
        }
    }

    fun setStateChangeListener(onStateChangeListener: OnStateChangeListener) {
        stateChangeListener = onStateChangeListener
    }

    fun setCountDown(value: Boolean) {
        countDown = value
    }

    /**
     * Calls made off the main thread are dropped without any effect, so player or network
     * callbacks that arrive on other threads change no state.
     */
    fun setState(@VideoStatus state: Int) {
        if (this.isMainThread) {
            stateLiveData.value = state
        }
    }

    fun getState(): Int? {
        return stateLiveData.value
    }

    /**
     * Views that are missing from rootView become null, but an existing loadingView is kept when
     * no viewLoading is found.
     */
    fun bindViews(rootView: View?) {
        videoContainer = rootView?.findViewById(R.id.viewVideoContainer)
        firstFrame = rootView?.findViewById(R.id.ivFirstFrame)
        playPauseView = rootView?.findViewById(R.id.ifPlayOrPause)
        bigPauseView = rootView?.findViewById(R.id.ifBigPause)
        playTimeView = rootView?.findViewById(R.id.tvPlayTime)
        totalTimeView = rootView?.findViewById(R.id.tvTotalTime)
        seekBar = rootView?.findViewById(R.id.sbVideoPlay)
        floatPlayTimeView = rootView?.findViewById(R.id.tvFloatPlayTime)
        progressBar = rootView?.findViewById(R.id.pbProgress)
        netErrorView = rootView?.findViewById(R.id.viewNetError)
        gprsTipView = rootView?.findViewById(R.id.viewGprsTip)
        val loading: View? = rootView?.findViewById(R.id.viewLoading)
        loading?.let {
            loadingView = loading
        }
        bindListeners()
    }

    /**
     * Every field listed is overwritten, so omitted arguments set that view to null; the net-error
     * and mobile-data tip views are left untouched.
     */
    fun setViews(
        videoContainer: FrameLayout? = null,
        firstFrame: ImageView? = null,
        playPauseView: TextView? = null,
        bigPauseView: TextView? = null,
        loadingView: Dialog? = null,
        playTimeView: TextView? = null,
        totalTimeView: TextView? = null,
        seekBar: AppCompatSeekBar? = null,
        progressBar: ProgressBar? = null,
        floatPlayTimeView: TextView? = null
    ) {
        this.videoContainer = videoContainer
        this.firstFrame = firstFrame
        this.playPauseView = playPauseView
        this.loadingView = loadingView
        this.playTimeView = playTimeView
        this.totalTimeView = totalTimeView
        this.seekBar = seekBar
        this.progressBar = progressBar
        this.floatPlayTimeView = floatPlayTimeView
        this.bigPauseView = bigPauseView
        bindListeners()
    }

    /**
     * The loader can be a Dialog, which is shown, a YppImageView, which only becomes visible, or
     * another View, which also gets loadingAnimation; that animation stays null until
     * setLoadingVisible(false) has been called.
     */
    private fun showLoading() {
        val loader = loadingView
        if (loader is Dialog) {
            loader.show()
        } else if (loader is YppImageView) {
            loader.visibility = View.VISIBLE
        } else if (loader is View){
            loader.animation = loadingAnimation
            loadingAnimation?.start()
            loader.visibility = View.VISIBLE
        }
    }

    /**
     * Dismissing also cancels the pending buffering timeout, so any path that hides loading stops
     * the 10-second check.
     */
    private fun dismissLoading() {
        val loader = loadingView
        if (loader is Dialog) {
            loader.dismiss()
        } else if (loader is YppImageView) {
            loader.visibility = View.GONE
        } else if (loader is View){
            loader.clearAnimation()
            loader.visibility = View.GONE
        }
        mHandler.removeCallbacks(timeoutRunnable)
    }

    /**
     * The handlers are attached only to views that are bound at call time, and binding always ends
     * in buffering, which shows loading and starts the timeout.
     */
    private fun bindListeners() {
        if (playPauseView != null) {
            playPauseView!!.setOnClickListener {
                // The click toggles only between playing and paused; in buffering, reset or error
                // it only sends the tracking event.
                if (stateLiveData.value == statePlaying) {
                    pauseIfPlaying()
                } else if (stateLiveData.value == statePaused) {
                    resumePlay()
                }
                AutoTrackerHelper.trackViewSelected(it)
            }
        }

        if (seekBar != null) {
            seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                private var lastProgress = 0

                // The last progress is stored because onStopTrackingTouch receives no value, and
                // the floating label shows progress over getLeftVolume()*1000.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    lastProgress = progress
                    floatPlayTimeView?.apply {
                        text =
                            LegoDateUtils.formatDuration(progress.toLong()).toString() +
                                    "/" + LegoDateUtils
                                .formatDuration((player!!.getLeftVolume() * 1000).toLong()).toString()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    floatPlayTimeView?.visibility = View.VISIBLE
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    floatPlayTimeView?.visibility = View.GONE
                    // Progress uses the bar's units, which updateDuration sets to
                    // getLeftVolume()*1000; for example, with 12.5 the max is 12500, and releasing
                    // at 6000 calls seekTo(6).
                    player?.seekTo(lastProgress / 1000)
                    if (player != null && !player!!.isPlaying) {
                        resumePlay()
                    }
                    AutoTrackerHelper.trackViewSelected(seekBar)
                }
            })
        }
        setState(stateBuffering)
    }

    /**
     * Nothing happens when offline, including registering the network listener. A network type
     * other than "wifi" (not null or empty) shows the data toast and sets gprsTipPending for
     * onGprsState.
     */
    fun playUrl(url: String) {
        if (!NetworkUtils.isConnected(activity)) {
            return
        }
        // 非 wifi 网络下提示流量播放
        val netType = NetworkUtils.getNetworkType(activity)
        if (!netType.isNullOrEmpty() && netType != "wifi") {
            gprsTipPending = true
            GprsTipToastHelper.instance.show(2)
        }

        val view = player?.playerView
        // When removeViewFromParent returns false, initPlayer builds a new player with its
        // listeners before the view is attached.
        if (!LegoCommonUtils.removeViewFromParent(view)) {
            initPlayer()
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        if (view != null) {
            // The view goes in at index 0 so that it sits beneath the container's other children.
            videoContainer?.addView(view, 0, params)
        }
        player?.setPosition(1)
        player?.play(url, 3, false)

        // Registered on each call; release removes it.
        NetWorkStatusUtil.addListener(netStatusListener)
    }

    /**
     * When online, the state becomes playing right after reload without waiting for onPlaying;
     * when offline, it shows buffering, and after 3 s it moves to the net-error state.
     */
    fun resumePlay() {
        if (NetworkUtils.isConnected(activity)) {
            player?.reload()
            setState(statePlaying)
        } else {
            setState(stateBuffering)
            TaskUtil.postDelayed(netErrorStateRunnable, 3000L)
        }
    }

    /**
     * Does nothing unless the player reports playing, so no paused state is set while buffering or
     * idle.
     */
    fun pauseIfPlaying() {
        if (player?.isPlaying == true) {
            player?.pause()
            mHandler.removeCallbacks(timeoutRunnable)
            setState(statePaused)
        }
    }

    /**
     * The reset state is set before stop(true), so the first frame and the big play button come
     * back regardless of what the player does next.
     */
    fun resetPlayback() {
        setState(stateReset)
        player?.stop(true)
    }

    /**
     * Removes the network listener and every pending delayed check before releasing the player, so
     * none of them runs against the released player later.
     */
    fun release() {
        NetWorkStatusUtil.removeListener(netStatusListener)
        TaskUtil.removeCallbacks(netErrorChecker)
        TaskUtil.removeCallbacks(netErrorStateRunnable)

        player?.release()
        loadingAnimation?.cancel()

        (loadingView as? View)?.clearAnimation()
        mHandler.removeCallbacks(timeoutRunnable)
    }

    /**
     * Progress is assigned before the mode is checked; the bars clamp it to whatever max
     * updateDuration last set.
     */
    private fun updateProgress(progress: Int) {
        seekBar?.progress = progress
        progressBar?.progress = progress
        if (countDown) {
            // In countdown mode the text shows the remaining time: with getLeftVolume() of 30 and
            // progress 12000, it formats 30000 - 12000 = 18000. When progress and getLeftVolume()
            // are both 0, the previous text stays.
            if (progress == 0 && player != null && player!!.getLeftVolume() == 0F) {
                return
            }
            playTimeView?.apply {
                text = XxqTimeUtils.formatDuration((player!!.getLeftVolume() * 1000).toLong() - progress)
            }
        } else {
            playTimeView?.text = XxqTimeUtils.formatDuration(progress.toLong())
        }
    }

    /**
     * The bars and the total-time text use the same millisecond scale that updateProgress and the
     * seek handler rely on.
     */
    private fun updateDuration() {
        val duration = (player!!.getLeftVolume() * 1000).toInt()
        seekBar?.max = duration
        progressBar?.max = duration
        totalTimeView?.apply {
            val durationStr = XxqTimeUtils.formatDuration(duration.toLong())
            text = durationStr
        }
    }

    /**
     * Receives each state value after the built-in view updates have run.
     */
    interface OnStateChangeListener {
        fun onStateChanged(@VideoStatus state: Int)
    }
}
