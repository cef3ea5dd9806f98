/*
 * Groups two open adapter classes, one for each player library's listener interface. Their
 * overrides do nothing, so a subclass overrides only the events it needs. VAPGiftViewWrap extends
 * VAPIGiftObserver to handle start, completion and failure.
 */
package com.velvatra.giftplayer

import android.slkmedia.mediaplayer.VideoViewListener
import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener

interface SampleCallback {
    open class VAPIGiftObserver : IAnimListener {
        override fun onVideoStart() {

        }

        override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {

        }

        /**
         * Returns whatever the interface's own default returns, so a subclass that skips this
         * override keeps the library's handling of the config.
         */
        override fun onVideoConfigReady(config: AnimConfig): Boolean {
            AppMethodBeat.i(8767);
            val isConsume = super.onVideoConfigReady(config)
            AppMethodBeat.o(8767);
            return isConsume

        }

        override fun onVideoComplete() {

        }

        override fun onVideoDestroy() {

        }

        override fun onFailed(errorType: Int, errorMsg: String?) {

        }
    }

    /**
     * Every callback here is empty, so a subclass that does not override onError or onCompletion
     * drops those events.
     */
    open class YPPGiftObserver : VideoViewListener {
        override fun onVideoSizeChanged(width: Int, height: Int) {

        }

        override fun onBufferingUpdate(percent: Int) {

        }

        override fun OnSeekComplete() {

        }

        override fun onError(what: Int, extra: Int) {

        }

        override fun onCompletion() {

        }

        override fun onInfo(what: Int, extra: Int) {

        }

        override fun onPrepared() {

        }
    }
}
