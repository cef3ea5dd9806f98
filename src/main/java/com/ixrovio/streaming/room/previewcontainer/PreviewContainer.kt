/*
 * Chooses which preview components the base container builds, based on the room type in the
 * hosting activity's intent. A roomType extra equal to RoomType.NORMAL's type yields the video,
 * audio, screen and PC preview components. Any other value, including a missing extra, yields only
 * the round-room component. getComponents exposes the component list kept by the base container.
 */
package com.ixrovio.streaming.room.previewcontainer

import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.streaming.room.previewcontainer.room.AudioPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.room.PCPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.room.ScreenPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.room.VideoPreviewComponent
import com.ixrovio.streaming.room.previewcontainer.roundroom.RoundRoomPreviewComponent

class PreviewContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(42372)
        val components: List<Class<out BaseComponent>>
        // The cast fails with ClassCastException if the container's context is not an Activity.
        val result = getContext() as Activity
        // 普通直播
        if ((result).intent.getStringExtra("roomType") == RoomType.NORMAL.type) {
            components = listOf(
                VideoPreviewComponent::class.java,
                AudioPreviewComponent::class.java,
                ScreenPreviewComponent::class.java,
                PCPreviewComponent::class.java,
            )
        } else {
            components = listOf(
                RoundRoomPreviewComponent::class.java,
            )
        }
        AppMethodBeat.o(42372)
        return components
    }

    fun getComponents(): ArrayList<BaseComponent> = mComponents
}
