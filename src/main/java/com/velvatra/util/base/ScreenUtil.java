/*
 * Static screen helpers over DisplayMetrics. metrics falls back to the system resources when no
 * Context is given. getRealScreenHeight asks the default display through the application's
 * WindowManager.
 */
package com.velvatra.util.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and dp/px conversion. Calls without a Context use the system display metrics.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, truncated to 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int contextDpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(float px) {
        // Always uses system metrics, with the same rounding as dp2px.
        return (int) (px / metrics(null).density + 0.5f);
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The height of the whole display, system bars included.
     */
    public static int getRealScreenHeight() {
        Context context = com.velvatra.commonlib.utils.CommonModule.getApplication();
        if (context == null) {
            // Without the application it falls back to the metrics height, which can leave out the
            // system bars.
            return getScreenHeight();
        }
        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display, system bars included.
        wm.getDefaultDisplay().getRealMetrics(real);
        return real.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name; when it is not found the id is 0 and the
        // result is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
