/*
 * Holds plain mutable video chat flags, which keep their defaults until they are assigned.
 */
package com.velvatra.sona.delegate.internal

class VideoChatDataTracker {
    var connected = false
    var muted = false
    var localVideoEnabled = true
    var screenSharing = false
    var frontCamera = false
    var speakerOn = true
    var recording = false
}
