/*
 * Wraps an Android PopupWindow built from the subclass's content view and positions it over the
 * page. The content view comes from createView, which the constructor calls before any subclass
 * constructor body has run, so createView cannot rely on subclass fields. Gravity and offsets are
 * stored here and applied only when the popup is shown: centred over the activity's decor view,
 * dropped down from an anchor, or placed beside an anchor by showAt. The activity is found by
 * unwrapping the context, and showing is skipped when none is found.
 */
package com.velvatra.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
    /**
     * Default CENTER; read whole by showPopupWindow, and only for its vertical part by showAt.
     */
    private int popupGravity = Gravity.CENTER;
    private int offsetX;
    private int offsetY;

    /** Told when the popup closes, however it was closed. */
    public interface OnDismissListener {
        void onDismiss();
    }

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        popupWindow = new PopupWindow(createView(), width, height);
        // Colour 0 gives a fully transparent background until a setter replaces it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View createView();

    public View inflateView(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) popupWindow.getContentView().findViewById(id);
    }

    public void setBackground(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
    }

    public void setWidth(int width) {
        popupWindow.setWidth(width);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setBackgroundColor(int color) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setOnDismissListener(OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener == null ? null : listener::onDismiss);
    }

    /**
     * Shows next to the anchor: above it for TOP gravity, else below it; left-aligned with it, then
     * moved by the offsets.
     */
    public void showAt(View anchor) {
        if (anchor == null || findActivity(context) == null) {
            return;
        }
        View content = popupWindow.getContentView();
        // Measured with no size limit so the content's natural height is known before the popup is
        // laid out; showAt needs it to place the popup above the anchor.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: anchor at screen y 400 and 50 tall, content 120 tall, offsetY 10. TOP gives 400
        // - 120 + 10 = 290; any other vertical gravity gives 400 + 50 + 10 = 460.
        int y = (popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? location[1] - content.getMeasuredHeight() + offsetY
                : location[1] + anchor.getHeight() + offsetY;
        // With NO_GRAVITY the x and y are taken as screen coordinates from the top-left.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + offsetX, y);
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
        // Skipped when the context holds no activity or the activity is finishing, so a popup is
        // never put onto a closing window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Here gravity and offsets are relative to the whole decor view, unlike the screen
        // coordinates used by showAt.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), popupGravity, offsetX, offsetY);
    }

    /**
     * Drops down from the anchor using only the offsets; the stored gravity is not applied.
     */
    public void showPopupWindow(View anchor) { popupWindow.showAsDropDown(anchor, offsetX, offsetY); }

    public void showPopup() {
        showPopupWindow();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts until an Activity turns up; reaching a context that is
        // not a ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
