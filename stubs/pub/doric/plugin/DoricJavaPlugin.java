// Stand-in for Doric (pub.doric, not served): base of native plugins; one instance per context and plugin name.
package pub.doric.plugin;

import android.content.Intent;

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

    /** A result of an activity this plugin started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
