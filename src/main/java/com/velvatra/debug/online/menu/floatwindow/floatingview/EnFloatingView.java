/*
 * Concrete floating button. It inflates the debug layout with an icon and a tag label and shows
 * the stored debug tag each time it is attached. It adds its own press timing and click call on
 * top of the parent's drag-and-snap handling.
 */
package com.velvatra.debug.online.menu.floatwindow.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatra.debug.R;
import com.velvatra.debug.debug.DebugSP;

public class EnFloatingView extends FloatingMagnetView {
    private static final int CLICK_DURATION_MS = 150;
    private final ImageView icon;

    private long touchDownTime;

    public EnFloatingView(Context context) {
        super(context, null);
        inflate(context, R.layout.debug_float_item, this);
        icon = (ImageView) findViewById(R.id.debug_window);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextView textView = (TextView) findViewById(R.id.debug_tag);
        textView.setText(DebugSP.getDebugTag());

    }

    public void setIconImage(int resId) {
        icon.setImageResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent moves and snaps the view for every event. Its return value is ignored.
        super.onTouchEvent(event);
        if (event != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_UP) {
                if (isClick()) {
                    onClick();
                }
            }
        }
        // Returning true consumes the gesture, so MOVE and UP events keep arriving.
        return true;
    }

    @Override
    protected boolean isClick() {
        // This overrides the parent's check, so both use touchDownTime from ACTION_DOWN here: an
        // UP 120 ms after DOWN is a click, one at 150 ms or later is not.
        return System.currentTimeMillis() - touchDownTime < CLICK_DURATION_MS;
    }
}
