/*
 * Holds a live stream's supplier, type, push and pull modes and its LiveStreamInfoData in a
 * mutable class that is not a data class, so instances compare by reference. Each setter wraps the
 * assignment in AppMethodBeat.i and AppMethodBeat.o calls that share one number.
 */
package com.velvatra.sona.data.entity

import com.bx.soraka.trace.core.AppMethodBeat

class LiveStreamData(supplier:String, type:String, pushMode:String, pullMode:String, streamInfo: LiveStreamInfoData) {

    /**
     * Constructor arguments reach the backing fields through initializers, so building an instance
     * skips the setters and makes no AppMethodBeat calls.
     */
    var supplier:String = supplier
        set(value) {
            AppMethodBeat.i(8917)
            field = value
            AppMethodBeat.o(8917)
        }

    var type:String = type
        set(value) {
            AppMethodBeat.i(8919)
            field = value
            AppMethodBeat.o(8919)
        }

    var pushMode:String = pushMode
        set(value) {
            AppMethodBeat.i(8920)
            field = value
            AppMethodBeat.o(8920)
        }

    var pullMode:String = pullMode
        set(value) {
            AppMethodBeat.i(8922)
            field = value
            AppMethodBeat.o(8922)
        }

    var streamInfo: LiveStreamInfoData = streamInfo
        set(value) {
            AppMethodBeat.i(8930)
            field = value
            AppMethodBeat.o(8930)
        }

}
