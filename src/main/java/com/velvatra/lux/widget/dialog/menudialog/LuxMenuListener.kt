/*
 * Callbacks a menu dialog uses for item selection, cancellation and dismissal.
 */
package com.velvatra.lux.widget.dialog.menudialog

interface LuxMenuListener {

    /**
     * 选中菜单
     */
    fun onItemClick(index: Int)

    /**
     * 取消
     */
    fun onCancel()

    /**
     * dialog 消失的回调
     */
    fun onDismiss()

}
