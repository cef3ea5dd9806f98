package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

/** The thank-you list's mode: picking a barrage (DEFAULT) or editing and deleting them (EDIT). */
enum class HandleState {
    DEFAULT,
    EDIT
}
