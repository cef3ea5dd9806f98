package com.ixrovio.baselive.im.msg

/**
 * 粉丝加入管理团, RoomEvent = 10287
 */
class CRoomFansJoinMessage : AbsCRoomMessage(10287)
