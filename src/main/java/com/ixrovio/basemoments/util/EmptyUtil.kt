/*
 * Null-safe emptiness checks for collections, maps and strings; each returns true for null or zero
 * size.
 */
package com.ixrovio.basemoments.util

object EmptyUtil {
    fun isCollectionEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    fun isMapEmpty(map: Map<*, *>?): Boolean {
        return map == null || map.isEmpty()
    }

    fun isStringEmpty(str: String?): Boolean {
        return str == null || str.length == 0
    }
}
