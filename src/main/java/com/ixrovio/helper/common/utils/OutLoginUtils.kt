/*
 * Holds one global, nullable logout listener; assigning it replaces any earlier one.
 */
package com.ixrovio.helper.common.utils

/**
 * 退出登录时的回调
 */
object OutLoginUtils {

    var listener: OutLoginListener? = null

    interface OutLoginListener {
        fun onLogout()
    }
}
