/*
 * Process-wide holder of an X/Y position, created lazily on the first getInstance call and shared
 * by all callers.
 */
package com.ixrovio.live.pages

class HomeRepository private constructor() {

    var positionX: Double = 0.0
    var positionY: Double = 0.0

    companion object {
        private val instanceLazy = lazy { HomeRepository() }
        fun getInstance() = instanceLazy.value
    }
}
