/*
 * Wraps an existing content view as the content state. onCreateView returns that same view, so
 * obtainView never makes another one.
 */
package com.velvatra.android.statemanager.state

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** The page's own content. */
class CoreState(contentView: View) : BaseState<StateProperty>() {

    init {
        view = contentView
    }

    override fun getStateName(): String = NAME

    override fun onCreateView(context: Context, parent: ViewGroup): View = view!!

    companion object {
        const val NAME = "CoreState"
    }
}
