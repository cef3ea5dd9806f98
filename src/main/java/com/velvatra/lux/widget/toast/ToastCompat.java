package com.velvatra.lux.widget.toast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A Toast that always carries its own view (a plain text view until setView replaces it), so
 * custom-view toasts and text toasts are shown the same way on every Android version.
 */
public final class ToastCompat extends Toast {

    private ToastCompat(Context context) {
        super(context);
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        ToastCompat toast = new ToastCompat(context);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void setText(CharSequence s) {
        View view = getView();
        if (view instanceof TextView) {
            ((TextView) view).setText(s);
        }
    }
}
