/*
 * Parses room message type 11496, which carries a stream URL, a stream ID and a game code. It also
 * reads optional nested JSON for PK info and, for the SHARK game only, gift info.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.extension.parse
import com.velvatra.sona.data.entity.PKInfo

class AVLinkStreamStartMessage (

)  : AbsCRoomMessage(11496) {

    var streamUrl = ""
    var streamId = ""
    var gameCode = ""
    var pkInfo: PKInfo? = null
    var biscuitGift: SharkGiftInfo? = null

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        this.streamUrl = data.getString("streamUrl")
        this.gameCode = data.getString("gameCode")
        this.streamId = data.getString("streamId")
        // Gift info is read only when gameCode is exactly "SHARK". Otherwise biscuitGift keeps its
        // previous value.
        if ("SHARK" == this.gameCode) {
            data.getString("giftInfo")?.let {
                this.biscuitGift = parse(it, SharkGiftInfo::class.java)
            }
        }

        data.getString("pkInfo")?.let {
            this.pkInfo = parse(it, PKInfo::class.java)
        }
    }

    override fun needFilter(): Boolean = true
}
