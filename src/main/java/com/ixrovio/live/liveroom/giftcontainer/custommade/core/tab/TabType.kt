/*
 * fromType scans the values for a matching number, so 2 gives WORDS and an unmatched 7 falls back
 * to SCULPT.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab

/**
 * 定制礼物的定制项：造型、文字、头像；type 为服务端下发的类型值
 */
enum class TabType(val type: Int) {
    SCULPT(1), WORDS(2), AVATAR(3);

    companion object {
        /**
         * 未知类型按造型处理
         */
        @JvmStatic
        fun fromType(type: Int): TabType = values().firstOrNull { it.type == type } ?: SCULPT
    }
}
