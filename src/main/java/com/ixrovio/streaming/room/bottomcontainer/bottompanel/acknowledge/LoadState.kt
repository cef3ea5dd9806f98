package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

/** How a barrage list page was asked for: the first load, a pull to refresh, or the next page. */
enum class LoadState {
    FIRST,
    REFRESH,
    LOAD_MORE
}
