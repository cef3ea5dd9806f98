/*
 * Marker object posted on EventBus; BusinessMsgsDialog answers it by navigating up one screen.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

object BackPressEvent {
    
}
