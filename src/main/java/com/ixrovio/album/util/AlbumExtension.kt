package com.ixrovio.album.util

import android.media.MediaMetadataRetriever

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.album.loader.entity.MediaItem

/**
 * Reads the video's rotation and fills in width and height; for 90/270 degree rotations they are swapped.
 */
fun MediaItem.generateWH() {
    AppMethodBeat.i(33562);

    val mRetriever = MediaMetadataRetriever()
    try {
        mRetriever.setDataSource(filePath)
        rotation = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        // A missing rotation key is treated as unrotated; rotation itself stays null.
        if (isRotated(rotation ?: "0")) {
            // Swapped so width and height match the displayed frame; a missing key gives 0.
            width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
        } else {
            width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
        }
    } catch (e: Exception) {
    } finally {
        mRetriever.release()
    }

    AppMethodBeat.o(33562);
}

private fun isRotated(rotation: String): Boolean {
    AppMethodBeat.i(33563);
    // Substring test: "90" and "270" count as rotated, "0" and "180" do not.
    val result = rotation.contains("90") || rotation.contains("270")
    AppMethodBeat.o(33563);
    return result;
}
