/*
 * Builds an AlertDialog with a message and two buttons, shows it, and passes the pressed button
 * and the dialog itself to the callback.
 */
package com.velvatra.sona.component.internel.game.helper

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Two-button confirmation dialogs of the game views. */
object DialogHelper {

    enum class DialogAction { POSITIVE, NEGATIVE }

    fun interface DialogCallback {
        fun onAction(dialog: Dialog?, action: DialogAction?)
    }

    /** Shows nothing and returns null without a context. */
    fun showDialog(context: Context?, message: String?, positive: String, negative: String, callback: DialogCallback): Dialog? {
        context ?: return null
        // lateinit lets the button listeners name the dialog before it exists; they can only run
        // after create() has assigned it.
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> callback.onAction(dialog, DialogAction.POSITIVE) }
            .setNegativeButton(negative) { _, _ -> callback.onAction(dialog, DialogAction.NEGATIVE) }
            .create()
        dialog.show()
        return dialog
    }
}
