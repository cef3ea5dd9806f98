/*
 * Gives a ViewHolder delegate factories that take the root from its itemView: a child found by id,
 * a given view, or a function given the holder.
 */
package com.velvatra.util.base.properties.binding

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> RecyclerView.ViewHolder.bindById(@IdRes id: Int): ViewBindingBinder<T, RecyclerView.ViewHolder> =
    ViewBindingBinder(T::class.java) { itemView.findViewById<View>(id) }

/**
 * With no argument the whole itemView is bound.
 */
inline fun <reified T : ViewBinding> RecyclerView.ViewHolder.bindView(view: View? = null): ViewBindingBinder<T, RecyclerView.ViewHolder> =
    ViewBindingBinder(T::class.java) { view ?: itemView }

inline fun <reified T : ViewBinding> RecyclerView.ViewHolder.bindWith(noinline function: (RecyclerView.ViewHolder) -> View?) =
    ViewBindingBinder<T, RecyclerView.ViewHolder>(T::class.java, function)
