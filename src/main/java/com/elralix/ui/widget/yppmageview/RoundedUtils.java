/*
 * Static helpers for corner-rounding settings: checking a radius against per-corner flags, and
 * finding a rectangle's shorter side.
 */
package com.elralix.ui.widget.yppmageview;

import android.graphics.RectF;

import com.bx.soraka.trace.core.AppMethodBeat;

public class RoundedUtils {
    private static final int DEFAULT_SIZE = 200;

    /**
     * True only for a positive radius with at least one flag set; radius 0, or every flag false,
     * gives false.
     */
    public static boolean hasRoundedCorner(float radius, boolean[] corners) {
        if (radius <= 0) {
            return false;
        }
        for (boolean corner : corners) {
            if (corner) {
                return true;
            }
        }
        return false;
    }

    public static boolean allFalse(boolean[] corners) {
        for (boolean corner : corners) {
            if (corner) return false;
        }
        return true;
    }

    /**
     * A 100x60 rectangle gives 60.
     */
    public static float minSide(RectF rect) {
        AppMethodBeat.i(20984);
        float size = (rect.width() < rect.height()) ? rect.width() : rect.height();
        AppMethodBeat.o(20984);
        return size;
    }

}
