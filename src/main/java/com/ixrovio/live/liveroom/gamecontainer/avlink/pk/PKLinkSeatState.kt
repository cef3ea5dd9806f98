/*
 * Plain three-value state for a PK link assist seat, with no behaviour of its own.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

/**
 * PK 连麦助攻席位状态：空位、已就座、MVP
 */
enum class PKLinkSeatState {
    Empty, Seated, Mvp
}
