/*
 * Keeps the registered states by name and shows one by switching the visibility of the layout's
 * children. A state's view is added to the layout the first time that state is shown. Showing the
 * content state reveals every child that is not another state's view, so content added from XML
 * needs no registration. After each switch currentState holds the name, and the listener gets the
 * shown view.
 */
package com.velvatra.android.statemanager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velvatra.android.statemanager.loader.StateRepository
import com.velvatra.android.statemanager.manager.StateEventListener
import com.velvatra.android.statemanager.state.BaseState
import com.velvatra.android.statemanager.state.CoreState
import com.velvatra.android.statemanager.state.StateProperty

/**
 * Shows one state at a time. Children added straight into the layout are the page content
 * (CoreState); other states come from addState or from StateRepository by name.
 */
open class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val states = LinkedHashMap<String, BaseState<*>>()
    private var listener: StateEventListener? = null
    var currentState: String = CoreState.NAME
        private set

    fun addState(state: BaseState<*>) {
        states[state.getStateName()] = state
        // A state registered under an existing name replaces the old one. Only a content view with
        // no parent is attached here.
        if (state is CoreState) state.view?.let { if (it.parent == null) addView(it) }
    }

    fun setStateEventListener(listener: StateEventListener?) {
        this.listener = listener
    }

    /** Shows the named state; an unknown name that the repository can't make changes nothing. */
    fun showState(name: String): Boolean {
        // Collects the views of the other states, so that showing content hides exactly these and
        // leaves all other children visible.
        val stateViews = states.values.filter { it !is CoreState }.mapNotNull { it.view }.toSet()
        val shown: View? = if (name == CoreState.NAME) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.visibility = if (child in stateViews) View.GONE else View.VISIBLE
            }
            // With no CoreState registered, the first child stands for the content. With no
            // children, the listener is not called.
            states[name]?.view ?: getChildAt(0)
        } else {
            // A state made by the repository is cached, so later shows reuse its view.
            val state = states[name] ?: StateRepository.create(name)?.also { states[name] = it } ?: return false
            val view = state.obtainView(this)
            if (view.parent == null) addView(view)
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.visibility = if (child === view) View.VISIBLE else View.GONE
            }
            view
        }
        currentState = name
        shown?.let { listener?.onStateChanged(name, it) }
        return true
    }

    fun setStateText(name: String) {
        showState(name)
    }

    @Suppress("UNCHECKED_CAST")
    fun setStateProperty(property: StateProperty) {
        val name = property.getStateName()
        // The property is bound only after its state has been found or created and shown.
        if (showState(name)) {
            (states[name] as? BaseState<StateProperty>)?.onBindProperty(property)
        }
    }
}
