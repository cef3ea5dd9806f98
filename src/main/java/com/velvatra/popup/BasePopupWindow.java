package com.velvatra.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over the page: the subclass gives its content view (createView, called while this is
 * constructed); it shows at the gravity set, over the activity's window.
 */
public abstract class BasePopupWindow {

    private final Context context;
    private final PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private int offsetY;
    private View contentView;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        contentView = createView();
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View createView();

    public View inflateView(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /** A view of the content, looked up by id. */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener == null ? null : listener::onDismiss);
    }

    /** Vertical offset in pixels, applied when the popup is shown. */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setBackgroundColor(int color) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));
    }

    public Context getContext() {
        return context;
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows over the window of the activity the popup was made in. */
    public void showPopupWindow() {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), popupGravity, 0, offsetY);
    }

    public void showPopupWindow(View anchor) { popupWindow.showAsDropDown(anchor, 0, offsetY); }

    public void showPopup() {
        showPopupWindow();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
