// Stand-in for Doric (pub.doric, not served), the JS-driven native UI engine: its entry point. No JS engine runs here;
// libraries are registered and their plugins called natively (DoricContext.callNative).
package pub.doric;

import android.app.Application;

public class Doric {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** the application given to init */
    public static Application a() {
        return application;
    }

    public static void registerLibrary(DoricLibrary library) {
        DoricRegistry.register(library);
    }
}
