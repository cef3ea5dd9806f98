/*
 * Supplies SEI message text on request and can reset it.
 */
package com.velvatra.sona.component.video

interface SEIProvider {

    /**
     * reset SEI
     */
    fun resetSei()

    fun getSeiMessage(): String?
}
