/*
 * Holds the mutable description of one custom gift: its type, display strings, count, current and
 * original price, and ordering and combo values.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.bx.soraka.trace.core.AppMethodBeat

class CustomGiftInfo {
    var type: Int = 0 //礼物类型
    var name: String = ""  //礼物名称
        set(value) {
            AppMethodBeat.i(47069);
            field = value
            AppMethodBeat.o(47069);
        }
    var url: String = ""  //礼物url
        set(value) {
            AppMethodBeat.i(47070);
            field = value
            AppMethodBeat.o(47070);
        }
    var cover: String = "" //礼物cover
        set(value) {
            AppMethodBeat.i(47071);
            field = value
            AppMethodBeat.o(47071);
        }
    var tag: String = ""   //礼物tag
        set(value) {
            AppMethodBeat.i(47072);
            field = value
            AppMethodBeat.o(47072);
        }
    var count: Int = 0     //礼物数量
    var price:Int = 0      //礼物现价
    var originalPrice:Int = 0  //礼物原价
    var sortOrder = 0
    var comboCount = 0


    var position: Int = 0

    /**
     * Quantity starts at 1, while every other number starts at 0.
     */
    var quantity = 1
}
