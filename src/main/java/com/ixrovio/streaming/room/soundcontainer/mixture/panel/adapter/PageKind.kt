/*
 * Integer page kinds; BackMusicAdapter gives KIND_1 its own icon handling.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter

object PageKind {
    //列表项显示移除按钮
    const val KIND_1 =  1
    const val KIND_2 =  2
    const val KIND_3 =  3
}
