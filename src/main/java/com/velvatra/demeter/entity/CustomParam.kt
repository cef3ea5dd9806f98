package com.velvatra.demeter.entity

import java.io.Serializable

/**
 * The app and device fields sent once with each batch of events.
 */
class CustomParam(
    var appVersion: String? = null,
    var appType: String? = null,
    var channel: String? = null,
    var os: String = "android",
    var osVersion: String? = null,
    var model: String? = null
) : Serializable
