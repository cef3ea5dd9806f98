/*
 * Holds the fixed string identifiers for each game type as compile-time constants, so callers
 * compare or pass these names instead of repeating the literal text.
 */
package com.ixrovio.streaming.room.bottomcontainer

/**
 * game type
 */
internal object GamesType {

    const val drawType = "DRAW"

    const val redPacketType = "REDPACKET"

    const val faceKiniType = "FACE_KINI"

    const val adventureType = "ADVENTURE"

    const val flappyBokeType = "FLAPPY_BOKE"

    const val voiceLinkType = "VOICE_LINK"

    const val bokeType = "BOKE"

    const val faceLinkType = "FACE_LINK"

    const val doodleChanceGuideType = "DOODLE_CHANCE_GUIDE"

    const val newGobangType = "NEW_GOBANG"
}
