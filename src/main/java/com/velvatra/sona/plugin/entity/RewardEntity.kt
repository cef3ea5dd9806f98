/*
 * Describes one reward: the room, a combo count, an amount, an ext string, the sender, the
 * recipients and the gift, with the outer type and both nested types Serializable.
 */
package com.velvatra.sona.plugin.entity

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

/**
 * 打赏用户
 */
class RewardEntity : Serializable {
    var roomId: String? = ""
    var comboCount: Int = 0
    var amount: Int? = 0
    var ext: String? = ""
    var fromUser: UserInfo? = null
    var toUserList: List<UserInfo>? = null
    var gift: Gift? = null

    /**
     * init assigns the initializer values again between AppMethodBeat calls, so a new object holds
     * empty strings and zeros while fromUser, toUserList and gift stay null.
     */
    init {
        AppMethodBeat.i(13429)
        roomId = ""
        amount = 0
        ext = ""
        AppMethodBeat.o(13429)
    }

    class UserInfo : Serializable {
        var uid: String? = ""
        var avatar: String? = ""
        var gender: Int? = 0
        var nickname: String? = ""

        /**
         * As in the outer class, init writes the same defaults again.
         */
        init {
            AppMethodBeat.i(13419)
            uid = ""
            avatar = ""
            gender = 0
            nickname = ""
            AppMethodBeat.o(13419)
        }
    }

    class Gift : Serializable {
        var giftId: String? = ""
        var giftName: String? = ""
        var giftPrice: String? = ""
        var giftImg: String? = ""
        var giftAnimation: String? = ""
        var giftDuration: Int? = 0
        var giftType: Int? = 0

        /**
         * Again repeats the initializer values, leaving every string empty and both numbers 0.
         */
        init {
            AppMethodBeat.i(13410)
            giftId = ""
            giftName = ""
            giftPrice = ""
            giftImg = ""
            giftAnimation = ""
            giftDuration = 0
            giftType = 0
            AppMethodBeat.o(13410)
        }
    }
}
