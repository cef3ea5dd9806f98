/*
 * Invitation data for a game, its inviter and invitee; every field defaults to empty.
 */
package com.velvatra.sona.component.internel.game.data

class InviteBean(
    var gameId: String? = "",
    var gameIcon: String? = "",
    var gameName: String? = "",
    var inviteesUid: String? = "",
    var inviteUid: String? = "",
    var inviteNickName: String? = "",
) {
}
