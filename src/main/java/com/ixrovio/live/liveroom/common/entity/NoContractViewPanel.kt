/*
 * Holds panel height and visibility, which default to zero and hidden.
 */
package com.ixrovio.live.liveroom.common.entity

data class NoContractViewPanel(
    var panelHeight: Int = 0,
    var visible: Boolean = false
)
