/*
 * Wraps a context for a toast so that a failure while adding its window is absorbed instead of
 * thrown. getApplicationContext returns a wrapper whose WINDOW_SERVICE lookup yields a
 * WindowManagerWrapper. That wrapper's addView reports a BadTokenException to the optional
 * listener, passing the stored toast, and silently ignores any other throwable. Its other window
 * manager calls are delegated to the real manager unchanged. A listener is notified only if it is
 * set before addView runs.
 */
package com.velvatra.lux.widget.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Toast兼容类
 *
 */
public final class SafeToastContext extends ContextWrapper {

    /**
     * Optional; when null, a bad token is swallowed without notice.
     */
    private BadTokenListener badTokenListener;

    /**
     * The toast passed to the listener when its window cannot be added.
     */
    private Toast toast;


    public SafeToastContext(Context context, Toast toast) {
        super(context);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        // Builds a new wrapper around the real application context on every call.
        return new ApplicationContextWrapper(getBaseContext().getApplicationContext());
    }

    public void setBadTokenListener(BadTokenListener badTokenListener) {
        this.badTokenListener = badTokenListener;
    }

    private final class ApplicationContextWrapper extends ContextWrapper {

        private ApplicationContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Only the window service is replaced; every other service comes from the base
            // context.
            if (Context.WINDOW_SERVICE.equals(name)) {
                return new WindowManagerWrapper((WindowManager) getBaseContext().getSystemService(name));
            } else {
                return super.getSystemService(name);
            }
        }
    }

    private final class WindowManagerWrapper implements WindowManager {

        private static final String TAG = "WindowManagerWrapper";

        private final WindowManager windowManager;

        private WindowManagerWrapper(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public android.graphics.Region getCurrentImeTouchRegion() {
            return windowManager.getCurrentImeTouchRegion();
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        @Override
        public void removeViewImmediate(View view) {
            windowManager.removeViewImmediate(view);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // The BadTokenException catch must come before the Throwable catch, which would
            // otherwise absorb it first.
            try {
                windowManager.addView(view, params);
            } catch (BadTokenException e) {
                if (badTokenListener != null) {
                    badTokenListener.onBadToken(toast);
                }
            } catch (Throwable e) {
                // any other failure while adding the toast window is ignored
            }
        }

        /**
         * Delegated unchanged, so exceptions from the real manager propagate here.
         */
        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            windowManager.updateViewLayout(view, params);
        }

        @Override
        public void removeView(View view) {
            windowManager.removeView(view);
        }


    }
}
