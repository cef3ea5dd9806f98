package com.velvatra.android.security;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The app's security class without its native library (security-lib does not load under Robolectric): the class
 * loads without it, and the Zego app id and sign key the push asks for are plain test values, not the app's keys.
 * Its other natives run as no-ops (its package is instrumented).
 */
@Implements(ISecurity.class)
public class ShadowISecurity {
    public static final long APP_ID = 1234L;
    /** How often the sign key was handed out (an engine's init asks for it); the test resets it. */
    public static int signKeysGiven;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long getKey5() {
        return APP_ID;
    }

    @Implementation
    protected static byte[] getKey6() {
        signKeysGiven++;
        return "test-sign-key-32-bytes-long-0000".getBytes();
    }
}
