/*
 * Typed key-value store contract; get is an operator, so saver[key, default] works.
 */
package com.bx.soraka.storage

interface Saver {
    operator fun <T> get(key:String, defaultValue:T):T

    fun <T> put(key:String,value: T)
}
