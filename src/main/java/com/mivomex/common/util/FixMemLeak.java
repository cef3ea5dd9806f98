package com.mivomex.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Drops the references that the input method manager keeps to the views of a closed screen, so
 * the screen's context can be collected.
 */
public class FixMemLeak {

    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * Clears each input method field whose view belongs to the given context; views of other
     * screens stay referenced.
     */
    public static void clearInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // The field is absent on this platform version.
            }
        }
    }

    public static void fixLeak(Context context) {
        clearInputMethodLeak(context);
    }
}
