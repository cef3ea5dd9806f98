/*
 * Starts ARouter for the application, first turning on its logging and debug mode when isDebug is
 * true.
 */
package com.velvatra.router;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class YPPRouterConfig {
    public static void init(Application application, boolean isDebug) {
        AppMethodBeat.i(19177);
        // 调试模式下的额外配置
        if (isDebug) {
            // These are called before init so they take effect from the start.
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        AppMethodBeat.o(19177);
    }
}
