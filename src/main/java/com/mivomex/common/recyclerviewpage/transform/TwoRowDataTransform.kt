package com.mivomex.common.recyclerviewpage.transform

/**
 * Reorders items for a horizontal grid of [row] rows so that each page of row x column items
 * reads left to right, then top to bottom. A horizontal GridLayoutManager fills each column from
 * top to bottom, so item (page, r, c) is placed at page * row * column + c * row + r. A last,
 * partial page keeps the items it has in the same order with the missing cells left out.
 */
class TwoRowDataTransform(private val row: Int, private val column: Int) {

    fun <T> transform(data: List<T>): List<T> {
        val pageSize = row * column
        if (row <= 1 || pageSize <= 0) {
            return ArrayList(data)
        }
        val pages = (data.size + pageSize - 1) / pageSize
        val result = ArrayList<T>(data.size)
        for (page in 0 until pages) {
            for (c in 0 until column) {
                for (r in 0 until row) {
                    val index = page * pageSize + r * column + c
                    if (index < data.size) {
                        result.add(data[index])
                    }
                }
            }
        }
        return result
    }
}
