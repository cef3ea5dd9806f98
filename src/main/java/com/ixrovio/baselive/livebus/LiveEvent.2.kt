package com.ixrovio.baselive.livebus

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Sealed, so every subtype lives in this file and a when over LiveEvent can be exhaustive without
 * an else branch; adding a subtype makes such whens fail to compile until handled.
 */
sealed class LiveEvent {

    /**
     * As an object this event is a singleton: its init runs once, on first access, and every send
     * is the same instance.
     */
    object OverDueGiftHintEvent : LiveEvent() {
        init {
            // Each i and o pair shares one id; keep the two calls together with matching numbers.
            AppMethodBeat.i(29030)
            AppMethodBeat.o(29030)
        }
    }

    object RechargeHintEvent : LiveEvent() {
        init {
            AppMethodBeat.i(29716)
            AppMethodBeat.o(29716)
        }
    }

    data class ControlPanelEvent(val visible: Boolean) : LiveEvent()

    data class OrientationChangeEvent(val orientation: Int) : LiveEvent()

    data class KeyboardEvent(val visible: Boolean) : LiveEvent()

    data class ForceCloseEvent(val reason: String) : LiveEvent() {
        init {
            AppMethodBeat.i(28276)
            AppMethodBeat.o(28276)

        }
    }

    data class FirstRechargeEvent(val status: Boolean) : LiveEvent()

    data class FirstRechargePayEvent(val level: Int, val price: String, val channel: String) :
        LiveEvent() {
        init {
            AppMethodBeat.i(28220)
            AppMethodBeat.o(28220)
        }
    }

    /**
     * ext is a var and is part of equals and hashCode, so reassigning it changes how the event
     * compares.
     */
    data class ShowFirstRechargeDialogEvent(val updateParts: Boolean, var ext: Map<String, String>?) : LiveEvent() {
    }

    data class GameRestoreEvent(val type: String) : LiveEvent() {
        init {
            AppMethodBeat.i(28306)
            AppMethodBeat.o(28306)

        }
    }

    data class RTPPanelEvent(val action: Int) : LiveEvent()

    object NewGobangEndEvent : LiveEvent() {
        init {
            AppMethodBeat.i(28901)
            AppMethodBeat.o(28901)
        }
    }

    object NewGobangStartEvent : LiveEvent() {
        init {
            AppMethodBeat.i(28931)
            AppMethodBeat.o(28931)
        }
    }

    data class VoiceLinkSuccessEvent(val action: Int) : LiveEvent()

    data class VoiceLinkEndEvent(val action: Int) : LiveEvent()
}
