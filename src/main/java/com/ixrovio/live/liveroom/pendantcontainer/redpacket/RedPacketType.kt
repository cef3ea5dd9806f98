/*
 * Source-only marker naming five int codes for a red packet's claim condition, with 0 meaning
 * none.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

@Retention(AnnotationRetention.SOURCE)
annotation class RedPacketType {
    companion object {
        //正常状态
        const val NONE = 0
        //关注主播
        const val FOLLOW = 1
        //发弹幕
        const val BARRAGE = 2
        //粉丝团
        const val FANS_CIRCLE = 3
        //指定粉丝团等级
        const val FANS_CIRCLE_LEVEL = 4
    }
}
