/*
 * Callbacks ChatOperateDialog fires for its at, reply and repeat actions.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

interface ChatOperateListener {

    fun onAtUser(name: String)

    fun onReply(name: String, content: String)

    fun onRepeat(content: String)

}
