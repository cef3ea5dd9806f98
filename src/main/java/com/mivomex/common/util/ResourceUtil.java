/*
 * Each lookup forwards to the common library's ResourceUtil, except getDimension, which reads the
 * Application's Resources directly so the float keeps its fraction.
 */
package com.mivomex.common.util;

import android.graphics.drawable.Drawable;

import com.velvatra.commonlib.utils.CommonModule;

/**
 * Resource lookups of the common module; the same as com.velvatra.commonlib.utils.res.ResourceUtil,
 * against the Application, plus the forms the live modules call.
 */
public class ResourceUtil {

    public static int getColor(int id) {
        return com.velvatra.commonlib.utils.res.ResourceUtil.getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return com.velvatra.commonlib.utils.res.ResourceUtil.getDrawable(id);
    }

    public static String getString(int id) {
        return com.velvatra.commonlib.utils.res.ResourceUtil.getString(id);
    }

    /**
     * This overload and getFormattedString reach the same library call; a call with no format
     * arguments resolves to the one-argument getString instead.
     */
    public static String getString(int id, Object... formatArgs) {
        return com.velvatra.commonlib.utils.res.ResourceUtil.getFormattedString(id, formatArgs);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return com.velvatra.commonlib.utils.res.ResourceUtil.getFormattedString(id, formatArgs);
    }

    public static int getDimensionPixelSize(int id) {
        return com.velvatra.commonlib.utils.res.ResourceUtil.getDimensionPixelSize(id);
    }

    /**
     * getDimen and resDimensionPixelSize are other names for getDimensionPixelSize, so all three
     * give the same pixel count.
     */
    public static int getDimen(int id) {
        return getDimensionPixelSize(id);
    }

    public static int resDimensionPixelSize(int id) {
        return getDimensionPixelSize(id);
    }

    /**
     * The dimension in pixels, unrounded.
     */
    public static float getDimension(int id) {
        return CommonModule.getApplication().getResources().getDimension(id);
    }
}
