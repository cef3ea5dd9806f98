package com.ixrovio.album.data

import java.io.Serializable

/**
 * The video that the preview page hands back to the picker's caller.
 */
class AlbumVideoParams : Serializable {
    var url: String? = null
    var width: Int = 0
    var height: Int = 0
    var duration: Long = 0
}
