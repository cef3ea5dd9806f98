package com.ixrovio.beauty.animoji;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The beauty module's animoji renderer without its native library (animoji-lib does not load under Robolectric):
 * the class loads without it, and its natives run as no-ops (its package is instrumented).
 */
@Implements(AnimojiLibNative.class)
public class ShadowAnimojiLibNative {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
