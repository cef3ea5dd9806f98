package com.ixrovio.im.data

/**
 * A host message was handled elsewhere (action 102): status 1 accepted, 2 rejected.
 */
class AnchorMsgEvent(val action: Int, val status: Int)
