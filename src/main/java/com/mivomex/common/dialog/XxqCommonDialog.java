package com.mivomex.common.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button confirm dialog: the message, a negative and a positive button, each reported to
 * the listener before the dialog closes.
 */
public class XxqCommonDialog {

    public interface CallBackListener {

        void onNegativeClick();

        void onPositiveClick();
    }

    public static AlertDialog create(Context context, String content, String negativeText,
                                     String positiveText, CallBackListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton(negativeText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                })
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                })
                .create();
    }
}
