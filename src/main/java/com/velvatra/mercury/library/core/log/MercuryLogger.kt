/*
 * Forwards a message, tagged with the identity hash of the given object, to the optional callback
 * and then to Logan. Any exception or error Logan throws is printed and swallowed.
 */
package com.velvatra.mercury.library.core.log

import com.bx.soraka.trace.core.AppMethodBeat
import com.dianping.logan.Logan
import com.velvatra.mercury.library.Common

object MercuryLogger {
    fun log(obj: Any, level: Int, message: String) {
        AppMethodBeat.i(29505);
        val hashcode = System.identityHashCode(obj)
        Common.logCallback?.invoke(level, "Mercury@$hashcode: $message")
        try {
            Logan.w("Mercury@$hashcode: $message", 7)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        AppMethodBeat.o(29505);
    }
}
