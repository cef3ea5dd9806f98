package com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer

import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.bean.BackMusic

/**
 * Passes the queried music URL and a time 30 minutes after its timestamp to the callback.
 */
internal class MusicUrlSubscriber(private val callback: (String, Long) -> Unit) : ApiSubscriber<BackMusic>() {

    override fun onData(data: BackMusic) {
        val url = data.musicUrl
        // Without a timestamp, the time counts from now.
        val timestamp = data.timestamp ?: System.currentTimeMillis()
        // Thirty minutes in milliseconds. For example, timestamp 1,000,000 gives 2,800,000.
        val delay = 1000 * 60 * 30
        callback(url.orEmpty(), timestamp + delay)
    }
}
