/*
 * Carries isShown: true on loading timeout, false on net-error state removal.
 */
package com.ixrovio.live.player.state

class NetErrorEvent(val isShown: Boolean)
