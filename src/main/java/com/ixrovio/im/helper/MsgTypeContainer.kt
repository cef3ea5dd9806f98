/*
 * Holds two integer type constants, TYPE_FIRST as 0 and TYPE_SECOND as 1.
 */
package com.ixrovio.im.helper

class MsgTypeContainer {

    companion object {

        const val TYPE_FIRST = 0

        const val TYPE_SECOND = 1

    }

}
