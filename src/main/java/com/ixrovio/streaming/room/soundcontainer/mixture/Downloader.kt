/*
 * Downloads an ambient sound's file through PreloadService into a mixture_ambient folder under the
 * app's external cache directory. A single shared instance comes from the companion
 * SingletonHolder via getInstance(application). The constructor fixes the folder path once, and
 * download submits one preload task per call that reports through the two callbacks.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture

import android.app.Application
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.data.bean.Ambient
import com.velvatra.preload.PreloadService
import com.velvatra.preload.PreloadTask
import java.io.File

class Downloader private constructor(application: Application) {
    private val path: String

    init {
        AppMethodBeat.i(43436)
        path = "${application.externalCacheDir?.absolutePath}/mixture_ambient"
        val dir = File(path)
        if (!dir.exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            dir.mkdir()
        }
        AppMethodBeat.o(43436)
    }

    fun download(
        ambientVO: Ambient,
        completed: (String) -> Unit,
        failure: () -> Unit
    ) {
        AppMethodBeat.i(43435)
        // An ambient without a url is dropped silently: neither completed nor failure runs. The
        // matching o call still runs before returning.
        val url = ambientVO.url ?: run {
            AppMethodBeat.o(43435)
            return
        }
        PreloadService.getInstance().submit(object : PreloadTask() {
            // Every task reads the one shared path, so all downloads land in the same folder.
            override fun getSaveDir(): String {
                AppMethodBeat.i(43432)
                val path = path
                AppMethodBeat.o(43432)
                return path
            }

            override fun getUrl(): String {
                return url
            }

            override fun onLoadSuccess(t: String) {
                AppMethodBeat.i(43433)
                // The base handler runs before the caller's callback, and t is passed to completed
                // unchanged.
                super.onLoadSuccess(t)
                completed(t)
                AppMethodBeat.o(43433)
            }

            override fun onLoadError(e: Exception?) {
                AppMethodBeat.i(43434)
                // failure gets no details; the exception goes only to the base handler.
                super.onLoadError(e)
                failure()
                AppMethodBeat.o(43434)
            }
        })
        AppMethodBeat.o(43435)
    }

    //懒加载同步锁，只能是双重锁定,多线程同步形成同一个实例
    companion object :
        SingletonHolder<Downloader, Application>(::Downloader) {
        init {
            AppMethodBeat.i(43429)
            AppMethodBeat.o(43429)
        }
    }
}
