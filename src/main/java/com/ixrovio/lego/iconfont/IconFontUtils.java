/*
 * Applies a bundled icon font to text views and toolbars. The typeface is loaded lazily from the
 * app assets through the environment context on first use and is cached in a static field. Each
 * TextView method may set text first, then sets the typeface only when loading succeeded, so a
 * failed load leaves the view's typeface as it was.
 */
package com.ixrovio.lego.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.widget.toolbar.LuxToolbar;

public class IconFontUtils {

    private static Typeface typeface;

    private static Typeface loadTypeface() {
        AppMethodBeat.i(18583);
        // A failed load leaves typeface null, so every later call tries the asset again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(EnvironmentService.getInstance().getContext().getAssets(),
                        "lego_xxq_iconfont.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppMethodBeat.o(18583);
        return typeface;
    }

    public static void applyIconFont(TextView textView) {
        AppMethodBeat.i(18585);
        applyIconFontWithResId(textView, 0);
        AppMethodBeat.o(18585);
    }

    public static void applyIconFontWithResId(TextView view, int textId) {
        AppMethodBeat.i(18587);
        Context context = view.getContext();
        // A view without a context is left unchanged, text included.
        if (context == null) {
            AppMethodBeat.o(18587);
            return;
        }

        // A textId of 0 keeps the current text, which is how applyIconFont switches only the
        // typeface.
        if (textId != 0) {
            view.setText(context.getString(textId));
        }
        if (loadTypeface() != null) {
            view.setTypeface(loadTypeface());
        }
        AppMethodBeat.o(18587);
    }

    public static void applyIconFontWithText(TextView view, String text) {
        AppMethodBeat.i(18588);
        Context context = view.getContext();

        if (context == null) {
            AppMethodBeat.o(18588);
            return;
        }

        // Null or empty text keeps whatever the view already shows.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }

        if  (loadTypeface() != null) {
            view.setTypeface(loadTypeface());
        }
        AppMethodBeat.o(18588);
    }

    public static void applyIconFontToToolbar(Object toolbarView) {
        AppMethodBeat.i(18590);
        if (toolbarView == null) {
            AppMethodBeat.o(18590);
            return;
        }

        // Other types are ignored, and a toolbar is given the asset name rather than the cached
        // Typeface.
        if (toolbarView instanceof LuxToolbar) {
            ((LuxToolbar)toolbarView).setIconFontAsset("lego_xxq_iconfont.ttf");
        }
        AppMethodBeat.o(18590);
    }
}
