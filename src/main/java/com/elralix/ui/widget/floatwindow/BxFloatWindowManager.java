/*
 * Process-wide singleton that keeps one BxFloatWindow in an overlay window. One set of layout
 * params starts near the bottom-right corner and is updated from the view's position callbacks, so
 * the position survives hide and show. show creates the view once from the environment context and
 * detaches it if attached. It then binds the listeners again and adds the view, and iconRes only
 * matters on that first creation. show and hide are synchronized and swallow any Throwable, so a
 * failed add or remove is silent.
 */
package com.elralix.ui.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.ScreenUtil;

public class BxFloatWindowManager {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private BxFloatWindow floatView;

    private BxFloatWindow.OnFloatListener floatListener = new BxFloatWindow.OnFloatListener() {
        @Override
        public void onPositionChanged(float x, float y) {
            // Updates only while the view is attached to a window.
            if (windowManager == null || layoutParams == null || floatView == null ||
                    !floatView.isAttachedToWindow()) {
                return;
            }
            layoutParams.x = (int) x;
            layoutParams.y = (int) y;
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    };

    private BxFloatWindowManager() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = BxFloatHelper.getWindowType();
        layoutParams.format = PixelFormat.TRANSPARENT;
        // Top-left gravity makes x and y offsets from the top-left, the same frame the view
        // reports.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = ScreenUtil.dp2px(BxFloatWindow.ICON_SIZE);
        layoutParams.height = ScreenUtil.dp2px(BxFloatWindow.ICON_SIZE);
        try {
            // Not focusable and not touch-modal, so key input and touches outside the icon go to
            // the windows behind it.
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        // Right edge flush, bottom 66 dp above the screen bottom. At density 3 on 1080x1920, x =
        // 1080-222 = 858 and y = 1920-222-198 = 1500.
        layoutParams.x = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(BxFloatWindow.ICON_SIZE);
        layoutParams.y = ScreenUtil.getScreenHeight() - ScreenUtil.dp2px(BxFloatWindow.ICON_SIZE) - ScreenUtil.dp2px(66.0F);
    }

    public static BxFloatWindowManager getInstance() {
        return Inner.instance;
    }

    private static class Inner {
        /**
         * Built when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static BxFloatWindowManager instance = new BxFloatWindowManager();
    }

    public synchronized void show(String id, int iconRes, BxFloatWindow.OnFloatClickListener listener) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        try {
            WindowManager manager = getWindowManager();
            if (floatView == null) {
                floatView = new BxFloatWindow(EnvironmentService.getInstance().getContext(), iconRes);
            } else if (floatView.getParent() != null || floatView.isAttachedToWindow()) {
                manager.removeViewImmediate(floatView);
            }
            floatView.setFloatListener(floatListener);
            floatView.setFloatClickListener(listener);
            if (!floatView.isAttachedToWindow()) {
                manager.addView(floatView, layoutParams);
            }
        } catch (Throwable ignore) {
        }
    }

    public synchronized void hide() {
        try {
            WindowManager windowManager = getWindowManager();
            if (floatView != null && floatView.getParent() != null) {
                windowManager.removeViewImmediate(floatView);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Fetched once and cached for later show and hide calls.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) EnvironmentService.getInstance().getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
