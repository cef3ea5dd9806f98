/*
 * Callback invoked with the non-null emoticon item that was clicked.
 */
package com.ixrovio.live.liveroom.chatcontainer.chatmessage

import com.ixrovio.live.pages.api.bean.res.EmoticonsInfo

interface EmoticonItemClickListener {
    fun onEmoticonClick(
            item: EmoticonsInfo)
}
