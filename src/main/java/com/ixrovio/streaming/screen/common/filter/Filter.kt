/*
 * Base for a switchable test on values of T that FilterChain consults only while enabled.
 */
package com.ixrovio.streaming.screen.common.filter

abstract class Filter<T>(enable: Boolean) {
    var enabled: Boolean

    init {
        this.enabled = enable
    }

    abstract fun accept(o: T): Boolean

    abstract fun getName(): String

    abstract fun getPriority(): Int
}
