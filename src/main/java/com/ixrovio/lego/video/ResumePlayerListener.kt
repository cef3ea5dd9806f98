/*
 * Callback fired when the user chooses to continue playback.
 */
package com.ixrovio.lego.video

interface ResumePlayerListener {
    /**
     * 点击了继续播放
     */
    fun onResumePlayClicked()
}
