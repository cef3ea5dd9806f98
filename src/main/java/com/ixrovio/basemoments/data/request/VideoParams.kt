package com.ixrovio.basemoments.data.request

/**
 * The uploaded video of a moment: its url, length in ms and size in px.
 */
class VideoParams {
    var url: String? = null
    var duration: Long = 0
    var height: Int = 0
    var width: Int = 0
}
