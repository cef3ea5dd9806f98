/*
 * Lets the dialog reset, refresh and query a makeup panel's state.
 */
package com.ixrovio.beauty.dialog.styleupdate.panel

interface OnBeautyUpdateCallback {
    fun resetFirstLevel()
    fun refreshState()
    fun isMakeupEnabled(): Boolean
}
