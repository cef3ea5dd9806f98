/*
 * Marker object posted on EventBus; BusinessMsgsDialog dismisses itself when it receives it.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

object DismissEvent {
}
