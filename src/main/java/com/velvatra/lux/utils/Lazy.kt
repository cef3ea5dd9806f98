/*
 * Property delegate that runs initializer with the owner and the property on the first read, then
 * returns the cached value on every later read.
 */
package com.velvatra.lux.utils

import com.bx.soraka.trace.core.AppMethodBeat
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 范型懒加载
 */
internal class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    init {
        AppMethodBeat.i(28130);

        AppMethodBeat.o(28130);
    }

    /**
     * Sentinel that marks "not computed yet", so an initializer that returns null is still cached.
     */
    private object EMPTY

    private var value: Any? = EMPTY;

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        AppMethodBeat.i(28129);
        if (value == EMPTY) {
            value = initializer(thisRef, property);
        }

        AppMethodBeat.o(28129);
        return value as V;
    }


}
