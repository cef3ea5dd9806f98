/*
 * Adds serialnum and wsPRI parameters, both set to the current epoch time in whole seconds.
 */
package com.velvatra.sonalive.util

import com.bx.soraka.trace.core.AppMethodBeat

object PushUrlUtils {
    fun appendSerialParams(url: String?): String {
        AppMethodBeat.i(37979)
        val currentTime = System.currentTimeMillis().toString()
        val length = currentTime.length
        // Dropping the last three digits of the millisecond string turns 1234567890123 into
        // 1234567890. The url is joined with '&', so it must already contain a query. A null url
        // gives the text "null".
        val currentTimeStr = if (length > 3) {
            currentTime.substring(0, currentTime.length - 3)
        } else {
            "0"
        }
        val resultUrl = "$url&serialnum=$currentTimeStr&wsPRI=$currentTimeStr"
        AppMethodBeat.o(37979)
        return resultUrl
    }

}
