/*
 * Receives room error codes; the default body is empty, so implementers override it only when
 * needed.
 */
package com.velvatra.sona

interface SonaRoomErrorObserver {

    fun onRoomError(code:Int){

    }

}
