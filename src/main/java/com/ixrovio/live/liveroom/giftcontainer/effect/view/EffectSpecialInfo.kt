/*
 * Mutable, open record of a special effect's sources, arrival time, play and ownership flags and
 * report data. Every field has a default, so subclasses such as ActivitySpecialPlay can construct
 * it empty.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import com.ixrovio.baselive.im.msg.SpecialSource
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import java.util.LinkedList

open class EffectSpecialInfo(
    var localTime: Long = 0,
    var sourceList: LinkedList<SpecialSource> = LinkedList(),
    var needFilter: Boolean = false,
    var play: Boolean = false,
    var isMyself: Boolean = false,
    var isAnchor: Boolean = false,
    var reportInfo: ReportEvent? = null
) {
}
