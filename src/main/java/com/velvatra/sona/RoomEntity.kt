/*
 * Holds a room id and an optional user id, both nullable and reassignable.
 */
package com.velvatra.sona

class RoomEntity(
    var roomId: String?,//房间id
    var uid: String? = null,//用户id
) {
}
