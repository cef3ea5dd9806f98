/*
 * Mutable holder for one stream's id, URL, definition, protocol and description, used as
 * LiveStreamData.streamInfo. Each custom setter brackets its assignment with AppMethodBeat.i and
 * AppMethodBeat.o calls that use a per-property number.
 */
package com.velvatra.sona.data.entity

import com.bx.soraka.trace.core.AppMethodBeat

class LiveStreamInfoData(streamId:String, streamUrl:String, definition:Int, protocol:String, definitionDesc:String) {

    var streamId:String = streamId
        set(value) {
            AppMethodBeat.i(8933)
            field = value
            AppMethodBeat.o(8933)
        }
    var streamUrl:String = streamUrl
        set(value) {
            AppMethodBeat.i(8935)
            field = value
            AppMethodBeat.o(8935)
        }
    /**
     * definition has no custom setter, so writing it makes no AppMethodBeat calls, unlike the
     * other four properties.
     */
    var definition:Int = definition
    var protocol:String = protocol
        set(value) {
            AppMethodBeat.i(8936)
            field = value
            AppMethodBeat.o(8936)
        }
    var definitionDesc:String = definitionDesc
        set(value) {
            AppMethodBeat.i(8937)
            field = value
            AppMethodBeat.o(8937)
        }
}
