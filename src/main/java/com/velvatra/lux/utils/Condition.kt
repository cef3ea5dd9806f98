/*
 * Pairs a fixed boolean flag with a fixed result value.
 */
package com.velvatra.lux.utils

class Condition<T>(private val condition: Boolean, private val result: T) {
    fun isCondition(): Boolean {
        return condition
    }
    fun getResult(): T {
        return result
    }
}
