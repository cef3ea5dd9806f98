/*
 * Keeps the shared playback state (url, index, status, error code) and three listener lists, and
 * turns each lifecycle call into a status change plus callbacks. play, resume and prepareWithFrame
 * start a timer that pushes the shared monitor to live listeners on the main thread; pause, stop
 * and release stop it. State and VOD listeners added later are told the current status at once so
 * they catch up.
 */
package com.velvatra.superplayer

import android.graphics.Bitmap

import com.velvatra.superplayer.PlayerStatus.*
import com.velvatra.util.log.LogUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * 播放器抽象
 *
 */
abstract class AbsSuperPlayer : ISuperPlayer {

    private val tag = javaClass.simpleName

    /**
     * Copy-on-write lists let a callback add or remove listeners while a forEach runs, because
     * iteration uses a snapshot; nulls and duplicates are kept, so a listener added twice is
     * notified twice.
     */
    private val stateListeners = CopyOnWriteArrayList<IPlayerStateListener?>()
    private val liveListeners = CopyOnWriteArrayList<ILiveListener?>()
    private val vodListeners = CopyOnWriteArrayList<IVodListener?>()

    protected var url = ""
    protected var index = -1
    protected var currentPosition = 0
    protected var scalingMode = 0
    protected var status = IDLE
    /**
     * The same instance goes to every live listener on each tick, so they all see later changes to
     * it.
     */
    protected val monitor = PlayerMonitor()
    protected var isFrameRequested: Boolean? = false
    protected var errorCode = 0

    private var progressTimer: Disposable? = null
    protected var lastUpdateTime = 0L

    /**
     * Stores the argument as errorCode and moves to IDLE without stopping the progress timer.
     */
    override fun onIdle(errorCode: Int) {
        this.errorCode = errorCode
        status = IDLE
        LogUtil.info(tag, "callback----onIdle")
        getStateListeners().forEach {
            it?.onIdle()
        }
    }

    override fun release() {
        stopProgressTimer()
    }

    /**
     * Stores url and index for isSameUrl and moves to PREPARE; nothing in this class sets LOADING
     * or PLAYING.
     */
    override fun play(url: String, index: Int, refresh: Boolean) {
        this.index = index
        this.url = url
        status = PREPARE
        startProgressTimer()
        LogUtil.info(tag, "callback----onPreparing")
        getStateListeners().forEach {
            it?.onPreparing()
        }
    }

    /**
     * Clears url, so isSameUrl with the previous url returns false, but leaves index as it was.
     */
    override fun stop(muted: Boolean) {
        url = ""
        status = IDLE
        stopProgressTimer()
        LogUtil.info(tag, "callback----onIdle")
        getStateListeners().forEach {
            it?.onIdle()
        }
    }

    /**
     * Sets PREPARE rather than PLAYING and notifies only VOD listeners, not state listeners.
     */
    override fun resume() {
        status = PREPARE
        startProgressTimer()
        LogUtil.info(tag, "callback----onResume")
        getVodListeners().forEach {
            it?.onResume()
        }
    }

    override fun pause() {
        status = PAUSE
        stopProgressTimer()
        LogUtil.info(tag, "callback----onPause")
        getVodListeners().forEach {
            it?.onPause()
        }
    }

    /**
     * Marks a frame as requested and stores the url but leaves status and index unchanged, while
     * still announcing onPreparing.
     */
    override fun prepareWithFrame(url: String, func: (Bitmap?) -> Unit) {
        this.isFrameRequested = true
        this.url = url
        startProgressTimer()
        LogUtil.info(tag, "callback----onPreparing")
        getStateListeners().forEach {
            it?.onPreparing()
        }
    }

    /**
     * Replays the current status to the new listener: IDLE, LOADING and PLAYING map to their
     * callbacks, ERROR to onError(0, ""), and any other status, such as PREPARE or PAUSE, to
     * nothing.
     */
    override fun addPlayerStateListener(listener: IPlayerStateListener?) {
        stateListeners.add(listener)
        when (status) {
            IDLE -> {
                listener?.onIdle()
            }
            LOADING -> {
                listener?.onLoading()
            }
            PLAYING -> {
                listener?.onPlaying()
            }
            ERROR -> {
                listener?.onError(0,"")
            }
            else -> {
            }
        }
    }

    override fun setPosition(scalingMode: Int) {
        this.scalingMode = scalingMode
    }

    /**
     * Returns currentPosition, which this class never updates; setPosition writes scalingMode
     * instead.
     */
    override fun getPosition(): Int = currentPosition

    override fun getRightVolume(): Float {
        return 0f
    }

    override fun getLeftVolume(): Float {
        return 0f
    }


    override fun addLiveListener(listener: ILiveListener?) {
        liveListeners.add(listener)
    }

    /**
     * Only PAUSE and END are replayed to a new VOD listener; live listeners get no replay at all.
     */
    override fun addVodListener(listener: IVodListener?) {
        vodListeners.add(listener)
        when (status) {
            PAUSE -> {
                listener?.onPause()
            }
            END -> {
                listener?.onEnd()
            }
            else -> {
            }
        }
    }

    override fun removePlayerStateListener(listener: IPlayerStateListener?) {
        stateListeners.remove(listener)
    }

    override fun removeLiveListener(listener: ILiveListener?) {
        liveListeners.remove(listener)
    }

    override fun removeVodListener(listener: IVodListener?) {
        vodListeners.remove(listener)
    }

    fun getStateListeners() : List<IPlayerStateListener?> {
        return stateListeners
    }

    fun getLiveListeners() : List<ILiveListener?> {
        return liveListeners
    }

    fun getVodListeners() : List<IVodListener?> {
        return vodListeners
    }

    /**
     * True only when both url and index equal the stored values.
     */
    fun isSameUrl(url: String, index: Int): Boolean {
        return this.url == url && this.index == index
    }

    /**
     * Disposing the old subscription first keeps a single timer. The first tick fires at once and
     * then every 2000 ms, so a start at t gives ticks at t, t+2 s, t+4 s, counted on an IO thread
     * and delivered on the main thread.
     */
    private fun startProgressTimer() {
        lastUpdateTime = System.currentTimeMillis()
        progressTimer?.dispose()
        progressTimer = Flowable.interval(0, 2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getLiveListeners().forEach {
                        it?.onMonitor(monitor)
                    }
                }
    }

    private fun stopProgressTimer() {
        progressTimer?.dispose()
    }

}
