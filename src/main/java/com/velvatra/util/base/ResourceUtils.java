/*
 * Static resource accessors that each forward to commonlib's ResourceUtil; none of them takes a
 * Context.
 */
package com.velvatra.util.base;

import android.graphics.drawable.Drawable;

import com.velvatra.commonlib.utils.res.ResourceUtil;

/**
 * Resource lookups on the application context (through commonlib's ResourceUtil).
 */
public class ResourceUtils {

    public static int getColor(int id) {
        return ResourceUtil.getColor(id);
    }

    public static String getString(int id) {
        return ResourceUtil.getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        // Resolves the string and formats it with formatArgs.
        return ResourceUtil.getFormattedString(id, formatArgs);
    }

    public static Drawable getDrawable(int id) {
        return ResourceUtil.getDrawable(id);
    }

    public static int getDimensionPixelSize(int id) {
        return ResourceUtil.getDimensionPixelSize(id);
    }

    /**
     * Returns the raw float. getDimensionPixelSize returns a rounded int pixel size instead.
     */
    public static float getDimension(int id) {
        return ResourceUtil.getResources().getDimension(id);
    }
}
