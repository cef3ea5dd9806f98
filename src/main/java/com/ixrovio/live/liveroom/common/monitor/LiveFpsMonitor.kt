/*
 * Measures frames per second on the main thread by counting Choreographer frames and sampling the
 * count once a second. start posts the first frame callback and a one-second FpsRunnable. doFrame
 * increments frameCount and re-posts itself, so each frame is counted. FpsRunnable turns the count
 * into fps, notifies the observer, resets the counter and reschedules itself. stop removes both
 * callbacks and zeroes the counters, and the single lazily created instance shares this state
 * among all callers.
 */
package com.ixrovio.live.liveroom.common.monitor

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

import com.bx.soraka.trace.core.AppMethodBeat

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * 计算fps
 */
class LiveFpsMonitor private constructor() : Choreographer.FrameCallback {
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val fpsRunnable = FpsRunnable()
    private var choreographer: Choreographer? = Choreographer.getInstance()
    private var frameCount: Int = 0
    private var fps: Int = 0
    private var observeCallback: FpsObserveCallback? = null


    fun start() {
        AppMethodBeat.i(41277);
        mainHandler.postDelayed(fpsRunnable, 1000.toLong())
        choreographer?.postFrameCallback(this)
        AppMethodBeat.o(41277);
    }

    fun stop() {
        AppMethodBeat.i(41278);
        frameCount = 0
        fps = 0
        mainHandler.removeCallbacks(fpsRunnable)
        choreographer?.removeFrameCallback(this)
        AppMethodBeat.o(41278);
    }

    override fun doFrame(frameTimeNanos: Long) {
        AppMethodBeat.i(41279);
        frameCount++
        choreographer?.postFrameCallback(this);
        AppMethodBeat.o(41279);
    }

    fun getFps(): Int {
        return fps
    }

    fun setObserveCallback(callback: FpsObserveCallback){
        AppMethodBeat.i(41280);
        this.observeCallback = callback
        AppMethodBeat.o(41280);
    }

    private inner class FpsRunnable : Runnable {
        override fun run() {
            AppMethodBeat.i(41276);
            // One is subtracted from the count: for example, 61 frames counted in the last second
            // gives fps 60.
            fps = frameCount - 1
            observeCallback?.onFpsUpdate(fps)
            frameCount = 0
            mainHandler.postDelayed(this, 1000.toLong())
            AppMethodBeat.o(41276);
        }
    }

    interface FpsObserveCallback{
        fun onFpsUpdate(fps: Int)
    }

    companion object {
        @JvmStatic
        val instance: LiveFpsMonitor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LiveFpsMonitor() }
    }
}
