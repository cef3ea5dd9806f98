package com.velvatra.sona.data.entity

/** The RTC app identity of a room (from the userSig endpoint). */
class AppInfo {
    var appId: String? = null
    var appSign: String? = null
    var userSig: String? = null
}
