/*
 * Keeps a sliding window of the last 30 frame-rate and bitrate samples for a push stream and
 * reports derived values through callbacks. Each reportState call asks frameCallback for one
 * sample. It then computes a low-frame-rate alert and an average bitrate scaled down by 1,000,000,
 * both under a lock on the sample list. setCallbacks and setExpectedFps should come before
 * reporting. release clears the samples and drops both callbacks.
 */
package com.ixrovio.streaming.common.tools

import com.bx.soraka.trace.core.AppMethodBeat

class CheckPushStateHelper {

    private var stateInfos = ArrayList<StateInfo>()

    private var frameCallback: ((UpdateFrame) -> Unit)? = null
    private var dataCallback: ((averageBitrate: Float, alert: Boolean, isUpdate: Boolean) -> Unit)? = null

    private var expectedFps = 0f

    fun setCallbacks(
        frameCallback: ((UpdateFrame) -> Unit)?,
        dataCallBack: (averageBitrate: Float, alert: Boolean, isUpdate: Boolean) -> Unit
    ) {
        this.frameCallback = frameCallback
        this.dataCallback = dataCallBack
    }

    fun setExpectedFps(expectedFps: Float) {
        this.expectedFps = expectedFps
    }

    companion object {
        val instance by lazy { CheckPushStateHelper() }

        private const val frameRatioThreshold = 0.8
    }

    interface UpdateFrame {
        fun onFrameUpdate(frame: Int, bitrate: Int)
    }

    private fun checkStateInfo(): Pair<Boolean, Float> {
        AppMethodBeat.i(31197);
        return synchronized(stateInfos) {
            // The sample is stored only when onFrameUpdate receives neither value as -1. It counts
            // toward this report only if frameCallback calls back before returning.
            val stateInfo = StateInfo()
            frameCallback?.invoke(object : UpdateFrame {
                override fun onFrameUpdate(frame: Int, bitrate: Int) {
                    AppMethodBeat.i(31190);
                    if (frame == -1 || bitrate == -1) {
                        AppMethodBeat.o(31190);
                        return
                    }
                    stateInfo.frame = frame
                    stateInfo.bitrate = bitrate
                    stateInfos.add(stateInfo)
                    AppMethodBeat.o(31190);
                }

            })
            // isFrameRateLow runs first and removes at most one oldest entry to trim back to 30,
            // so averageBitrate normally sees exactly 30.
            Pair(isFrameRateLow(), averageBitrate())
        }.also { AppMethodBeat.o(31197); }
    }

    private fun averageBitrate(): Float {
        AppMethodBeat.i(31198);
        if (stateInfos.size < 30) return -1.0f.also { AppMethodBeat.o(31198); }
        if (stateInfos.size > 30) stateInfos.removeAt(0)
        var total = 0.0f
        stateInfos.forEach {
            total += (it.bitrate ?: 0) / 1000000f
        }
        // Example: 30 samples of 1,500,000 give 1.5 each, a total of 45 and a result of 1.5. With
        // fewer than 30 samples the result is -1.
        return (total / 30).also { AppMethodBeat.o(31198); }
    }

    private fun isFrameRateLow(): Boolean {
        AppMethodBeat.i(31200);
        if (stateInfos.size < 30) return false.also { AppMethodBeat.o(31200); }

        if (stateInfos.size > 30) stateInfos.removeAt(0)

        var fps = 0
        stateInfos.forEach { fps += (it.frame ?: 0) }
        // Integer division truncates. Frames summing to 357 give 11, which is below 12 for
        // expectedFps 15, so the rate reports as low.
        fps /= 30

        return (fps < expectedFps * frameRatioThreshold).also { AppMethodBeat.o(31200); }
    }

    fun reportState() {
        AppMethodBeat.i(31201);
        val pair = checkStateInfo()
        // The third argument tells the listener whether the window is full, so whether the bitrate
        // is a real average rather than -1.
        dataCallback?.invoke(pair.second, pair.first, stateInfos.size >= 30)
        AppMethodBeat.o(31201);
    }

    fun release() {
        AppMethodBeat.i(31202);
        clearStates()
        frameCallback = null
        dataCallback = null
        AppMethodBeat.o(31202);
    }

    fun clearStates() {
        AppMethodBeat.i(31203);
        synchronized(stateInfos) { stateInfos.clear() }
        AppMethodBeat.o(31203);
    }

    data class StateInfo(
        var frame: Int? = null,
        var bitrate: Int? = null,
        var needAlert: Boolean = false
    )
}
