// Stand-in for the VAP anim player's AnimView (the VAP library is not served here; no decoder):
// it checks the file, reads the animation's length with MediaMetadataRetriever and reports start
// and completion after that length times the loop count, as a player would; stopPlay ends at once.
package com.tencent.qgame.animplayer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import java.io.File

open class AnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var animListener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    private var loop = 1
    private var running = false
    private val completeTask = Runnable { finish() }

    fun setAnimListener(listener: IAnimListener?) {
        animListener = listener
    }

    fun setFetchResource(resource: IFetchResource?) {
        fetchResource = resource
    }

    fun setLoop(playLoop: Int) {
        loop = if (playLoop <= 0) 1 else playLoop
    }

    fun isRunning(): Boolean = running

    fun startPlay(file: File) {
        try {
            FileContainer(file)
        } catch (e: Exception) {
            animListener?.onFailed(ERROR_FILE, e.message)
            return
        }
        val config = AnimConfig(readDuration(file))
        if (animListener?.onVideoConfigReady(config) == false) return
        running = true
        animListener?.onVideoStart()
        animListener?.onVideoRender(0, config)
        removeCallbacks(completeTask)
        // A loop of Int.MAX_VALUE plays until stopPlay.
        if (loop != Int.MAX_VALUE) postDelayed(completeTask, config.durationMs * loop)
    }

    fun stopPlay() {
        removeCallbacks(completeTask)
        if (running) finish()
    }

    private fun finish() {
        running = false
        animListener?.onVideoComplete()
        animListener?.onVideoDestroy()
    }

    private fun readDuration(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }

    companion object {
        const val ERROR_FILE = 10001
    }
}
