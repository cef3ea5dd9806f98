package com.ixrovio.im.data.bean

/**
 * Upload token for chat images.
 */
data class IMQiniuEntity(
    var token: String? = null,
    var domain: String? = null,
    var key: String? = null
)
