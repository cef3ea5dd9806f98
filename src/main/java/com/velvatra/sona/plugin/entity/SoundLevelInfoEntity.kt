/*
 * A data class that gives a sound level for a user, with equals, hashCode and toString written out
 * by hand and each body wrapped in AppMethodBeat calls.
 */
package com.velvatra.sona.plugin.entity

import com.bx.soraka.trace.core.AppMethodBeat

data class SoundLevelInfoEntity(var userId: String?, var uid: String?, var soundLevel: Float?) {

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(13469)
        val result: Boolean = this === other || other is SoundLevelInfoEntity && this.userId == other.userId && this.uid == other.uid && this.soundLevel == other.soundLevel
        AppMethodBeat.o(13469)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(13465)
        // Computes 31*(31*h(userId)+h(uid))+h(soundLevel), where a null field counts as 0; for
        // example, all three null gives 0.
        val result: Int = 31 * (31 * (this.userId?.hashCode() ?: 0) + (this.uid?.hashCode() ?: 0)) + (this.soundLevel?.hashCode() ?: 0)
        AppMethodBeat.o(13465)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(13463)
        val result = "SoundLevelInfoEntity(userId=${this.userId}, uid=${this.uid}, soundLevel=${this.soundLevel})"
        AppMethodBeat.o(13463)
        return result
    }
}
