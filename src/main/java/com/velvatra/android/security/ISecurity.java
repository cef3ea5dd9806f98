/*
 * Loads the native library security-lib when the class is first initialised and exposes its
 * functions as static native methods. These are an environment check taking a context and a debug
 * flag, a signature built from a time string, and numbered key getters returning strings, longs or
 * byte arrays, several of which take a release flag.
 */
package com.velvatra.android.security;

import android.content.Context;

public class ISecurity {

    static {
        System.loadLibrary("security-lib");
    }

    public static native void checkEnvironment(Context context, boolean debug);
    public static native String generateSignature(String time);

    public static native String getKey1(boolean release);
    public static native String getKey2();
    public static native String getKey3();
    public static native String getKey3Secret();
    public static native String getKey4();
    public static native long getKey5();
    public static native byte[] getKey6();
    public static native long getKey7();
    public static native byte[] getKey8();
    public static native String getKey9();
    public static native String getKey10(boolean release);
    public static native String getKey11(boolean release);
    public static native String getKey12();
    public static native String getKey13(boolean release);
    public static native String getKey14(boolean release);
    public static native String getKey15(boolean release);

}
