// Stand-in for Doric (pub.doric, not served): loads a JS bundle for the sources it accepts.
package pub.doric.loader;

import pub.doric.async.AsyncResult;

public interface IDoricJSLoader {
    /** filter: whether this loader takes the source */
    boolean a(String source);

    /** request: the bundle text */
    AsyncResult<String> b(String source);
}
