/*
 * Callback contract for chat input events: a noble click with a uid, inserted text, a chosen
 * emoticon, and sending a message with an optional id and a customized flag.
 */
package com.ixrovio.live.liveroom.chatcontainer.chatmessage

import com.ixrovio.live.liveroom.common.data.bean.Noble
import com.ixrovio.live.pages.api.bean.res.EmoticonsInfo

interface ChatMsgInputListener {
    fun onNobleClick(noble: Noble?, uid: Int)
    fun onInsertText(text: String?)
    fun onEmoticonSelected(text: String?, emoticonsInfo: EmoticonsInfo?)
    fun onSendMessage(id: String?, content: String, isCustomized: Boolean)
}
