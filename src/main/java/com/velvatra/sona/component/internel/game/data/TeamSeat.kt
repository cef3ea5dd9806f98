/*
 * Describes a team seat: its invited users, its accepted, invited and total counts, the linked
 * game and a description.
 */
package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

class TeamSeat : Serializable {
    /**
     * 邀请人列表
     */
    var teamMemberList: MutableList<Invite>? = null

    /**
     * 接受邀请人数
     */
    var teamMemberCount: Int = 0

    /**
     * 邀请人数
     */
    var teamInviteCount: Int = 0

    /**
     * 总共参与人
     */
    var teamTotalCount: Int = 0

    /**
     * One invited user; a new entry defaults to role 2 and accepted.
     */
    class Invite : Serializable {
        var uid: String = ""
        var nickname: String = ""
        var avatar: String = ""
        var role: Int = 2
        var accept: Boolean = true
    }

    var gameVO: GameVO? = null
    /**
     * 描述
     */
    var intro: String = ""
}
