/*
 * Callbacks through which a view reports a result, readiness and closing.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink

interface RTPViewListener {

    fun onResult(result: String)

    /**
     * 视图加载
     */
    fun onReady()

    /**
     * 关闭
     */
    fun onClose()
}
