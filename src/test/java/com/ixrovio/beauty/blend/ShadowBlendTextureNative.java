package com.ixrovio.beauty.blend;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The beauty module's animoji blend texture without its native library (animoji-lib does not load under Robolectric):
 * the class loads without it, and its natives run as no-ops (its package is instrumented).
 */
@Implements(BlendTextureNative.class)
public class ShadowBlendTextureNative {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
