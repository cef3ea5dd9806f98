/*
 * Holds one mutable isVertical flag that receivers of the event can read or change.
 */
package com.ixrovio.live.liveroom.common.doric.event

class OrientationEvent(var isVertical: Boolean)
