/*
 * Maps a preview type constant to a new preview bound to the given container, and falls back to
 * the video preview for any unknown type. Callers start and stop the returned preview.
 */
package com.ixrovio.streaming.room.previewcontainer.roundroom

import android.view.ViewGroup

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *@description 圆桌预览创建工厂类
 */
object RoundRoomPreviewFactory {

    const val VIDEO_TYPE = 1
    const val AUDIO_TYPE = 2
    const val PC_TYPE = 3

    fun createPreview(previewType: Int, parentView: ViewGroup): RoundRoomPreview {
        AppMethodBeat.i(43234)
        val roundRoomPreview: RoundRoomPreview = when(previewType) {
            VIDEO_TYPE -> RoundRoomVideoPreview(parentView)
            AUDIO_TYPE -> RoundRoomAudioPreview(parentView)
            PC_TYPE -> RoundRoomPCPreview(parentView)
            else -> RoundRoomVideoPreview(parentView)
        }
        AppMethodBeat.o(43234)
        return roundRoomPreview
    }
}
