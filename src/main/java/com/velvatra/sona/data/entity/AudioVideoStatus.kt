/*
 * Mutable audio and video flags, both false unless set.
 */
package com.velvatra.sona.data.entity

data class AudioVideoStatus(var isMute: Boolean = false, var isPrivatePush: Boolean = false)
