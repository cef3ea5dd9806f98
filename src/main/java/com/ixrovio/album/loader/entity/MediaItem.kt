package com.ixrovio.album.loader.entity

import java.io.Serializable

/**
 * One image or video of the device's media store, as the album loaders read it; the pickers keep
 * its selection state and number.
 */
class MediaItem : Serializable {
    var id: String? = null
    var filePath: String? = null
    var width: Int = 0
    var height: Int = 0
    var duration: Long = 0
    var rotation: String? = null
    var number: Int = 0
    var isSelected: Boolean = false
    var isPreviewSelect: Boolean = false
    var isNotOptional: Boolean = false
}
