// Stand-in for Doric (pub.doric, not served): the thread a plugin method runs on.
package pub.doric.utils;

public enum ThreadMode {
    UI, JS, INDEPENDENT
}
