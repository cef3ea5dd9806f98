/*
 * Static registry that maps a Context's runtime class to one UCropCallback; getCallbacks returns
 * the live map itself.
 */
package com.yalantis.ucrop;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UCropModule {

    private static Map<Class, UCropCallback> callbacksByClass = new HashMap<>();

    public static void register(Context context, UCropCallback callback) {
        // Keyed by class, not instance, so a second register from the same class replaces the
        // earlier callback.
        callbacksByClass.put(context.getClass(), callback);
    }

    public static void unregister(Context context) {
        Class<? extends Context> clazz = context.getClass();
        // Removal is by class, so any instance of that class drops the callback.
        if (callbacksByClass.get(clazz) != null) {
            callbacksByClass.remove(clazz);
        }
    }

    public static Map<Class, UCropCallback> getCallbacks(){
        return callbacksByClass;
    }

}
