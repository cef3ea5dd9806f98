/*
 * Converts a value of type T into type R for results of cross-component calls.
 */
package com.velvatra.sona.component

/**
 * 用于跨组件调用结果转换
 */
interface ComponentTransformer<T, R> {

    fun transform(value: T): R
}
