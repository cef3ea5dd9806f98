// Stand-in for Doric (pub.doric, not served): dp/px conversion and the activity behind a context.
package pub.doric.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class DoricUtils {
    /** px to dp */
    public static float a(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp to px */
    public static int b(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** the activity a context wraps, or null */
    public static Activity c(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
