package com.velvatra.pattern

/** Holds values by their class: provide stores one, acquire reads it, observe watches it. */
interface IProvider {

    fun provide(key: Any)

    fun <T : Any> acquire(key: Class<T>?): T?

    fun <T> remove(type: Class<T>?)

    fun clear()

    fun <T> observe(type: Class<T>?): Observable<T>?
}
