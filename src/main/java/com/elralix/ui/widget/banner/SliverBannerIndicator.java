package com.elralix.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of a banner; the live room's LiveBannerIndicator draws its own dots and only
 * borrows this class's name for its log tag.
 */
public class SliverBannerIndicator extends View {
    public SliverBannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
