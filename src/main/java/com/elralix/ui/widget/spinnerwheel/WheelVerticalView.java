/*
 * Concrete vertical wheel that adds only constructors; the code-only one passes null attributes to
 * the layout constructor.
 */
package com.elralix.ui.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** The vertical wheel. */
public class WheelVerticalView extends AbstractWheel {
    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
