/*
 * Receives an exposed row's adapter position and its bound entity.
 */
package com.ixrovio.live.pages.adapter

interface ExposeListener {
    fun onExpose(index: Int, entity: Any)
}
