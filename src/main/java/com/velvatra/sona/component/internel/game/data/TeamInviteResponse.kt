/*
 * Holds one page of team-invite candidates together with a description text and an integer robot
 * marker.
 */
package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

class TeamInviteResponse : Serializable {
    class PageResult : Serializable {
        /**
         * Paging cursor, which starts at "0".
         */
        var anchor: String = "0"
        /**
         * True once no further page follows.
         */
        var end: Boolean = false
        var list: MutableList<TeamInviteMember>? = null
    }

    /**
     * 分页参数
     */
    var userPageResult: PageResult? = null

    /**
     * 描述
     */
    var intro: String = ""

    var isRobot: Int = 0
}
