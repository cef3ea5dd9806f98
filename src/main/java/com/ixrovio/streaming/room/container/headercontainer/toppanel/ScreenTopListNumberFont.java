/*
 * Lazily loads the app's screen_font once into a static cache and applies it to TextViews. If
 * loading fails the cache stays null, the next call tries again, and the text view keeps its
 * current typeface.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.streaming.R;
import com.velvatra.environment.EnvironmentService;

/**
 * 数字字体
 */
public class ScreenTopListNumberFont {
    /**
     * Shared by every caller; it is filled on first successful load using the application context
     * from EnvironmentService.
     */
    private static Typeface typeface;

    private static Typeface getTypeface() {
        AppMethodBeat.i(23777);
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(EnvironmentService.getInstance().getContext(), R.font.screen_font);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Typeface result = typeface;
        AppMethodBeat.o(23777);
        return result;
    }

    public static void applyFont(TextView textView) {
        AppMethodBeat.i(23778);
        // A view with no context is left untouched; a null textView itself would throw here.
        if (textView.getContext() == null) {
            AppMethodBeat.o(23778);
            return;
        }
        if (getTypeface() != null) {
            textView.setTypeface(getTypeface());
        }
        AppMethodBeat.o(23778);
    }
}
