package com.velvatra.doric.common;

import com.bx.soraka.Soraka;
import com.github.pengfeizhou.jscore.JavaValue;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

/**
 * Soraka (the performance trace) for JS pages: they read the sample rate to decide whether to
 * report their own timings.
 */
@DoricPlugin(name = "soraka")
public class DoricSorakaPlugin extends DoricJavaPlugin {

    public DoricSorakaPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    @DoricMethod
    public void sampleRate(DoricPromise promise) {
        promise.resolve(new JavaValue(Soraka.INSTANCE.getCurrentSampleRate()));
    }
}
