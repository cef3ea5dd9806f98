/*
 * Gives a Fragment delegate factories that look up the root through the fragment's view on every
 * read, so the binding follows view recreation.
 */
package com.velvatra.util.base.properties.binding

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> Fragment.bindById(@IdRes id: Int): ViewBindingBinder<T, Fragment> = ViewBindingBinder(T::class.java) { view?.findViewById<View>(id) }

inline fun <reified T : ViewBinding> Fragment.bindView(view: View? = null): ViewBindingBinder<T, Fragment> =
    ViewBindingBinder(T::class.java) {
        // An explicit view wins; otherwise the fragment's current view is used, which is null
        // before it is created and so gives a null binding.
        view ?: this@bindView.view
    }

inline fun <reified T : ViewBinding> Fragment.bindWith(noinline function: (Fragment) -> View?) = ViewBindingBinder<T, Fragment>(T::class.java, function)
