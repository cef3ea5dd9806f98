/*
 * Answers Doric script queries about the runtime environment: which API environment the debug
 * service reports, and the base URL from the environment service.
 */
package com.velvatra.doric.common;

import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.debugservice.DebugService;
import com.velvatra.environment.EnvironmentService;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "environment")
public class DoricEnvironmentPlugin extends DoricJavaPlugin {

    public DoricEnvironmentPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    /**
     * 环境api
     * 0 线上
     * 1 预发布
     * 2 测试
     */
    @DoricMethod
    public void apiType(DoricPromise promise) {
        // Dev is checked before UAT, so if both report true the result is 2; the values are sent
        // as the doubles 2.0, 1.0 or 0.0.
        if (DebugService.getInstance().isDevEnv()) {
            promise.resolve(new JavaValue(2.0));
        } else if (DebugService.getInstance().isUatEnv()) {
            promise.resolve(new JavaValue(1.0));
        } else {
            promise.resolve(new JavaValue(0.0));
        }
    }


    /**
     * 获取当前web地址
     */
    @DoricMethod
    public void appId(DoricPromise promise) {
        // Resolves with the environment service's base URL string.
        promise.resolve(new JavaValue(EnvironmentService.getInstance().getBaseUrl()));
    }
}
