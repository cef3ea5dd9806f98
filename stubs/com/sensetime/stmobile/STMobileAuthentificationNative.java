/*
 * Stand-in for SenseTime STMobile's licence activation. No licence server can be had, so every
 * licence is refused.
 */
package com.sensetime.stmobile;

import android.content.Context;

public class STMobileAuthentificationNative {

    public static final int ST_OK = 0;
    public static final int ST_E_INVALID_AUTH = -13;

    /** Activates the SDK with the licence text; answers ST_E_INVALID_AUTH (refused). */
    public static int generateActiveCodeFromBuffer(Context context, String license, int length) {
        return ST_E_INVALID_AUTH;
    }
}
