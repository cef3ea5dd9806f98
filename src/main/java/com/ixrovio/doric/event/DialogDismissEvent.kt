/*
 * Immutable event object carrying one alias string, fixed when it is constructed.
 */
package com.ixrovio.doric.event

class DialogDismissEvent(val alias: String = "") {
}
