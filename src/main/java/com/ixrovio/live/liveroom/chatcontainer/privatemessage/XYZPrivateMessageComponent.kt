package com.ixrovio.live.liveroom.chatcontainer.privatemessage

import com.ixrovio.baselive.livebus.LiveEvent

/**
 * 直播间私信：点私信入口时打开消息面板
 */
class XYZPrivateMessageComponent : XYZBusinessPrivateMessageComponent() {

    // Declared here too: BaseComponent registers for events only when the runtime class itself
    // declares onReceiveEvent.

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.PrivateDialogClickEvent) {
            showMessages()
        }
    }
}
