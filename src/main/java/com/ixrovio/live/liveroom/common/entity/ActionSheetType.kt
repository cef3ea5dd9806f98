/*
 * Each constant pairs a string id with its Chinese menu text, and that text is private and read
 * only through getTypeName.
 */
package com.ixrovio.live.liveroom.common.entity

/**
 * 陪玩麦位操作菜单项：typeId 用于点击后的判断，typeName 为菜单文字
 */
enum class ActionSheetType(val typeId: String, private val typeName: String) {
    DOWN_SEAT("downSeat", "下麦"),
    CLOSE_MIC("closeMic", "闭麦"),
    OPEN_MIC("openMic", "开麦"),
    MUTE_WORD("muteWord", "禁言"),
    USER_CARD("userCard", "查看资料卡");

    fun getTypeName(): String = typeName
}
