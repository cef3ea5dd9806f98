package com.ixrovio.baselive.im.msg

/**
 * The play-with "car" notices that the screen room's bottom panel marks with its red dot
 * (ScreenBottomComponent): a user got on the anchor's car, queued for it, or the ride is over.
 * They carry CRoomPlayWithMessage's queue fields; the tree names no chat-room type number for them,
 * so LiveCustomMessageParser does not build them.
 */
class CRoomInCarMessage(type: Int) : CRoomPlayWithMessage(type)

class CRoomQueueInCarMessage(type: Int) : CRoomPlayWithMessage(type)

class CRoomInCarOverMessage(type: Int) : CRoomPlayWithMessage(type)
