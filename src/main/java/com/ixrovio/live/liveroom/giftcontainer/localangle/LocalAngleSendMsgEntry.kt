/*
 * Holds what a successful send event reports, passed from XYZLocalAngleComponent to
 * LocalSendMsgParser.
 */
package com.ixrovio.live.liveroom.giftcontainer.localangle

class LocalAngleSendMsgEntry(
    var replied: String? = null,
    var content: String = "",
    var isRepeat: Boolean = false,
    var isNobleType: Boolean = false,
    val uid: String? = null,
    var msgType: Int = 0,
    var bigImage: String? = null
)
