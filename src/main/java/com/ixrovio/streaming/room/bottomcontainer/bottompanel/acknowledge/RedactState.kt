package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

/** Whether the barrage editor adds a new barrage or changes an existing one. */
enum class RedactState {
    ADD_BARRAGE,
    UPDATE_BARRAGE
}
