/*
 * Posted by a CONTINUE button, carrying the limit response's risk trace id.
 */
package com.ixrovio.network

class RechargeContinueEvent(traceId: String?) {
    var traceId: String? = null
    init {
        this.traceId = traceId
    }

}
