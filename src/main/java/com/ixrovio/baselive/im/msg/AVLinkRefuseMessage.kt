/*
 * Represents a link-refusal room message of type 10216, and needFilter always returns true for it.
 */
package com.ixrovio.baselive.im.msg

class AVLinkRefuseMessage : AbsCRoomMessage(10216) {
    override fun needFilter(): Boolean {
        return true
    }
}
