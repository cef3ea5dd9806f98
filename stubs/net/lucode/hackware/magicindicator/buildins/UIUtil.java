// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): dp to px.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }

    /** dip2px */
    public static int a(Context context, double dpValue) {
        return dip2px(context, dpValue);
    }
}
