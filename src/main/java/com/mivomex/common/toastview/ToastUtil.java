/*
 * Shows toasts on the module's Application context, so no activity is needed. The package-private
 * show with a duration does all the work, and both public methods pass the short duration.
 */
package com.mivomex.common.toastview;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvatra.commonlib.utils.CommonModule;

/**
 * Short toasts on the Application, from any thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    static void show(CharSequence msg, int duration) {
        final Application app = CommonModule.getApplication();
        // If the application is missing or the text is null or empty, the call returns silently.
        if (app == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A call on the main thread shows the toast at once. Other threads post it to the handler
        // bound to the main looper, so it is created there and appears after the current
        // main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, msg, duration).show());
        }
    }
}
