/*
 * Gives a StreamingSessionListener that makes no choices. It picks no preview size, returns -1 for
 * the fps, and answers false to restart and audio-failure handling.
 */
package com.velvatra.sonalive.internel

import android.hardware.Camera
import com.qiniu.pili.droid.streaming.StreamingSessionListener

interface QNSampleCallback {

    class QNSessionObserver : StreamingSessionListener {

        override fun onPreviewSizeSelected(list: List<Camera.Size>): Camera.Size? = null

        /**
         * The -1 is returned as it is, whatever list comes in.
         */
        override fun onPreviewFpsSelected(list: List<IntArray>): Int = -1

        override fun onRestartStreamingHandled(i: Int): Boolean {
            return false
        }

        override fun onRecordAudioFailedHandled(i: Int): Boolean {
            return false
        }
    }
}
