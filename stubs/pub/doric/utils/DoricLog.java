// Stand-in for Doric (pub.doric, not served): its log.
package pub.doric.utils;

import android.util.Log;

public class DoricLog {
    /** error */
    public static void c(String message) {
        Log.e("Doric", message);
    }
}
