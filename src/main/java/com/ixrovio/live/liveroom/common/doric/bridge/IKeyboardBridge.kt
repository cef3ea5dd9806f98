/*
 * Declares a single query that implementers answer with whether the keyboard is showing.
 */
package com.ixrovio.live.liveroom.common.doric.bridge

interface IKeyboardBridge {
    /**
     * 是否显示键盘
     */
    fun isKeyboardShowing(): Boolean
}
