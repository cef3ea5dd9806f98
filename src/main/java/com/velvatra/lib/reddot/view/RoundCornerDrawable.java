/*
 * Turns a GradientDrawable into a circle or capsule. When autoCornerRadius is on, which is the
 * default, each bounds change sets the corner radius to half the bounds width.
 */
package com.velvatra.lib.reddot.view;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class RoundCornerDrawable extends GradientDrawable {

    private boolean autoCornerRadius;

    public RoundCornerDrawable() {
        this(true);
    }

    public RoundCornerDrawable(boolean autoCorner) {
        super();
        this.autoCornerRadius = autoCorner;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (autoCornerRadius) {
            setCornerRadius(bounds.width() / 2f);
        }
    }
}
