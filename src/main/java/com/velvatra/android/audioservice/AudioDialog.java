/*
 * Shows a non-cancelable AlertDialog with a title, a message and a confirm and a cancel button.
 * Each button reports to the callback.
 */
package com.velvatra.android.audioservice;

import android.app.AlertDialog;
import android.content.Context;

/** The confirm dialog shown before one audio session replaces another. */
public class AudioDialog {

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static void showDialog(Context context, String title, String content, DialogCallback callback) {
        // Uses the platform "OK" string as the confirm label.
        showDialogWithTitle(context, title, content, context.getString(android.R.string.ok), callback);
    }

    /** msg is the confirm button's text. */
    public static void showDialogWithTitle(Context context, String title, String content, String msg,
                                           final DialogCallback callback) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // closes through one of its two buttons.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(msg, (dialog, which) -> {
                    // The callback may be null; the buttons then just close the dialog.
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
