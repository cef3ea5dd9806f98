package com.velvatra.sona.plugin.entity

import android.view.View
import com.velvatra.sona.plugin.config.PluginConfig

/** Config of the KTV plugin: the song to play and how. */
class KTVConfig : PluginConfig() {

    enum class BgmAction { PLAY, PAUSE, RESUME, STOP, SEEK }

    enum class ReverbType { NONE, ROOM, HALL, VALLEY }

    /** One song: its id, url, mix mode, extra params, views and callback. */
    class Params(
        private val bgmId: String?,
        private val url: String?,
        private val mixMode: Int = 0,
        private val extraParams: Map<String, Any>? = null,
        private val callback: ((Int) -> Unit)? = null
    ) {
        private var playView: View? = null
        private var pullView: View? = null

        fun bgmId() = bgmId
        fun url() = url
        fun mixMode() = mixMode
        fun extraParams() = extraParams
        fun callback() = callback
        fun videoView() = playView ?: pullView

        fun setPlayView(view: View?) {
            playView = view
        }

        fun setPullView(view: View?) {
            pullView = view
        }
    }
}
