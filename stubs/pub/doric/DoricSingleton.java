// Stand-in for Doric (pub.doric, not served): the engine's shared parts.
package pub.doric;

import pub.doric.loader.DoricJSLoaderManager;

public class DoricSingleton {
    private static final DoricSingleton INSTANCE = new DoricSingleton();

    public static DoricSingleton getInstance() {
        return INSTANCE;
    }

    /** getJsLoaderManager */
    public DoricJSLoaderManager b() {
        return DoricJSLoaderManager.a();
    }
}
