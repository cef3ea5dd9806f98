/*
 * Process-wide holder of one EnFloatingView that moves between the android.R.id.content frames of
 * activities. initOnActivity builds the view once and adds it to the given activity. Attach and
 * detach move it into and out of an activity's frame. removeFloatingView detaches it and drops the
 * reference on the main thread, so the next initOnActivity builds a new one. It also exposes the
 * stored float_window_switch flag, which defaults to true.
 */
package com.velvatra.debug.online.menu.floatwindow.floatingview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.velvatra.debug.debug.DebugSP;

public class FloatingView implements IFloatingView {

    /**
     * volatile together with the double check in getInstance means no thread sees a partly built
     * instance.
     */
    private static volatile FloatingView instance;

    /**
     * The one shared view: null until initOnActivity, and null again after removeFloatingView's
     * posted task runs.
     */
    private EnFloatingView floatingView;

    private FloatingView() {
    }

    public static FloatingView getInstance() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    instance = new FloatingView();
                }
            }
        }
        return instance;
    }

    @Override
    public FloatingView initOnActivity(Activity activity) {
        createFloatingView(activity);
        return this;
    }

    @Override
    public FloatingView attachToActivity(Activity activity) {
        return attachToLayout(getContentLayout(activity));
    }

    @Override
    public FloatingView attachToLayout(FrameLayout layout) {
        if (layout == null) {
            return this;
        }

        if (floatingView == null) {
            return this;
        }

        // Nothing to do if the view is already here. Otherwise it is taken from any previous
        // parent first, since addView rejects a child that still has one.
        if (floatingView.getParent() == layout) {
            return this;
        }

        if (floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }

        layout.addView(floatingView);
        return this;
    }

    @Override
    public FloatingView detachFromActivity(Activity activity) {
        return detachFromLayout(getContentLayout(activity));
    }

    @Override
    public FloatingView detachFromLayout(FrameLayout layout) {
        // Acts only while the view is attached to a window.
        if (floatingView != null && layout != null && ViewCompat.isAttachedToWindow(floatingView)) {
            layout.removeView(floatingView);
        }
        return this;
    }

    @Override
    public FloatingView removeFloatingView() {
        // Posted to the main looper, so removal happens later even when called on the UI thread.
        // An initOnActivity before it runs still sees the old view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (floatingView == null) {
                    return;
                }
                if (ViewCompat.isAttachedToWindow(floatingView) && floatingView.getParent() != null) {
                    ((ViewGroup) floatingView.getParent()).removeView(floatingView);
                }
                floatingView = null;
            }
        });
        return this;
    }

    private void createFloatingView(Activity activity) {
        // Locking on this makes concurrent first calls build only one view.
        synchronized (this) {
            if (floatingView != null) {
                return;
            }
            // Built with the application context, so the view holds no reference to the creating
            // activity.
            floatingView = new EnFloatingView(activity.getApplicationContext());
            floatingView.setLayoutParams(createLayoutParams());
            FrameLayout rootContainer = getContentLayout(activity);
            addViewToLayout(rootContainer, floatingView);
        }
    }

    private void addViewToLayout(FrameLayout rootContainer, EnFloatingView floatingView) {
        if (floatingView != null && rootContainer != null) {
            rootContainer.addView(floatingView);
        }
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int horizontalMargin = FloatingMagnetView.EDGE_MARGIN;
        // Margins are raw pixels: 13 on the side and 56 at the bottom, so the button starts at the
        // bottom-left corner.
        int bottomMargin = 56;
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.setMargins(horizontalMargin, params.topMargin, params.rightMargin, bottomMargin);
        return params;
    }

    private FrameLayout getContentLayout(Activity activity) {
        if (activity == null) {
            return null;
        }

        FrameLayout rootContainer = null;
        try {
            // Any failure here is printed and yields null, which the attach and add paths treat as
            // a no-op.
            rootContainer = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootContainer;
    }

    @Override
    public FloatingView setIconResource(int resId) {
        // Setters ignore calls made before the view exists, and those calls are not replayed
        // later.
        if (floatingView != null) {
            floatingView.setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingView setLayoutParams(ViewGroup.LayoutParams params) {
        if (floatingView != null) {
            floatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return floatingView;
    }

    public boolean isFloatWindowEnabled() {
        //初始化时优先展示浮窗
        return DebugSP.getBoolean("float_window_switch", true);
    }
}
