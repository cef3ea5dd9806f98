/*
 * Builds fake invite pages for testing paging without a server.
 */
package com.velvatra.sona.component.internel.game.helper

import com.velvatra.sona.component.internel.game.data.TeamInviteMember
import com.velvatra.sona.component.internel.game.data.TeamInviteResponse

object Mock {
    fun createMockResponse(anchor: Int): TeamInviteResponse {
        val response = TeamInviteResponse()
        response.userPageResult = TeamInviteResponse.PageResult()
        // The next anchor is the given one plus 10, so 0 yields "10".
        response.userPageResult?.anchor = "${anchor + 10}"
        // Only anchor 10 marks the last page, so a mock starting at 0 ends on its second request.
        response.userPageResult?.end = anchor == 10
        response.userPageResult?.list = ArrayList()
        // The inclusive range adds 11 identical members.
        for (i in 0..10) {
            val member = TeamInviteMember()
            member.uid = "123"
            member.avatar = ""
            member.nickname = "123"
            member.otherStatus = "麦上"
            response.userPageResult?.list?.add(member)
        }
        response.isRobot = 1
        response.intro = "参与游戏需上麦，若邀请非麦上用户，加入队伍后自动上麦"
        return response
    }
}
