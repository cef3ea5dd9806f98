/*
 * Gives an open TRTCAudioFrameListener whose five callbacks have empty bodies, so every audio
 * frame that it receives is ignored. The enclosing interface only serves as a namespace for the
 * class.
 */
package com.velvatra.sonalive.internel

import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

interface TRTCSampleCallback {

    /**
     * It is open so that a subclass can override only the frame callbacks it needs.
     */
    open class TRTCAudioFrameObserver : TRTCCloudListener.TRTCAudioFrameListener {

        override fun onCapturedRawAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame) {

        }

        override fun onLocalProcessedAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame) {

        }

        /**
         * Only this callback gets a user id, and that id may be null.
         */
        override fun onRemoteUserAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame, userId: String?) {

        }

        override fun onMixedPlayAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame) {

        }

        override fun onMixedAllAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame) {

        }

    }
}
