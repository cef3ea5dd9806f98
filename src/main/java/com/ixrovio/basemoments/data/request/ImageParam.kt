package com.ixrovio.basemoments.data.request

/**
 * One uploaded picture of a moment: its url and size in px.
 */
class ImageParam {
    var img: String? = null
    var height: Int = 0
    var width: Int = 0
}
