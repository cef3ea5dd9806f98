package com.velvatra.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A popup whose content view is made the first time it shows (onCreateContentView), so that the
 * subclass's constructor has run before it.
 */
public abstract class BaseLazyPopupWindow extends BasePopupWindow {

    private FrameLayout container;

    public BaseLazyPopupWindow(Context context) {
        super(context);
    }

    public abstract View onCreateContentView();

    @Override
    public final View createView() {
        container = new FrameLayout(getContext());
        return container;
    }

    public View createPopupById(int layoutId) {
        return inflateView(layoutId);
    }

    /** With true, a touch outside the popup dismisses it. */
    public void setOutSideDismiss(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }

    @Override
    public void showPopupWindow() {
        if (container.getChildCount() == 0) {
            container.addView(onCreateContentView());
        }
        super.showPopupWindow();
    }

    public void dismiss(boolean animate) {
        dismiss();
    }
}
