/*
 * Offers a reified shortcut to the interface's getViewModel that takes the class from the type
 * argument and returns the owner's existing instance or a new one.
 */
@file:JvmName("UIInitLifecycleKt")

package com.velvatra.lux.base

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.bx.soraka.trace.core.AppMethodBeat

inline fun <reified T : AndroidViewModel> getViewModel(owner: ViewModelStoreOwner): T {
    AppMethodBeat.i(26076)
    val viewModel = ViewModelProvider(owner).get(T::class.java)
    AppMethodBeat.o(26076)
    return viewModel

}
