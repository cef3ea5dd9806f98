/*
 * Groups string constants in a companion object so they read as StmLoganConstants.NAME: game type
 * identifiers, and log message prefixes tagged with room and game markers.
 */
package com.ixrovio.streaming.common.constants

class StmLoganConstants {
    companion object {

        const val GAME_TYPE_ADVENTURE = "ADVENTURE"
        const val GAME_TYPE_VOICE_LINK = "VOICE_LINK"
        const val GAME_TYPE_VIDEO_LINK = "VIDEO_LINK"
        const val GAME_TYPE_DRAW = "DRAW"
        const val GAME_TYPE_FACE_KINI = "FACE_KINI"
        const val GAME_TYPE_FLAPPY_BOKE = "FLAPPY_BOKE"

        /**
         * Each prefix ends with a space so a detail can be appended straight after it.
         */
        const val LOG_GAME_START = "[LiveRoom][game] game start "
        const val LOG_GAME_ERROR = "[LiveRoom][game] game error "
        const val LOG_GAME_END = "[LiveRoom][game] game end "

    }
}
