/*
 * Contract for a mobile-data warning view: show it, hide it, and report resume-play clicks to a
 * ResumePlayerListener.
 */
package com.ixrovio.lego.video

interface IPlayerGPRSTipView {
    /**
     * 展示提示
     */
    fun show()

    /**
     * 隐藏提示
     */
    fun hide()

    /**
     * 播放监听
     */
    fun setOnResumePlayListener(resumePlayerListener: ResumePlayerListener?)
}
