/*
 * Receives raw media bytes along with a separately passed length.
 */
package com.velvatra.sona.component.video

interface SonaVideoMediaDataListener {
    fun onMediaData(data: ByteArray, length: Int)
}
