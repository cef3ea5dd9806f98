/*
 * Factory for a fresh LiveDataInitializer, used with by to declare a lazily created
 * MutableLiveData property.
 */
package com.velvatra.util.base.properties

import com.bx.soraka.trace.core.AppMethodBeat

fun <T> liveDataInitializer() : LiveDataInitializer<T> {
    AppMethodBeat.i(17467);
    val liveDataWrapper = LiveDataInitializer<T>()
    AppMethodBeat.o(17467);
    return liveDataWrapper
}
