/*
 * Callback pair a dialog calls when its left or right text button is tapped.
 */
package com.ixrovio.login.dialog

interface OnDialogViewClickListener {
    /**
     * 左侧文本点击事件
     */
    fun onLeftClick()

    /**
     * 右侧文本点击事件
     */
    fun onRightClick()

}
