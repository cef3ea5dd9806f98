/*
 * Lets any receiver object bind a ViewBinding either to a fixed view or to the result of a lookup
 * function given the receiver.
 */
package com.velvatra.util.base.properties.binding

import android.view.View
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> Any.bindView(view: View): ViewBindingBinder<T, Any> = ViewBindingBinder(T::class.java) { view }

inline fun <reified T : ViewBinding> Any.bindWith(noinline function: (Any) -> View?) = ViewBindingBinder<T, Any>(T::class.java, function)
