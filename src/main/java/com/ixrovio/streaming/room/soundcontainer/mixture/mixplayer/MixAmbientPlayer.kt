/*
 * Fetches a list of ambient sounds from the server, downloads a chosen item and plays its file
 * through a mixing plugin. The plugin's listener sets isMixEnabled on start and clears it on end
 * or error, then tells playState. mixAmbient reads that flag to decide whether to mix each audio
 * buffer. createPlugin must run before playback or mixing, because every plugin call is null-safe
 * and silently does nothing without it.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer

import android.app.Application
import android.slkmedia.mediastreamer.MixAudioFilePlugin

import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.Ambient
import com.ixrovio.streaming.room.soundcontainer.mixture.Downloader
import com.ixrovio.streaming.room.soundcontainer.mixture.MixInterface
import com.ixrovio.streaming.room.soundcontainer.mixture.SingletonHolder

import io.reactivex.disposables.Disposable

import java.nio.ByteBuffer

/**
 * 背景音播放器
 */
class MixAmbientPlayer(private val application: Application) {
    /**
     * Filled only by requestAmbients, and startAmbient indexes into it, so the list must be loaded
     * before an ambient can start.
     */
    var ambients: List<Ambient>? = null
    var isMixEnabled: Boolean = false
    private var mixPlugin: MixAudioFilePlugin? = null
    var playState: PlayState? = null
    private var subscription: Disposable? = null

    companion object : SingletonHolder<MixAmbientPlayer, Application>(::MixAmbientPlayer)

    /**
     * Reports the mix flag, so setMixMuted(true) makes this false even though the file is not
     * stopped.
     */
    fun isPlaying(): Boolean {
        return isMixEnabled
    }

    fun requestAmbients(callback: (List<Ambient>?) -> Unit) {
        // The disposable is kept so that release can cancel a pending request, and a second call
        // replaces the earlier one.
        subscription = StreamApi.getAmbientList().subscribeWith(object : ApiSubscriber<List<Ambient>>() {
            override fun onData(ambients: List<Ambient>?) {
                //返回值不确定，so saver
                this@MixAmbientPlayer.ambients = ambients
                callback.invoke(ambients)
                refreshAmbients(ambients)
            }

            override fun onFailure(e: Throwable) {
            }
        }) as Disposable
    }

    private fun refreshAmbients(ambients: List<Ambient>?) {
        // walks the list without doing anything per ambient
        ambients?.forEach { }
    }

    fun createPlugin() {
        // Each call builds a new plugin with mixing off until the plugin reports that it has
        // started.
        mixPlugin = MixAudioFilePlugin(48000, 2)
        isMixEnabled = false
        mixPlugin?.setMixAudioFilePluginListener(object : MixAudioFilePlugin.MixAudioFilePluginListener {
            override fun onMixAudioFilePluginEnd() {
                isMixEnabled = false
                playState?.onStop()
            }

            override fun onMixAudioFilePluginError() {
                isMixEnabled = false
                playState?.onStop()
            }

            override fun onMixAudioFilePluginStart() {
                isMixEnabled = true
                playState?.onStart()
            }
        })
    }

    fun getAmbientInterface(): MixInterface.MixAmbientInterface = object : MixInterface.MixAmbientInterface {
        /**
         * 播放背景音混音
         */
        override fun mixAmbient(buffer: ByteBuffer?, length: Int): ByteBuffer? {
            // The same buffer reference is returned either way, so this method leaves it untouched
            // when mixing is off.
            if (isMixEnabled) {
                mixPlugin?.mixWithExternalByteBuffer(buffer, length)
            }
            return buffer
        }
    }

    fun release() {
        // The request is disposed first so a late response is not delivered after release, and the
        // flag is cleared before the plugin stops so mixAmbient no longer calls it.
        subscription?.dispose()
        isMixEnabled = false
        mixPlugin?.stop()
        mixPlugin?.release()
    }

    //播放背景音
    fun startAmbient(position: Int, loadInterface: LoadInterface) {
        ambients?.let {
            // An index outside the list makes get throw, and a null list makes the call do nothing
            // without reporting any result.
            val ambient = it[position]
            // A successful download reports 0 and then posts playback to the UI thread, while a
            // failure reports -1 and plays nothing.
            Downloader.getInstance(application).download(ambient, { path ->
                loadInterface.onLoadResult(0)
                runOnUiThread {
                    mixPlugin?.playAudioFile(path)
                }
            }, {
                loadInterface.onLoadResult(-1)
            })
        }
    }

    //停止背景音
    fun stopAmbient() {
        // This does not change isMixEnabled itself; only the listener callbacks or setMixMuted
        // change it.
        mixPlugin?.stop()
    }

    //播放本地文件背景音
    fun startAmbientByLocal(path: String) {
        runOnUiThread {
            mixPlugin?.playAudioFile(path)
        }
    }

    fun setMixMuted(mute: Boolean) {
        // This only gates mixAmbient, and a later plugin start callback sets the flag back to
        // true.
        isMixEnabled = !mute
    }

    interface PlayState {
        fun onStart()
        fun onStop()
    }

    //启动背景音的回调
    interface LoadInterface {

        fun onLoadResult(code: Int)
    }

}
