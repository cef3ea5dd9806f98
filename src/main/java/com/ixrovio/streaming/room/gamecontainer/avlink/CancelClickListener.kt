package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.DialogInterface

/**
 * Shared no-op; AlertDialog buttons close their dialog after the click.
 */
internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Nothing to do; the dialog closes on its own
    }
}
