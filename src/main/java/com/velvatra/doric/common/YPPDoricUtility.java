/*
 * Walks a Context's ContextWrapper base chain until an Activity is found, returning null when the
 * chain ends without one.
 */
package com.velvatra.doric.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class YPPDoricUtility {
    public static Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
