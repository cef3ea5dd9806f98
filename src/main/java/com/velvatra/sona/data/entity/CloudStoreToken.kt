package com.velvatra.sona.data.entity

/** Upload token for a room file. */
class CloudStoreToken {
    var token: String? = null
    var host: String? = null
    var key: String? = null
}
