/*
 * Holds a stream's mute and private-push flags, both defaulting to false.
 */
package com.ixrovio.streaming.room.manager

data class AudioVideoStatus(
        // mute：true：静音；false；非静音
        var mute: Boolean = false,
        // true：私密推流；false：非私密推流
        var privatePush: Boolean = false
)
