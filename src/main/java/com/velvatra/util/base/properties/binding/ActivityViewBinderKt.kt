/*
 * Gives an Activity three ways to declare a ViewBinding property delegate for the reified binding
 * type: look up the root by id on each read, use a fixed view, or call a supplied function with
 * the Activity.
 */
package com.velvatra.util.base.properties.binding

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> Activity.bindById(@IdRes id: Int): ViewBindingBinder<T, Activity> = ViewBindingBinder(T::class.java) { findViewById<View>(id) }

inline fun <reified T : ViewBinding> Activity.bindView(view: View): ViewBindingBinder<T, Activity> = ViewBindingBinder(T::class.java) { view }

inline fun <reified T : ViewBinding> Activity.bindWith(noinline function: (Activity) -> View?) = ViewBindingBinder<T, Activity>(T::class.java, function)
