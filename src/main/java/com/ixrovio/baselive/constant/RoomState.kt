/*
 * A closed set of page or room state variants, so a when over RoomState can be exhaustive without
 * an else branch. RESET, ENTER and EXIT each carry a WhereType, and REFRESH carries refresh, room
 * and live types.
 */
package com.ixrovio.baselive.constant

/**
 *  作用: 页面或房间状态
 *  备注: 注意where 和 room的区分
 */
sealed class RoomState {
    /**
     * As a data class, two RESET values with equal WhereType compare equal.
     */
    data class RESET(private val whereType: WhereType) : RoomState() {
        fun getWhereTypeValue() = whereType
    }

    data class ENTER(private val whereType: WhereType) : RoomState() {
        fun getWhereTypeValue() = whereType
    }

    /**
     * Equality compares all three types, so refreshes differing in any one are distinct.
     */
    data class REFRESH(
        private  val refreshType:RefreshType,
        private  val roomType:RoomType,
        private  val liveType:LiveType
    ) : RoomState() {
        fun getRefreshTypeValue() = refreshType
        fun getRoomTypeValue() = roomType
        fun getLiveTypeValue() = liveType
    }

    data class EXIT(private val whereType: WhereType) : RoomState() {
        fun getWhereTypeValue() = whereType
    }


}
