/*
 * Turns the device's cumulative received and sent byte counters into KB/s strings. Each reading is
 * compared with the counter and time stored by the previous call to the same method. Download and
 * upload keep separate time and byte fields, so each getter measures the interval since its own
 * last call. Both getters share these unsynchronized fields across callers.
 */
package com.ixrovio.streaming.common.utils

import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.util.NetworkUtils

object ScreenNetworkInfoHelp {
    private var lastUploadTime: Long = 0
    private var lastUploadBytes: Long = 0
    private var lastDownloadTime: Long = 0
    private var lastDownloadBytes: Long = 0

    fun getDownloadSpeed(): String {
        AppMethodBeat.i(25482)
        val totalBytes = NetworkUtils.getTotalRxBytes()
        val currentTime = System.currentTimeMillis()
        val timeDelta = currentTime - lastDownloadTime
        // Example: 300000 new bytes over 1500 ms gives 300000 * 1000 / 1500 / 1024 = 195. The first
        // call measures from time 0. Two calls in the same millisecond give 0.
        val speed = if (timeDelta != 0L) {
            (totalBytes - lastDownloadBytes) * 1000 / timeDelta / 1024
        } else {
            0L
        }
        // Storing the current reading makes the next call measure only the interval since now.
        lastDownloadTime = currentTime
        lastDownloadBytes = totalBytes
        val result = "$speed KB/S"
        AppMethodBeat.o(25482)
        return result
    }

    fun getUploadSpeed(): String {
        AppMethodBeat.i(25483)
        val totalBytes = NetworkUtils.getTotalTxBytes()
        val currentTime = System.currentTimeMillis()
        val timeDelta = currentTime - lastUploadTime
        // Same formula as the download speed, applied to the transmitted byte counter.
        val speed = if (timeDelta != 0L) {
            (totalBytes - lastUploadBytes) * 1000 / timeDelta / 1024
        } else {
            0L
        }
        lastUploadTime = currentTime
        lastUploadBytes = totalBytes
        val result = "$speed KB/s"
        AppMethodBeat.o(25483)
        return result
    }
}
