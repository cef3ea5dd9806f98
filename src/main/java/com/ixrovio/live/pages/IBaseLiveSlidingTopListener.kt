/*
 * Callback through which an implementer learns when the sliding-top state changes.
 */
package com.ixrovio.live.pages

interface IBaseLiveSlidingTopListener {
    fun onSlidingTopChanged(isSlidingTop: Boolean)
}
