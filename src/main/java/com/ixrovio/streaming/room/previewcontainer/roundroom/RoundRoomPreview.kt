package com.ixrovio.streaming.room.previewcontainer.roundroom

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent

/**
 *@description 圆桌预览生命周期接口
 */
interface RoundRoomPreview {

    /**
     * 开始预览
     */
    fun start()

    /**
     * 接收IM消息
     */
    fun onRoomMessage(msg: CRoomMessage)

    /**
     * 接收LiveBus消息
     */
    fun onLiveEvent(event: LiveEvent)

    /**
     * 停止预览
     */
    fun stop()
}
