package com.ixrovio.streaming.room.soundcontainer.mixture

import java.nio.ByteBuffer

/**
 * Groups three buffer-processing contracts, for ambient, background music and sound, each taking a
 * nullable buffer and a position and returning a nullable buffer.
 */
class MixInterface {
    interface MixAmbientInterface {
        fun mixAmbient(ambient: ByteBuffer?, position: Int): ByteBuffer?
    }

    interface MixBackgroundMusicInterface {
        fun mixBackgroundMusic(background: ByteBuffer?, position: Int): ByteBuffer?
    }

    interface MixSoundInterface {
        fun mixSound(sound: ByteBuffer?, position: Int): ByteBuffer?
    }
}
