/*
 * Module initializer that runs only in the main process. It installs a global RxJava error handler
 * first, then starts the app lifecycle manager with the application.
 */
package com.ixrovio.helper.container.init;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.moduleinit.ModuleInit;
import com.velvatra.util.app.AppLifecycleManager;

import io.reactivex.plugins.RxJavaPlugins;

public class AppUtilInit extends ModuleInit {

    @Override
    public String getModuleName() {
        return "AppUtil";
    }

    @Override
    public void init(Application application) {
        AppMethodBeat.i(13932);
        initRxJavaErrorHandler();
        AppLifecycleManager.getInstance().init(application);
        AppMethodBeat.o(13932);
    }

    private void initRxJavaErrorHandler() {
        AppMethodBeat.i(13934);
        // Replaces RxJava's default handling of undeliverable errors. Each error is only logged at
        // debug level, and only when it has a non-empty message, so such errors no longer reach
        // the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(e -> {
            logRxError(e);
        });
        AppMethodBeat.o(13934);
    }

    private static void logRxError(Throwable e) throws Exception {
        AppMethodBeat.i(13937);
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            Log.d("errorHandler",e.getMessage());
        }
        AppMethodBeat.o(13937);
    }

    @Override
    public void asyncInit(Application application) {

    }

    @Override
    public boolean shouldInit(Application application, String processName) {
        AppMethodBeat.i(13935);
        // A process name equal to the package name marks the main process. A secondary process
        // such as package:remote returns false.
        boolean mainProcess = application.getPackageName().equals(processName);
        AppMethodBeat.o(13935);
        return mainProcess;
    }
}
