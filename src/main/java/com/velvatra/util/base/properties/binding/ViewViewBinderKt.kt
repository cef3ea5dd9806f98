/*
 * Gives a View delegate factories that bind a child found by id, a given view, the receiver itself
 * when none is given, or a function's result.
 */
package com.velvatra.util.base.properties.binding

import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> View.bindById(@IdRes id: Int): ViewBindingBinder<T, View> = ViewBindingBinder(T::class.java) { findViewById<View>(id) }

inline fun <reified T : ViewBinding> View.bindView(view: View? = null): ViewBindingBinder<T, View> =
    ViewBindingBinder(T::class.java) { view ?: this }

inline fun <reified T : ViewBinding> View.bindWith(noinline function: (View) -> View?) =
    ViewBindingBinder<T, View>(T::class.java, function)
