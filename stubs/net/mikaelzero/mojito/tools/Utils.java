// Stand-in for mojito (net.mikaelzero.mojito, not served): dp to px.
package net.mikaelzero.mojito.tools;

import android.content.Context;

public class Utils {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
