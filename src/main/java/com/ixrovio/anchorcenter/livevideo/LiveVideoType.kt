/*
 * Exposes two item-type codes, 101 and 102, with setters private to the companion.
 */
package com.ixrovio.anchorcenter.livevideo

interface LiveVideoType {
    companion object {
        var firstType: Int = 101
            private set
        var secondType: Int = 102
            private set
    }
}
