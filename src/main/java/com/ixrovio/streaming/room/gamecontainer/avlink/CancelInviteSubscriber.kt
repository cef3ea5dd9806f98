package com.ixrovio.streaming.room.gamecontainer.avlink

import com.ixrovio.network.ApiSubscriber

/**
 * Completes the cancel-invite request without acting on its outcome.
 */
internal class CancelInviteSubscriber : ApiSubscriber<Boolean>() {
    override fun onData(success: Boolean?) {
        // the result is not used
    }
}
