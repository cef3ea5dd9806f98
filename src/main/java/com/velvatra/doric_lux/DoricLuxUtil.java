/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper layers, then returns it as a
 * FragmentActivity.
 */
package com.velvatra.doric_lux;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * @description: 工具方法
 */


class DoricLuxUtil {
    public static FragmentActivity toFragmentActivity(Context context){
        AppMethodBeat.i(10090);
        while (!(context instanceof Activity) && context instanceof ContextWrapper){
            context = ((ContextWrapper)context).getBaseContext();
        }
        // The loop also stops at a context that is not a wrapper, and the cast throws
        // ClassCastException unless the result is a FragmentActivity.
        FragmentActivity activity    = (FragmentActivity) context;
        AppMethodBeat.o(10090);
        return activity;
    }
}
