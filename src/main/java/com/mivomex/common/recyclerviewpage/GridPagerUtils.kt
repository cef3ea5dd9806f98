package com.mivomex.common.recyclerviewpage

import com.mivomex.common.recyclerviewpage.transform.TwoRowDataTransform

/**
 * Turns a flat list into the order a paged horizontal grid needs (see [TwoRowDataTransform]).
 */
object GridPagerUtils {

    fun <T> transformData(transform: TwoRowDataTransform, data: List<T>): List<T> {
        return transform.transform(data)
    }
}
