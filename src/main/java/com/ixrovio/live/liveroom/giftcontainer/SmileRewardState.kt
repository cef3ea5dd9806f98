/*
 * Mutable flag tracking whether the smile reward is showing.
 */
package com.ixrovio.live.liveroom.giftcontainer

class SmileRewardState(showing: Boolean) {
    var isShowing: Boolean = showing
}
