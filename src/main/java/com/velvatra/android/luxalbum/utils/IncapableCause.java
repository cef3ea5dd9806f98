package com.velvatra.android.luxalbum.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Why an item can't be picked; the message is shown to the user.
 */
public class IncapableCause {

    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** A null cause means the item is acceptable, and nothing is shown. */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || context == null) {
            return;
        }
        Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
    }
}
