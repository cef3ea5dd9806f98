/*
 * Process-wide holder for one input listener and one emoticon listener; each assignment replaces
 * the previous one, and both start as null.
 */
package com.ixrovio.live.liveroom.chatcontainer.chatmessage

/**
 * Package: com.ixrovio.live.liveroom.chatcontainer.chatmessage
 * FileName: ChatMsgListenerManager
 */
object ChatMsgListenerManager {
    var inputListener: ChatMsgInputListener? = null
    var emoticonListener: EmoticonItemClickListener? = null
}
