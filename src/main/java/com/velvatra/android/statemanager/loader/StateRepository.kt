package com.velvatra.android.statemanager.loader

import com.velvatra.android.statemanager.state.BaseState

/** The app-wide state classes by name; a StateLayout makes one when it shows a state it lacks. */
object StateRepository {
    private val states = HashMap<String, Class<out BaseState<*>>>()

    @JvmStatic
    fun register(name: String, stateClass: Class<out BaseState<*>>) {
        states[name] = stateClass
    }

    @JvmStatic
    fun create(name: String): BaseState<*>? = states[name]?.let { runCatching { it.newInstance() }.getOrNull() }
}
