/*
 * Image view that plays the page_loading animation while it is visible and stops it otherwise.
 */
package com.velvatra.doric.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bx.soraka.trace.core.AppMethodBeat;

public class DoricLoadingView extends AppCompatImageView {
    /**
     * Only assigned in onFinishInflate, so the view has to be inflated from a layout before its
     * visibility changes; the drawable must be an AnimationDrawable for the cast to hold.
     */
    AnimationDrawable loadingDrawable;

    public DoricLoadingView(Context context) {
        super(context);
    }

    public DoricLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoricLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
    	AppMethodBeat.i(18816);
        super.onFinishInflate();
        loadingDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.page_loading);
        setImageDrawable(loadingDrawable);
        AppMethodBeat.o(18816);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	AppMethodBeat.i(18817);
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE starts the animation, while INVISIBLE and GONE stop it; changedView may be
        // this view or an ancestor.
        if (visibility == VISIBLE) {
            loadingDrawable.start();
        } else {
            loadingDrawable.stop();
        }
        AppMethodBeat.o(18817);
    }
}
