/*
 * Event object carrying only whether a network error indicator should be shown.
 */
package com.ixrovio.lego.video

class NetErrorEvent(val show: Boolean)
