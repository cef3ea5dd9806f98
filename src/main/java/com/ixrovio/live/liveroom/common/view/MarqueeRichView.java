/*
 * RichTextView that always reports itself focused; TextView runs marquee scrolling only while the
 * view is focused or selected, so this lets the text scroll without real input focus.
 */
package com.ixrovio.live.liveroom.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velvatra.richtext.RichTextView;

public class MarqueeRichView extends RichTextView {

    public MarqueeRichView(Context context) {
        super(context);
    }

    public MarqueeRichView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeRichView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
