/*
 * Receives the new width and height when the played video size changes.
 */
package com.velvatra.sona.component.audio

interface IVideoPlayDataCallback {

    fun onVideoSizeChanged(width:Int,height:Int)
}
