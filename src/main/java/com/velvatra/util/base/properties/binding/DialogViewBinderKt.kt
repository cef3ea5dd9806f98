/*
 * Gives a Dialog the same three delegate factories: the root comes from findViewById on each read,
 * from a fixed view, or from a function given the Dialog.
 */
package com.velvatra.util.base.properties.binding

import android.app.Dialog
import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> Dialog.bindById(@IdRes id: Int): ViewBindingBinder<T, Dialog> = ViewBindingBinder(T::class.java) { findViewById<View>(id) }

inline fun <reified T : ViewBinding> Dialog.bindView(view: View): ViewBindingBinder<T, Dialog> = ViewBindingBinder(T::class.java) { view }

inline fun <reified T : ViewBinding> Dialog.bindWith(noinline function: (Dialog) -> View?) = ViewBindingBinder<T, Dialog>(T::class.java, function)
