/*
 * The debug hooks do no logging: printDebug ignores its content, and both check methods,
 * synchronized on this object, return the flag they are given.
 */
package com.ixrovio.live.utils

import java.util.Locale

object EventDebugUtil {
    fun printDebug(content: String) {
    }

    @Synchronized
    fun checkFlag(flag: Boolean): Boolean {
        return flag
    }

    @Synchronized
    fun checkFlagWithMessage(
        flag: Boolean, content: String
    ): Boolean {
        return flag
    }

    private fun getCallerTag(stackIndex: Int): String {
        // Index 0 is this method's own frame and 1 is its direct caller; an index past the stack
        // depth throws. The result looks like "SimpleName.method(L:line)".
        val caller = Throwable().stackTrace[stackIndex]
        val clazzName = caller.className
        val name = clazzName.substring(clazzName.lastIndexOf('.') + 1)
        return String.format(Locale.CHINA, "%s.%s(L:%d)", name, caller.methodName, caller.lineNumber)
    }
}
