/*
 * Marks a pairing-timeout room message of type 10222, and needFilter always returns true for it.
 */
package com.ixrovio.baselive.im.msg

class AVLinkPairedTimeOutMessage : AbsCRoomMessage(10222) {
    override fun needFilter(): Boolean {
        return true
    }
}
