/*
 * Callbacks reporting whether a video deletion was confirmed or cancelled.
 */
package com.ixrovio.helperuser.livevideo

interface OnDeleteVideoListener {
    fun onDeleteConfirmed()
    fun onDeleteCancelled()
}
