package com.velvatra.android.statemanager.state

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** One state of a StateLayout (content, loading, empty, error …): a view made once, shown alone. */
abstract class BaseState<T : StateProperty> {

    var view: View? = null
        protected set

    abstract fun getStateName(): String

    /** Makes the state's view in the layout. */
    abstract fun onCreateView(context: Context, parent: ViewGroup): View

    /** Shows the property's data in the view. */
    open fun onBindProperty(property: T) {}

    internal fun obtainView(parent: ViewGroup): View = view ?: onCreateView(parent.context, parent).also { view = it }
}
