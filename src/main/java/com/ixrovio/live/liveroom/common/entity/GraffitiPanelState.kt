/*
 * Holds one immutable flag for whether the graffiti panel is showing.
 */
package com.ixrovio.live.liveroom.common.entity

data class GraffitiPanelState(val panelShowing:Boolean)
