package com.velvatra.sonalive

/**
 * What AudioPushManager reports about a mic link: login, own push, the peer's pull and the
 * peer's stream joining or leaving.
 */
interface LinkMicStateListener {
    fun onLinkStateChanged(linkSuccess: Boolean)

    fun onPushStateChanged(pushRtcSuccess: Boolean)

    fun onPullStateChanged(pullRtcSuccess: Boolean)

    fun onUserInOutStateChanged(success: Boolean)

    fun onPushFailed(pushErrorCode: Int)

    fun onPullFailed(pullErrorCode: Int)
}
