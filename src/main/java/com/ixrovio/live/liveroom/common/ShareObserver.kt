/*
 * Callbacks to start a share from a source and to report its result.
 */
package com.ixrovio.live.liveroom.common

interface ShareObserver {
    fun shareToBx(source: String?)
    fun onSharedResult(success: Boolean, way: Int)
}
