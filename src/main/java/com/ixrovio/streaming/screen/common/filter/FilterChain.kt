/*
 * Keeps filters in insertion order and accepts a value when any enabled filter accepts it.
 */
package com.ixrovio.streaming.screen.common.filter

class FilterChain<T> {
    private val filters: MutableList<Filter<T>>

    fun addFilter(filter: Filter<T>) {
        filters.add(filter)
    }

    fun setFilterEnabled(filterName: String, enabled: Boolean) {
        // Only the first filter with that name changes; an unknown name does nothing.
        filters.firstOrNull { it.getName() == filterName }?.also { it.enabled = enabled }
    }

    fun accepts(o: T): Boolean {
        for (filter in filters) {
            if (filter.enabled) {
                if (filter.accept(o)) {
                    // Stops at the first match, so later filters are not called.
                    return true
                }
            }
        }
        // An empty chain, or one with every filter disabled, rejects everything.
        return false
    }

    init {
        filters = ArrayList()
    }
}
