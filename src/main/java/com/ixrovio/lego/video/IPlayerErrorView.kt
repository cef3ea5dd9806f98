/*
 * Contract for a player's error view: show it, hide it, and report retry clicks through a
 * ResumePlayerListener.
 */
package com.ixrovio.lego.video

interface IPlayerErrorView {
    /**
     * 展示提示
     */
    fun showError()

    /**
     * 隐藏提示
     */
    fun hideError()

    /**
     * 播放监听
     */
    fun setOnRetryPlayListener(resumePlayerListener: ResumePlayerListener?)
}
