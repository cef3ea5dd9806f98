/*
 * Immutable event that carries one boolean flag, read through isFilter.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

class FilterKeyboardEvent(private val filter: Boolean) {

    fun isFilter() = filter
}
