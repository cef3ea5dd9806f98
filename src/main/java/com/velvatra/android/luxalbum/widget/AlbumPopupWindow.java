/*
 * Builds a drop-down popup from a layout and dims the host activity's window around it.
 * PopupWindowBuilder collects the settings, and create passes the builder to the private
 * constructor, which inflates the layout once and wraps it in a PopupWindow. showAsDropDown lowers
 * the window alpha when dimming is on, and the dismiss listener set in the constructor puts it
 * back. findView reaches views inside the inflated content.
 */
package com.velvatra.android.luxalbum.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A drop-down popup built from a layout (the picker's album list). With dim background on, the
 * host window is dimmed while the popup shows.
 */
public class AlbumPopupWindow {

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final View contentView;
    private final boolean dimBackground;

    private AlbumPopupWindow(PopupWindowBuilder builder) {
        activity = builder.activity;
        dimBackground = builder.dimBackground;
        // The layout is inflated with no parent, so its root's own size is not used; the popup
        // takes its size from the builder's width and height. setView must have been called before
        // create, because a layout id of 0 cannot be inflated.
        contentView = LayoutInflater.from(activity).inflate(builder.layoutId, null);
        popupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // Every dismissal resets the alpha to 1 before the caller's listener runs, whether it came
        // from dismiss() or from an outside touch. This means the window never stays dimmed. The
        // reset also runs when dimming was off, and then it only sets alpha to 1 again.
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1f);
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss();
            }
        });
    }

    public void showAsDropDown(View anchor) {
        if (dimBackground) {
            setWindowAlpha(0.5f);
        }
        popupWindow.showAsDropDown(anchor);
    }

    public <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // An activity without a window has nothing to dim, so the call does nothing.
        if (activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class PopupWindowBuilder {
        private final Activity activity;
        private int layoutId;
        private boolean focusable;
        private boolean outsideTouchable;
        private boolean dimBackground;
        /**
         * -2 is WRAP_CONTENT, so without setSize the popup is as big as its content.
         */
        private int width = -2;
        private int height = -2;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupWindowBuilder(Activity activity) {
            this.activity = activity;
        }

        public PopupWindowBuilder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public PopupWindowBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public AlbumPopupWindow create() {
            return new AlbumPopupWindow(this);
        }
    }
}
