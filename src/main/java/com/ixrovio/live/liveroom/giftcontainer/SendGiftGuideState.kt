/*
 * Mutable flag tracking whether the send-gift guide is showing.
 */
package com.ixrovio.live.liveroom.giftcontainer

class SendGiftGuideState(showing: Boolean) {
    var isShowing: Boolean = showing
}
