/*
 * Gives both callbacks empty bodies, so callers override only the side they need.
 */
package com.ixrovio.login.dialog

abstract class DialogViewClick : OnDialogViewClickListener {
    override fun onLeftClick(){}

    override fun onRightClick(){}
}
