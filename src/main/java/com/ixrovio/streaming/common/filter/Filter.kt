package com.ixrovio.streaming.common.filter

/**
 * One kind of room message the host may keep out of the notifications; it acts only while enabled.
 */
abstract class Filter(var enabled: Boolean) {

    /** True when the data is of this filter's kind. */
    abstract fun accept(data: Any): Boolean

    abstract fun getFilterName(): String

    abstract fun getFilterType(): Int
}
