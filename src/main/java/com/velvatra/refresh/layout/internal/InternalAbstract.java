/*
 * Gives headers and footers a RelativeLayout to build their views in. The RefreshInternal
 * callbacks keep their default bodies unless a subclass overrides them.
 */
package com.velvatra.refresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velvatra.refresh.layout.api.RefreshInternal;

/** Base view of headers and footers. */
public abstract class InternalAbstract extends RelativeLayout implements RefreshInternal {
    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
