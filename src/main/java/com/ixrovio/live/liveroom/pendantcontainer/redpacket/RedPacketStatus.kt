/*
 * Source-only marker naming the three red-packet states as int constants.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

@Retention(AnnotationRetention.SOURCE)
annotation class RedPacketStatus {
    companion object {
        //红包准备中
        const val PREPARE = 0
        //红包结束了
        const val DONE = 1
        //不满足领取条件
        const val UNABLE = 2
    }
}
