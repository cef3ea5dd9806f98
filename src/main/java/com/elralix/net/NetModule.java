package com.elralix.net;

import android.app.Application;

/**
 * Holds the application for the network layer and its switches.
 */
public class NetModule {

    public static class NetConfig {
        /** Logs the encrypt/decrypt steps of the requests. */
        public boolean loganEnable;
    }

    public static final NetConfig netConfig = new NetConfig();

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
