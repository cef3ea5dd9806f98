/*
 * Holds a label and a sub-label, both empty strings until assigned.
 */
package com.ixrovio.live.liveroom.common.entity

class LiveRoomModel {

    var label: String = ""
    var subLabel: String = ""
}
