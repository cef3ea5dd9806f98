package com.mivomex.common.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.WindowInsets;
import android.widget.TextView;

/** View helpers of the common module. */
public class ViewUtils {

    /** The cursor drawable of an input (the platform sets it from Android 10 on). */
    public static void setCursorDrawable(TextView textView, Drawable drawable) {
        if (textView != null && drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setTextCursorDrawable(drawable);
        }
    }

    /** Whether the window shows a navigation bar at its bottom (insets of the attached window). */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getStableInsetBottom() > 0;
    }
}
