/*
 * Formats the message with String.format and throws it as an IllegalArgumentException, calling
 * AppMethodBeat.o before the throw.
 */
package com.velvatra.yppanalytic.sdk.http.utils;

import com.bx.soraka.trace.core.AppMethodBeat;

public class Exceptions {

    public static void throwIllegalArgument(String format, Object... args) {
        AppMethodBeat.i(33419);
        final IllegalArgumentException exception = new IllegalArgumentException(String.format(format, args));
        AppMethodBeat.o(33419);
        throw exception;
    }

}
