/*
 * Holds one process-wide EmoticonsItemClickListener; setListener also accepts null to clear it,
 * setNonNullListener takes only a non-null one, and getListener returns whichever was stored last.
 */
package com.ixrovio.im.session

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 表情项点击监听manager
 */
object ChatMsgListenerManager {

    private var listener: EmoticonsItemClickListener? = null

    fun getListener() = listener

    fun setListener(emoticonsClickListener: EmoticonsItemClickListener?) {
        listener = emoticonsClickListener
    }

    fun setNonNullListener(emoticonsClickListener: EmoticonsItemClickListener) {
        AppMethodBeat.i(16189)
        listener = emoticonsClickListener
        AppMethodBeat.o(16189)
    }
}
