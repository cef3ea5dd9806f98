/*
 * Keeps a queue of waiting effects and at most one playing entry; beginPlaySpecial is the only
 * place an effect starts, and it is called on add, on resume and after each finish. It skips
 * entries that have no first source or no report info, marks the next entry as playing, and asks
 * EffectHelper for a local file. A single VideoView is created on the first play and reused after
 * that.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import java.util.LinkedList

/**
 * Plays the full-screen special effects (mp4 files) one after another. Each effect's file is
 * fetched through EffectHelper.loadSource (download, md5 check) and shown in a VideoView; the next
 * one starts when it ends or fails. While paused, effects wait in the queue.
 */
class SpecialEffectsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val queue = LinkedList<EffectSpecialInfo>()
    private var playing: EffectSpecialInfo? = null
    /**
     * Only stops new effects from starting; an effect already playing runs to its end.
     */
    private var paused = false
    private var videoView: VideoView? = null

    fun showEffect(info: EffectSpecialInfo?) {
        info ?: return
        queue.add(info)
        beginPlaySpecial()
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (!paused) beginPlaySpecial()
    }

    /**
     * Clearing playing turns any pending loadSource callback for the old effect into a no-op.
     */
    fun clear() {
        LiveGiftMonitor.logClearQueue("SpecialEffectsView.clear")
        queue.clear()
        playing = null
        videoView?.stopPlayback()
        removeAllViews()
        videoView = null
        visibility = View.GONE
    }

    private fun beginPlaySpecial() {
        if (paused || playing != null) return
        val info = queue.poll() ?: return
        // A skipped entry is logged, and the method calls itself to try the next queued one.
        if (info.sourceList.firstOrNull() == null) {
            LiveGiftMonitor.logSpecialSourceNull()
            beginPlaySpecial()
            return
        }
        val reportInfo = info.reportInfo
        if (reportInfo == null) {
            LiveGiftMonitor.logReportInfoNull()
            beginPlaySpecial()
            return
        }
        playing = info
        // The identity checks drop callbacks for an effect that clear or a later finish has
        // already replaced.
        EffectHelper.loadSource(reportInfo, { path -> if (playing === info) play(path) }, {
            if (playing === info) finishCurrent()
        })
    }

    private fun play(path: String) {
        val view = videoView ?: VideoView(context).also {
            videoView = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        visibility = View.VISIBLE
        view.setOnCompletionListener { finishCurrent() }
        view.setOnErrorListener { _, _, _ ->
            finishCurrent()
            true
        }
        view.setVideoPath(path)
        view.start()
    }

    private fun finishCurrent() {
        playing = null
        if (queue.isEmpty()) visibility = View.GONE
        beginPlaySpecial()
    }
}
