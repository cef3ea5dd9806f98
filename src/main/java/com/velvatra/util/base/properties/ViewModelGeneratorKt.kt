/*
 * Builds a ViewModelGenerator for T, capturing T's class through reified generics so callers need
 * not pass it; the owner getter is noinline because the generator stores it.
 */
package com.velvatra.util.base.properties

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.bx.soraka.trace.core.AppMethodBeat

inline fun <reified T : ViewModel> createViewModelGenerator(noinline ownerGetter: (() -> ViewModelStoreOwner?)? = null):
        ViewModelGenerator<T> {
    AppMethodBeat.i(17470);
    val viewModelGenerator = ViewModelGenerator(ownerGetter, T::class.java)
    AppMethodBeat.o(17470);
    return viewModelGenerator
}
