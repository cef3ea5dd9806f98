/*
 * A text view that always reports itself as focused.
 */
package com.mivomex.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * description ：跑马灯
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView runs marquee scrolling only for a focused or selected view, so returning true lets
     * ellipsize marquee scroll without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
