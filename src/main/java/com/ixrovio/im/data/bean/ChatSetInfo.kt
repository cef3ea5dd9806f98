package com.ixrovio.im.data.bean

/**
 * Settings of a chat: the other user, the toggles (do-not-disturb, pin) and the block state.
 */
data class ChatSetInfo(
    var user: ImUserVO? = null,
    var firstSetList: List<SetItemVO>? = null,
    var secondSetList: List<SetItemVO>? = null
) {
    data class ImUserVO(
        var uid: String? = null,
        var nickname: String? = null,
        var avatar: String? = null,
        var levelIcon: String? = null
    )

    data class SetItemVO(
        var type: Int = 0,
        var name: String? = null,
        var status: Int = 0
    )
}
