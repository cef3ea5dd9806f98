package com.ixrovio.streaming.common.filter

/**
 * The filters in the order added; data is filtered out when an enabled filter accepts it.
 */
class FilterChain<T : Any> {

    private val filters = ArrayList<Filter>()

    fun addFilter(filter: Filter) {
        filters.add(filter)
    }

    fun setFilterEnabled(filterName: String, enabled: Boolean) {
        filters.firstOrNull { it.getFilterName() == filterName }?.enabled = enabled
    }

    fun filter(data: T): Boolean = filters.any { it.enabled && it.accept(data) }
}
