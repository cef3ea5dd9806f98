/*
 * Declares the prompts and actions a mic-operation handler can request. All methods but
 * notifyMessage take a function, and all but runAction take a title or message; confirmToggle adds
 * an on/off flag and both Operation methods an Int value.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

interface MicOperationService {
    fun showConfirmDialog(title: String, confirmFunction: () -> Unit)

    fun notifyMessage(message: String)

    fun confirmAction(title: String, confirmFunction: () -> Unit)

    fun runAction(runFunction: () -> Unit)

    fun confirmToggle(
        title: String,
        isOpen: Boolean,
        confirmFunction: () -> Unit
    )

    fun requestAction(title: String, confirmFunction: () -> Unit)

    fun confirmOperation(
        title: String,
        value: Int,
        confirmFunction: () -> Unit
    )

    fun requestOperation(
        title: String,
        value: Int,
        confirmFunction: () -> Unit
    )
}
