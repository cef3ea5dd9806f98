package com.ixrovio.im.data.bean

/**
 * The secret the IM login takes; needDecrypt tells that it comes encrypted.
 */
data class MessageSecretVO(
    var secret: String? = null,
    var isNeedDecrypt: Boolean = false
)
