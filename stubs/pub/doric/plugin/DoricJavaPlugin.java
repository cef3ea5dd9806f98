// Stand-in for Doric (pub.doric, not served): base of native plugins; one instance per context and plugin name.
package pub.doric.plugin;

import pub.doric.DoricContext;

public abstract class DoricJavaPlugin {
    private final DoricContext doricContext;

    public DoricJavaPlugin(DoricContext doricContext) {
        this.doricContext = doricContext;
    }

    public DoricContext getDoricContext() {
        return doricContext;
    }

    public void onTearDown() {
    }
}
