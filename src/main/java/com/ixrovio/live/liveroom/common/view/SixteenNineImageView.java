/*
 * Image view whose height is forced to exactly 9/16 of the width spec's size, using integer
 * division: a width of 320 gives height 180, and 100 gives 56.
 */
package com.ixrovio.live.liveroom.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class SixteenNineImageView extends AppCompatImageView {
    public SixteenNineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(24201);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY));

        AppMethodBeat.o(24201);
    }
}
