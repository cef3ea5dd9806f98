package com.ixrovio.doric.event

/**
 * Posted when a Doric page inside a dialog has nothing left to pop, so the dialog closes.
 */
class DialogPopEvent
