package com.ixrovio.baselive.livebus

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.UserVolume

/**
 * Sealed, so a `when` over LiveEvent can be exhaustive; adding a subclass forces every such `when`
 * to handle it.
 */
sealed class LiveEvent {

    @Deprecated("replace by RequestLayoutEvent")
    object AdventureMapShowEvent : LiveEvent()
    @Deprecated("replace by RequestLayoutEvent")
    object AdventureMapHideEvent : LiveEvent()

    data class PlayResolutionEvent(val w: Int, val h: Int) : LiveEvent()
    @Deprecated("replace by RTPPrepareEvent/RTPStopEvent")
    data class MicLinkEvent(val success: Boolean = false) : LiveEvent() {
        override fun toString(): String {
            // Each AppMethodBeat.i is paired with an o of the same id before the return; the
            // result is held in a local so o runs after the value is built.
            AppMethodBeat.i(28804)
            val deprecatedSinceKotlin = "MicLinkEvent(success=$success)"
            AppMethodBeat.o(28804)
            return deprecatedSinceKotlin
        }
    }

    /**
     * Only id takes part in equality and hash; it is a var, so changing it changes the hash.
     */
    data class PlayWithSaveGameInfoEvent(var id: String = "") : LiveEvent() {
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(29078)
            val isEqual = if (this === other) true else if (other is PlayWithSaveGameInfoEvent) this.id == other.id else false
            AppMethodBeat.o(29078)
            return isEqual
        }

        override fun hashCode(): Int {
            AppMethodBeat.i(29077)
            val hash = this.id.hashCode()
            AppMethodBeat.o(29077)
            return hash
        }

        override fun toString(): String {
            AppMethodBeat.i(29075)
            val text = "PlayWithSaveGameInfoEvent(id=${this.id})"
            AppMethodBeat.o(29075)
            return text
        }

    }

    data class PlayWithStartPlayEvent(var id: String = "") : LiveEvent() {
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(29097)
            val isEqual = if (this === other) true else if (other is PlayWithStartPlayEvent) this.id == other.id else false
            AppMethodBeat.o(29097)
            return isEqual
        }

        override fun hashCode(): Int {
            AppMethodBeat.i(29095)
            val hash = this.id.hashCode()
            AppMethodBeat.o(29095)
            return hash
        }

        override fun toString(): String {
            AppMethodBeat.i(29093)
            val text = "PlayWithStartPlayEvent(id=${this.id})"
            AppMethodBeat.o(29093)
            return text
        }
    }

    @Deprecated("replace by RTPStopEvent")
    data class UserInOrOutEvent(val inOrOut: Boolean = false)  : LiveEvent(){
        override fun toString(): String {
            AppMethodBeat.i(31252)
            val deprecatedSinceKotlin = "UserInOrOutEvent(inOrOut=$inOrOut)"
            AppMethodBeat.o(31252)
            return deprecatedSinceKotlin
        }
    }

    /**
     * soundList is a var and equality and hash follow the list contents, so replacing or mutating
     * the list changes the hash of an event already held in a hash set or map.
     */
    data class RTCSoundEvent(var soundList: ArrayList<UserVolume>) : LiveEvent() {
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(29683)
            val isEqual = if (this === other) true else if (other is RTCSoundEvent) this.soundList == other.soundList else false
            AppMethodBeat.o(29683)
            return isEqual
        }

        override fun hashCode(): Int {
            AppMethodBeat.i(29681)
            val hash = this.soundList.hashCode()
            AppMethodBeat.o(29681)
            return hash
        }

        override fun toString(): String {
            AppMethodBeat.i(29679)
            val text = "RTCSoundEvent(soundList=${this.soundList})"
            AppMethodBeat.o(29679)
            return text
        }

    }

    data class StmFloatWindowOnOffEvent(val isOpen: Boolean = false) : LiveEvent() {
        override fun toString(): String {
            AppMethodBeat.i(30459)
            val text = "StmFloatWindowOnOffEvent(isOpen=${this.isOpen})"
            AppMethodBeat.o(30459)
            return text
        }

    }

    /**
     * action is -1 when the sender does not supply one.
     */
    data class StmAVsStatusUpdateEvent(val action: Int = -1, val result: Boolean = false) : LiveEvent() {
        override fun toString(): String {
            AppMethodBeat.i(30426)
            val text = "StmAVsStatusUpdateEvent(action=${this.action}, result=${this.result})"
            AppMethodBeat.o(30426)
            return text
        }

    }

    @Deprecated("replace with message")
    object RefreshPartsEvent : LiveEvent()

    data class UnContractVoiceData(val uidArray: Array<String>) : LiveEvent() {
        // Array equality here is by reference, as in a plain data class
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(31217)
            val isEqual = if (this === other) true else if (other is UnContractVoiceData) this.uidArray == other.uidArray else false
            AppMethodBeat.o(31217)
            return isEqual
        }

        /**
         * Hash is by content while equals is by reference, so two separate arrays with the same
         * uids share a hash but are never equal.
         */
        override fun hashCode(): Int {
            AppMethodBeat.i(31216)
            val hash = this.uidArray.contentHashCode()
            AppMethodBeat.o(31216)
            return hash
        }

        override fun toString(): String {
            AppMethodBeat.i(31214)
            val text = "UnContractVoiceData(uidArray=${this.uidArray.contentToString()})"
            AppMethodBeat.o(31214)
            return text
        }

    }
}
