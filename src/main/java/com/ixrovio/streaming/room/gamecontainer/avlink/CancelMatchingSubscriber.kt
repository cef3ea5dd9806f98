package com.ixrovio.streaming.room.gamecontainer.avlink

import com.ixrovio.network.ApiSubscriber

/**
 * Completes the cancel-matching request without acting on its outcome.
 */
class CancelMatchingSubscriber : ApiSubscriber<Boolean>() {
    override fun onData(success: Boolean?) {
        // the result is not used
    }
}
